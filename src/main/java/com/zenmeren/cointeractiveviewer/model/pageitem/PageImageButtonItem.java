/*
 * Gives a button item's two images, each read from the element on every call and resolved against
 * the catalog folder by BasePageItem.getImageContainer.
 */
package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;

/**
 * A button showing an image (imageNormal), and imagePressed while it is pressed.
 */
public class PageImageButtonItem extends BasePageItem {

	public PageImageButtonItem(DOMElementWithMemory element, File catalogDir) throws Exception {
		super(element, catalogDir);
	}

	/**
	 * Null when imageNormal is absent or empty.
	 */
	public ImageContainer getImageNormalContainer() {
		return getImageContainer("imageNormal");
	}

	public ImageContainer getImagePressedContainer() {
		return getImageContainer("imagePressed");
	}
}
