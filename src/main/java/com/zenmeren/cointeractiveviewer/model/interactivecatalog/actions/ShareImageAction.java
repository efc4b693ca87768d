/*
 * Built for type="ShareImage"; it carries only the shared base action settings.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Shares the touched image button's image.
 */
public class ShareImageAction extends BaseCatalogAction {

	public ShareImageAction(DOMElementWithMemory element) {
		super(element);
	}
}
