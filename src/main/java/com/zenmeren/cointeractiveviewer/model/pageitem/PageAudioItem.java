package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;

/**
 * A audio of the catalog (file) that plays when its page opens if autoPlay is set, the first time
 * only unless autoPlayAlways is set.
 */
public class PageAudioItem extends BasePageItem {

	public PageAudioItem(DOMElementWithMemory element, File catalogDir) throws Exception {
		super(element, catalogDir);
	}

	public File getAudioFile() {
		return getFile("file");
	}

	public boolean isAutoPlay() {
		return getElement().getAttributeAsBoolean("autoPlay", false);
	}

	public boolean isAutoPlayAlways() {
		return getElement().getAttributeAsBoolean("autoPlayAlways", false);
	}
}
