/*
 * Built for type="StopBucket"; it carries only the shared base action settings.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Stops filling.
 */
public class StopBucketAction extends BaseCatalogAction {

	public StopBucketAction(DOMElementWithMemory element) {
		super(element);
	}
}
