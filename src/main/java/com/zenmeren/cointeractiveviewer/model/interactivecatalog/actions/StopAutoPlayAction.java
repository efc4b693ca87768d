/*
 * Built for type="StopAutoPlay"; it carries only the shared base action settings.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Stops the catalog's autoplay.
 */
public class StopAutoPlayAction extends BaseCatalogAction {

	public StopAutoPlayAction(DOMElementWithMemory element) {
		super(element);
	}
}
