/*
 * Holds one tile of a composition grid: its code, by which the grid looks the tile up, and its
 * image, resolved against the catalog folder.
 */
package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;

/**
 * A tile of a composition: <tile code="…" image="…"/>.
 */
public class PageCompositionTilesTileItem {

	private final String code;

	private final ImageContainer imageContainer;

	/**
	 * Both attributes are read with no fallback, and the image path is joined to catalogDir once,
	 * at construction.
	 */
	public PageCompositionTilesTileItem(DOMElementWithMemory element, File catalogDir) {
		code = element.getAttributeAsString("code");
		imageContainer = ImageContainer.imageWithLocalFile(new File(catalogDir, element.getAttributeAsString("image")));
	}

	public String getCode() {
		return code;
	}

	public ImageContainer getImageContainer() {
		return imageContainer;
	}
}
