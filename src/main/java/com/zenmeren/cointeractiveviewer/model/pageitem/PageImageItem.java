/*
 * Exposes the page image named by the image attribute, resolved against the catalog folder on each
 * call, or null when the attribute is absent or empty.
 */
package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;

/**
 * An image of the page (image).
 */
public class PageImageItem extends BasePageItem {

	public PageImageItem(DOMElementWithMemory element, File catalogDir) throws Exception {
		super(element, catalogDir);
	}

	public ImageContainer getImageContainer() {
		return getImageContainer("image");
	}
}
