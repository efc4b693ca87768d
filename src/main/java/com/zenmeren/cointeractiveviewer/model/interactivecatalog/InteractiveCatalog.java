/*
 * Reads a catalog's settings and page list from catalog.xml in the library catalog's local folder.
 * The constructor fills the catalog-wide fields, using defaults where attributes are empty, keeps
 * every page element and builds an index entry for each page that does not opt out. Root pages are
 * built only when getPage first asks for one, and are then cached in an array guarded by the
 * object's lock. A CatalogPageIndexPath is resolved through that same lazy lookup, then to a child
 * page when the path names one.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogPageIndexPath;
import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An interactive catalog read from its downloaded catalog.xml. Its pages are built when first asked
 * for; its index lists the root pages shown in it.
 */
public class InteractiveCatalog {

	private final LibraryCatalog libraryCatalog;
	private final String title;
	private final InteractiveCatalogNavigationType navigationType;
	private final boolean firstPageLeft;
	private final InteractiveCatalogIndexType indexType;
	private final Integer indexPageNumber;
	private final boolean autoPlayEnabled;
	private final boolean checkUpdates;
	private final Size size;
	/**
	 * Index i here is root page number i and pages[i], so each page can be built later from its
	 * element.
	 */
	private final ArrayList<DOMElementWithMemory> pageElements;
	/**
	 * Built root pages, with null meaning not built yet; slots are read and set only inside
	 * synchronized methods.
	 */
	private final CatalogPage[] pages;
	private final ArrayList<CatalogIndexPage> indexPages = new ArrayList<CatalogIndexPage>();
	/**
	 * Maps root page number to position in indexPages; pages 0, 1 and 2 with page 1
	 * showInIndex="false" give {0=0, 2=1}.
	 */
	private final Map<Integer, Integer> indexPagesHash = new HashMap<Integer, Integer>();

	private InteractiveCatalog(DOMElementWithMemory element, LibraryCatalog libraryCatalog) {
		this.libraryCatalog = libraryCatalog;
		title = element.getAttributeAsStringNullIfEmpty("title");
		String navigation = element.getAttributeAsStringNullIfEmpty("navigationType");
		// Enum valueOf throws IllegalArgumentException on an unknown name, failing the whole
		// build.
		navigationType = navigation == null ? InteractiveCatalogNavigationType.ADAPTABLE : InteractiveCatalogNavigationType.valueOf(navigation);
		firstPageLeft = element.getAttributeAsBoolean("firstPageLeft", false);
		String index = element.getAttributeAsStringNullIfEmpty("indexType");
		indexType = index == null ? InteractiveCatalogIndexType.PAGE_LIST : InteractiveCatalogIndexType.valueOf(index);
		indexPageNumber = element.getAttributeAsInteger("indexPageNumber");
		autoPlayEnabled = element.getAttributeAsBoolean("autoPlayEnabled", false);
		checkUpdates = element.getAttributeAsBoolean("checkUpdates", false);
		size = new Size(element.getAttributeAsInteger("width"), element.getAttributeAsInteger("height"));
		pageElements = element.getChildElementsWithName("page");
		pages = new CatalogPage[pageElements.size()];
		for (int i = 0; i < pages.length; i++) {
			DOMElementWithMemory page = pageElements.get(i);
			// Pages appear in the index unless they set showInIndex to false.
			if (page.getAttributeAsBoolean("showInIndex", true)) {
				// Put before add, so the stored value is the position the new index page is about
				// to take.
				indexPagesHash.put(i, indexPages.size());
				indexPages.add(new CatalogIndexPage(this, page, new CatalogPageIndexPath(i)));
			}
		}
	}

	public static InteractiveCatalog buildInteractiveCatalogWithLibraryCatalog(LibraryCatalog libraryCatalog) throws Exception {
		File file = new File(libraryCatalog.getLocalFile(), "catalog.xml");
		// A missing file or malformed XML throws out of this method.
		return new InteractiveCatalog(new DOMElementWithMemory(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement()), libraryCatalog);
	}

	public LibraryCatalog getLibraryCatalog() {
		return libraryCatalog;
	}

	/**
	 * The folder that the catalog's files are named relative to.
	 */
	public File getCatalogDir() {
		return libraryCatalog.getLocalFile();
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The size the pages are designed at.
	 */
	public Size getSize() {
		return size;
	}

	/**
	 * The index number of each root page shown in the index.
	 */
	public Map<Integer, Integer> getIndexPagesHash() {
		return indexPagesHash;
	}

	public CatalogIndexPage getIndexPage(int indexNumber) {
		return indexPages.get(indexNumber);
	}

	public int getNumberOfIndexPages() {
		return indexPages.size();
	}

	public InteractiveCatalogNavigationType getNavigationType() {
		return navigationType;
	}

	public int getNumberOfPages() {
		return pages.length;
	}

	public synchronized boolean hasLoadedPage(int pageNumber) {
		return pages[pageNumber] != null;
	}

	public CatalogPage getPage(CatalogPageIndexPath catalogPageIndex) {
		CatalogPage page = getPage(catalogPageIndex.getRootIndex());
		// The root comes from getPage(int), so it is built if needed before a child is picked from
		// it.
		return catalogPageIndex.getChildIndex() == null ? page : page.getChildPages().get(catalogPageIndex.getChildIndex());
	}

	/**
	 * The root page, built on the first call; null past the last page.
	 */
	public synchronized CatalogPage getPage(int pageNumber) {
		// Only the upper bound is checked; a negative number reaches the array and throws
		// ArrayIndexOutOfBoundsException.
		if (pageNumber >= pages.length) {
			return null;
		}
		if (pages[pageNumber] == null) {
			try {
				pages[pageNumber] = new CatalogPage(this, null, pageElements.get(pageNumber), pageNumber);
			} catch (Exception e) {
				// On failure the slot stays null, so a later call tries to build the page again.
				throw new RuntimeException(e);
			}
		}
		return pages[pageNumber];
	}

	public boolean isFirstPageLeft() {
		return firstPageLeft;
	}

	public boolean isAutoPlayEnabled() {
		return autoPlayEnabled;
	}

	public InteractiveCatalogIndexType getIndexType() {
		return indexType;
	}

	public Integer getIndexPageNumber() {
		return indexPageNumber;
	}

	public boolean isCheckUpdates() {
		return checkUpdates;
	}
}
