/*
 * Reads the state children of a multi-state item into two parallel lists, names and images, so
 * that index i of each describes the same state.
 */
package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;
import java.util.ArrayList;

/**
 * An object shown in one of its states at a time: <state name="…" image="…"/>, the first one at the
 * start.
 */
public class PageMultiStateObjectItem extends BasePageItem {

	private final ArrayList<String> stateNames = new ArrayList<String>();
	private final ArrayList<ImageContainer> stateImageContainers = new ArrayList<ImageContainer>();

	public PageMultiStateObjectItem(DOMElementWithMemory element, File catalogDir) throws Exception {
		super(element, catalogDir);
		// Both lists grow together, one entry per state in document order, so they keep the same
		// length and index 0 is the starting state.
		for (DOMElementWithMemory state : element.getChildElementsWithName("state")) {
			stateNames.add(state.getAttributeAsString("name"));
			stateImageContainers.add(ImageContainer.imageWithLocalFile(new File(catalogDir, state.getAttributeAsString("image"))));
		}
	}

	public ArrayList<String> getStateNames() {
		return stateNames;
	}

	public ArrayList<ImageContainer> getStateImageContainers() {
		return stateImageContainers;
	}
}
