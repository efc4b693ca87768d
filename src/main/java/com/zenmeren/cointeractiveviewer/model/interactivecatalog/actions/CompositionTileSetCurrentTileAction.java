package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Makes a tile the one that a composition of tiles changes.
 */
public class CompositionTileSetCurrentTileAction extends CompositionTilesCatalogAction {

	public CompositionTileSetCurrentTileAction(DOMElementWithMemory element) {
		super(element);
	}
}
