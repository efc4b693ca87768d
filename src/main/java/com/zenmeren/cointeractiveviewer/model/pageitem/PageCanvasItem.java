package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;

/**
 * A canvas the person draws on with a finger.
 */
public class PageCanvasItem extends BasePageItem {

	public PageCanvasItem(DOMElementWithMemory element, File catalogDir) throws Exception {
		super(element, catalogDir);
	}

	/**
	 * The tag of the canvas's fragment.
	 */
	public String getItemName() {
		return "PageCanvasItem_" + getItemId();
	}
}
