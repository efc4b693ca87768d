package com.zenmeren.cointeractiveviewer.activities.catalog;

/**
 * Where a page is in its catalog: the index of its root page and, for a child page, its index among
 * the root page's children.
 */
public class CatalogPageIndexPath {

	private final int rootIndex;

	private final Integer childIndex;

	public CatalogPageIndexPath(Integer rootIndex) {
		this(rootIndex, null);
	}

	public CatalogPageIndexPath(int rootIndex, Integer childIndex) {
		this.rootIndex = rootIndex;
		this.childIndex = childIndex;
	}

	public int getRootIndex() {
		return rootIndex;
	}

	public Integer getChildIndex() {
		return childIndex;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CatalogPageIndexPath)) {
			return false;
		}
		CatalogPageIndexPath other = (CatalogPageIndexPath) obj;
		return rootIndex == other.rootIndex && (childIndex == null ? other.childIndex == null : childIndex.equals(other.childIndex));
	}

	@Override
	public int hashCode() {
		return rootIndex * 31 + (childIndex == null ? 0 : childIndex + 1);
	}
}
