/*
 * Built for type="ResumeAudio"; it holds only the target itemId read by ItemCatalogAction.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Resumes a paused audio item.
 */
public class ResumeAudioAction extends ItemCatalogAction {

	public ResumeAudioAction(DOMElementWithMemory element) {
		super(element);
	}
}
