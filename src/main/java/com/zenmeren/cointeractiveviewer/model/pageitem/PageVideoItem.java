package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;

/**
 * A video of the catalog (file) that plays when its page opens if autoPlay is set, the first time
 * only unless autoPlayAlways is set.
 */
public class PageVideoItem extends BasePageItem {

	public PageVideoItem(DOMElementWithMemory element, File catalogDir) throws Exception {
		super(element, catalogDir);
	}

	public File getVideoFile() {
		return getFile("file");
	}

	public boolean isAutoPlay() {
		return getElement().getAttributeAsBoolean("autoPlay", false);
	}

	public boolean isAutoPlayAlways() {
		return getElement().getAttributeAsBoolean("autoPlayAlways", false);
	}
}
