/*
 * Built for type="ResumeVideo"; it holds only the target itemId read by ItemCatalogAction.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Resumes a paused video item.
 */
public class ResumeVideoAction extends ItemCatalogAction {

	public ResumeVideoAction(DOMElementWithMemory element) {
		super(element);
	}
}
