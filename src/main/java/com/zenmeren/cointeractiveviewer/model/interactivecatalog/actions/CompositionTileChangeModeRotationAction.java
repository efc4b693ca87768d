package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Puts a composition of tiles in rotation mode.
 */
public class CompositionTileChangeModeRotationAction extends CompositionTilesCatalogAction {

	public CompositionTileChangeModeRotationAction(DOMElementWithMemory element) {
		super(element);
	}
}
