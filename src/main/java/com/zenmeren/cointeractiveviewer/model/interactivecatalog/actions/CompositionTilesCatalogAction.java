package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * An action on a composition of tiles, and on its tile with tileCode when the action names one.
 */
public abstract class CompositionTilesCatalogAction extends BaseCatalogAction {

	private final Long compositionTilesItemId;
	private final String tileCode;

	protected CompositionTilesCatalogAction(DOMElementWithMemory element) {
		super(element);
		compositionTilesItemId = Long.valueOf(element.getAttributeAsString("compositionTilesItemId"));
		tileCode = element.getAttributeAsStringNullIfEmpty("tileCode");
	}

	public Long getCompositionTilesItemId() {
		return compositionTilesItemId;
	}

	public String getTileCode() {
		return tileCode;
	}
}
