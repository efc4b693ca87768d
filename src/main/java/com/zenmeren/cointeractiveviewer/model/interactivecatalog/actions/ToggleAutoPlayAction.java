/*
 * Built for type="ToggleAutoPlay"; it carries only the shared event, delay, key and voice
 * settings.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Pauses or resumes the catalog's autoplay.
 */
public class ToggleAutoPlayAction extends BaseCatalogAction {

	public ToggleAutoPlayAction(DOMElementWithMemory element) {
		super(element);
	}
}
