package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;
import java.util.ArrayList;

/**
 * A grid of places (rows x columns), each showing one of the tiles, at the start the first.
 */
public class PageCompositionTilesItem extends BasePageItem {

	private final ArrayList<PageCompositionTilesTileItem> tiles = new ArrayList<PageCompositionTilesTileItem>();

	public PageCompositionTilesItem(DOMElementWithMemory element, File catalogDir) throws Exception {
		super(element, catalogDir);
		for (DOMElementWithMemory tileElement : element.getChildElementsWithName("tile")) {
			tiles.add(new PageCompositionTilesTileItem(tileElement, catalogDir));
		}
	}

	public int getRows() {
		return getElement().getAttributeAsInteger("rows");
	}

	public int getColumns() {
		return getElement().getAttributeAsInteger("columns");
	}

	public ArrayList<PageCompositionTilesTileItem> getTiles() {
		return tiles;
	}

	/**
	 * The tile with that code, or null.
	 */
	public PageCompositionTilesTileItem getTileWithCode(String code) {
		for (PageCompositionTilesTileItem tile : tiles) {
			if (tile.getCode().equals(code)) {
				return tile;
			}
		}
		return null;
	}
}
