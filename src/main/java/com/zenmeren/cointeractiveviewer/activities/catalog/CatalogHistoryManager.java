package com.zenmeren.cointeractiveviewer.activities.catalog;

import java.util.ArrayList;

/**
 * The pages seen in a catalog, with a cursor for going back and forward, as in a browser.
 */
public class CatalogHistoryManager {

	private final ArrayList<Integer> pages = new ArrayList<Integer>();

	private int current = -1;

	/**
	 * Adds a page after the current one, dropping the pages ahead of it.
	 */
	public void pushPage(Integer pageNumber) {
		while (pages.size() > current + 1) {
			pages.remove(pages.size() - 1);
		}
		if (pages.isEmpty() || !pages.get(current).equals(pageNumber)) {
			pages.add(pageNumber);
		}
		current = pages.size() - 1;
	}

	public boolean isFirstPage() {
		return current <= 0;
	}

	public Integer getPreviousNumPageAndGoBack() {
		if (current > 0) {
			current--;
		}
		return current < 0 ? null : pages.get(current);
	}

	public Integer getNextNumPageAndGoNext() {
		if (current < pages.size() - 1) {
			current++;
		}
		return current < 0 ? null : pages.get(current);
	}
}
