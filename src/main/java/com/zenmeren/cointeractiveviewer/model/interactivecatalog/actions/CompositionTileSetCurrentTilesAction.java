package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Shows a tile in its place of a composition of tiles.
 */
public class CompositionTileSetCurrentTilesAction extends CompositionTilesCatalogAction {

	public CompositionTileSetCurrentTilesAction(DOMElementWithMemory element) {
		super(element);
	}
}
