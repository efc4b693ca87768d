/*
 * Describes one entry of a catalog's index, read from a page element: its title, its landscape and
 * portrait thumbnails and the path of the page it opens. Thumbnail paths are resolved against the
 * catalog's folder when the entry is built.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogPageIndexPath;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;

/**
 * An entry of the catalog's index: a page with its title and thumbnails.
 */
public class CatalogIndexPage {

	private final InteractiveCatalog interactiveCatalog;
	private final String title;
	private final ImageContainer horizontalIndexImageContainer;
	private final ImageContainer verticalIndexImageContainer;
	private final CatalogPageIndexPath catalogPageIndex;

	CatalogIndexPage(InteractiveCatalog interactiveCatalog, DOMElementWithMemory pageElement, CatalogPageIndexPath catalogPageIndex) {
		this.interactiveCatalog = interactiveCatalog;
		this.catalogPageIndex = catalogPageIndex;
		title = pageElement.getAttributeAsString("title");
		// An absent or empty attribute leaves that thumbnail null.
		horizontalIndexImageContainer = image(pageElement.getAttributeAsStringNullIfEmpty("horizontalIndexImage"));
		verticalIndexImageContainer = image(pageElement.getAttributeAsStringNullIfEmpty("verticalIndexImage"));
	}

	private ImageContainer image(String path) {
		// The path idx/p1.jpg becomes idx/p1.jpg inside the catalog folder; whether the file
		// exists is not checked here.
		return path == null ? null : ImageContainer.imageWithLocalFile(new File(interactiveCatalog.getCatalogDir(), path));
	}

	public InteractiveCatalog getInteractiveCatalog() {
		return interactiveCatalog;
	}

	public String getTitle() {
		return title;
	}

	public ImageContainer getHorizontalIndexImageContainer() {
		return horizontalIndexImageContainer;
	}

	public ImageContainer getVerticalIndexImageContainer() {
		return verticalIndexImageContainer;
	}

	public CatalogPageIndexPath getCatalogPageIndex() {
		return catalogPageIndex;
	}
}
