/*
 * Keeps the list of library load entries in memory, backed by an XML file. The constructor reads
 * the file at once: reloadLibrariesInfo turns each libraryLoadInfo element into a LibraryLoadInfo
 * according to its type attribute, and save writes the whole list back under a libraries root. The
 * getters hand out the live list, which lookups, catalog gathering and deleteLibraryInfo all work
 * on, and which save persists. The decode and serialize branches use the same attribute names and
 * type values, so a change to one side must be made on the other too.
 */
package com.zenmeren.cointeractiveviewer.model.libraries;

import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfoType;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;
import com.zenmeren.commons.utils.LogUtils;
import com.zenmeren.commons.utils.StringUtils;
import com.zenmeren.commons.xml.SimpleXMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class LibrariesInfo {

	/**
	 * The five values of the type attribute, each paired with a LibraryLoadInfoType in both
	 * directions; a file whose type matches none of them decodes to a null entry.
	 */
	private static final String ATTR_REMOTE_LIBRARY_XML_VALUE = "REMOTE_LIBRARY";
	private static final String ATTR_FILE_SHARING_XML_VALUE = "FILE_SHARING";
	private static final String ATTR_REMOTE_CDS_XML_VALUE = "REMOTE_CDS";
	private static final String ATTR_LOCAL_CDS_XML_VALUE = "LOCAL_CDS";
	private static final String ATTR_ABSOLUTE_URL_XML_VALUE = "ABSOLUTE_URL";
	private static final String NODE_LIBRARIES = "libraries";
	private static final String ATTR_LOCAL_PATH_ELEMENT = "localPath";
	private static final String ATTR_LIBRARY_ID_ELEMENT = "libraryId";
	private static final String ATTR_REMOTE_PATH_ELEMENT = "remotePath";
	private static final String ATTR_CDS_CONFIG_URL_ELEMENT = "cdsConfig";
	private static final String ATTR_CDS_BASE_URL_ELEMENT = "cdsBaseUrl";
	private static final String ATTR_CDS_USES_DEFAULT_USERNAME = "cdsUseDefaultUsername";
	private static final String ATTR_TYPE_ELEMENT = "type";
	private static final String NODE_LIBRARY_LOAD_INFO = "libraryLoadInfo";
	private static final String ATTR_TITLE_ELEMENT = "title";
	/**
	 * May be null or missing, in which case reloading yields an empty list.
	 */
	private File librariesInfoFile;
	private ArrayList<LibraryLoadInfo> librariesLoadInfo;
	
	public LibrariesInfo(File librariesInfoFile){
		this.librariesInfoFile = librariesInfoFile;
		this.librariesLoadInfo = new ArrayList<LibraryLoadInfo>();
		// Loading happens here, so a file that fails to parse makes the constructor throw a
		// RuntimeException.
		this.reloadLibrariesInfo();
	}
	
	public File getLibrariesInfoFile() {
		return librariesInfoFile;
	}
	
	/**
	 * Does not reload; unless reloadLibrariesInfo is called, the next save overwrites the new file
	 * with the current list.
	 */
	public void setLibrariesInfoFile(File librariesInfoFile) {
		this.librariesInfoFile = librariesInfoFile;
	}
	
	/**
	 * Returns the list itself, not a copy, so changes callers make to it are what save writes out.
	 */
	public ArrayList<LibraryLoadInfo> getLibrariesLoadInfo() {
		return librariesLoadInfo;
	}
	
	public void setLibrariesLoadInfo(ArrayList<LibraryLoadInfo> librariesLoadInfo) {
		this.librariesLoadInfo = librariesLoadInfo;
	}
	
	/**
	 * Concatenates each entry's valid downloaded catalogs, in list order.
	 */
	public ArrayList<LibraryCatalog> getDownloadedCatalogsAndValid() {
		ArrayList<LibraryCatalog> ret = new ArrayList<LibraryCatalog>();
		for (LibraryLoadInfo libraryLoadInfo : librariesLoadInfo) {
			ret.addAll(libraryLoadInfo.getDownloadedCatalogsAndValid());
		}
		return ret;
	}

	public void reloadLibrariesInfo() {
		// Cleared first, so after an early return or a parse error the list is empty rather than
		// holding the previous contents.
		this.librariesLoadInfo.clear();

		// A missing or zero-length file means no libraries rather than an error; an empty file
		// would otherwise fail to parse.
		if (this.librariesInfoFile == null || !this.librariesInfoFile.exists() || this.librariesInfoFile.length() == 0)
			return;
		
		Document doc;
		try {
		    DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		    domFactory.setNamespaceAware(true);
		    // Refuse DOCTYPE declarations and entity expansion where the parser supports it
		    try {
		        // Parsers without this feature throw here; the error is logged and parsing goes on
		        // with the remaining settings.
		        domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    } catch (ParserConfigurationException e) {
		        LogUtils.e(e);
		    }
		    domFactory.setExpandEntityReferences(false);
		    DocumentBuilder builder = domFactory.newDocumentBuilder();
		    doc = builder.parse(this.librariesInfoFile);
		} catch (Exception e) {
		    LogUtils.e(e);
		    // IO and parse errors are rethrown unchecked, so callers of the constructor and of
		    // reload see a RuntimeException.
		    throw new RuntimeException(e);
		}
		
		DOMElementWithMemory loadInfoMemory = new DOMElementWithMemory(doc.getDocumentElement());
		
		// The root element's name is not checked; only its children named libraryLoadInfo are
		// decoded, in document order.
		for (DOMElementWithMemory libraryLoadInfoElement : loadInfoMemory.getChildElementsWithName(NODE_LIBRARY_LOAD_INFO)) {
			LibraryLoadInfo libraryLoadInfo = this.decodeLibraryLoadInfoElement(libraryLoadInfoElement);
			librariesLoadInfo.add(libraryLoadInfo);
		}
		
	}

	/**
	 * Picks a factory by the type attribute; an unrecognised type leaves the result null.
	 */
	private LibraryLoadInfo decodeLibraryLoadInfoElement(DOMElementWithMemory libraryLoadInfoElement) {
		LibraryLoadInfo libraryLoadInfo = null;
		
		String type = libraryLoadInfoElement.getAttributeAsString(ATTR_TYPE_ELEMENT);
		
		if (type.equals(ATTR_FILE_SHARING_XML_VALUE)) {
			// The library id is optional here and read as null when empty, while the
			// REMOTE_LIBRARY branch reads it as it stands.
			libraryLoadInfo = LibraryLoadInfo.localLibraryWithPath(new File(libraryLoadInfoElement.getAttributeAsString(ATTR_LOCAL_PATH_ELEMENT)), libraryLoadInfoElement.getAttributeAsStringNullIfEmpty(ATTR_LIBRARY_ID_ELEMENT));
		} else if (type.equals(ATTR_REMOTE_LIBRARY_XML_VALUE)) { 
			libraryLoadInfo = LibraryLoadInfo.remoteLibraryWithIdAndRemotePath(libraryLoadInfoElement.getAttributeAsString(ATTR_LIBRARY_ID_ELEMENT), libraryLoadInfoElement.getAttributeAsString(ATTR_REMOTE_PATH_ELEMENT));
		} else if (type.equals(ATTR_ABSOLUTE_URL_XML_VALUE)) { 
			libraryLoadInfo = LibraryLoadInfo.remoteLibraryWithPath(libraryLoadInfoElement.getAttributeAsString(ATTR_REMOTE_PATH_ELEMENT), libraryLoadInfoElement.getAttributeAsStringNullIfEmpty(ATTR_LIBRARY_ID_ELEMENT));
		} else if (type.equals(ATTR_LOCAL_CDS_XML_VALUE)) { 
			libraryLoadInfo = LibraryLoadInfo.localCdsLibraryWithFile(new File(libraryLoadInfoElement.getAttributeAsString(ATTR_LOCAL_PATH_ELEMENT)), new File(libraryLoadInfoElement.getAttributeAsString(ATTR_CDS_CONFIG_URL_ELEMENT)), libraryLoadInfoElement.getAttributeAsStringNullIfEmpty(ATTR_LIBRARY_ID_ELEMENT));
			libraryLoadInfo.setCdsBaseUrl(libraryLoadInfoElement.getAttributeAsString(ATTR_CDS_BASE_URL_ELEMENT));
			// Only the exact string "true" sets the flag; any other value, or null, gives false.
			libraryLoadInfo.setCdsUsesDefaultUsername("true".equals(libraryLoadInfoElement.getAttributeAsString(ATTR_CDS_USES_DEFAULT_USERNAME)));
		} else if (type.equals(ATTR_REMOTE_CDS_XML_VALUE)) { 
			libraryLoadInfo = LibraryLoadInfo.remoteCdsLibraryWithPath(libraryLoadInfoElement.getAttributeAsString(ATTR_REMOTE_PATH_ELEMENT), libraryLoadInfoElement.getAttributeAsString(ATTR_CDS_CONFIG_URL_ELEMENT), libraryLoadInfoElement.getAttributeAsString(ATTR_CDS_BASE_URL_ELEMENT), libraryLoadInfoElement.getAttributeAsStringNullIfEmpty(ATTR_LIBRARY_ID_ELEMENT));
			// The base URL is passed to the factory and then set again on the result.
			libraryLoadInfo.setCdsBaseUrl(libraryLoadInfoElement.getAttributeAsString(ATTR_CDS_BASE_URL_ELEMENT));
			libraryLoadInfo.setCdsUsesDefaultUsername("true".equals(libraryLoadInfoElement.getAttributeAsString(ATTR_CDS_USES_DEFAULT_USERNAME)));
		}
		return libraryLoadInfo;
	}

	/**
	 * Rewrites the whole file from the current list, with UTF-8 for both the stream and the XML
	 * declaration.
	 */
	public void save() {
		String encoding = "UTF-8";

		FileOutputStream os = null;
		try {
			// Opening the stream truncates any existing contents; a null file throws here, and the
			// error is rethrown as a RuntimeException.
			os = new FileOutputStream(this.librariesInfoFile);
			SimpleXMLSerializer serializer = new SimpleXMLSerializer(os, encoding);

			serializer.startDocument(encoding);
			serializer.startNode(NODE_LIBRARIES);

			for (final LibraryLoadInfo libraryLoadInfo : this.librariesLoadInfo) {
				this.serializeLibraryLoadInfo(serializer, libraryLoadInfo);
			}

			// Closes the libraries root opened above; each entry's serialization opens and closes
			// its own node, so they stay balanced.
			serializer.closeNode();
			serializer.endDocument();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (os != null) 
				try {os.close();} catch (IOException e1) {e1.printStackTrace();}

		}
	}

	/**
	 * Returns the first entry in list order whose id matches, or null; libraryId must not be null,
	 * and entries without an id never match.
	 */
	public LibraryLoadInfo getLibraryLoadInfoForLibraryId(String libraryId) {
		for (LibraryLoadInfo libraryLoadInfo : this.librariesLoadInfo) {
			if (libraryId.equals(libraryLoadInfo.getLibraryId()))
				return libraryLoadInfo;
		}
		return null;
	}

	/**
	 * Writes one libraryLoadInfo element whose attributes depend on the entry's type; an entry of
	 * any other type gets an element with no attributes.
	 */
	public void serializeLibraryLoadInfo(SimpleXMLSerializer serializer, LibraryLoadInfo libraryLoadInfo) {
		serializer.startNode(NODE_LIBRARY_LOAD_INFO);

		if (libraryLoadInfo.getType().equals(LibraryLoadInfoType.FILE_SHARING)) {
			this.addAttribute(serializer, ATTR_TYPE_ELEMENT, ATTR_FILE_SHARING_XML_VALUE);
			// File-based types must have a local file, since its absolute path is written without
			// a null check.
			this.addAttribute(serializer, ATTR_LOCAL_PATH_ELEMENT, libraryLoadInfo.getLocalFile().getAbsolutePath());
			this.addAttribute(serializer, ATTR_LIBRARY_ID_ELEMENT, libraryLoadInfo.getLibraryId());
		} else if (libraryLoadInfo.getType().equals(LibraryLoadInfoType.REMOTE_LIBRARY_ID)) {

			this.addAttribute(serializer, ATTR_TYPE_ELEMENT, ATTR_REMOTE_LIBRARY_XML_VALUE);
			this.addAttribute(serializer, ATTR_LIBRARY_ID_ELEMENT, libraryLoadInfo.getLibraryId());
			this.addAttribute(serializer, ATTR_REMOTE_PATH_ELEMENT, libraryLoadInfo.getRemotePath());
		} else if (libraryLoadInfo.getType().equals(LibraryLoadInfoType.ABSOLUTE_URL)) {

			this.addAttribute(serializer, ATTR_TYPE_ELEMENT, ATTR_ABSOLUTE_URL_XML_VALUE);
			this.addAttribute(serializer, ATTR_REMOTE_PATH_ELEMENT, libraryLoadInfo.getRemotePath());
			this.addAttribute(serializer, ATTR_LIBRARY_ID_ELEMENT, libraryLoadInfo.getLibraryId());
		} else if (libraryLoadInfo.getType().equals(LibraryLoadInfoType.REMOTE_CDS)) {

			this.addAttribute(serializer, ATTR_TYPE_ELEMENT, ATTR_REMOTE_CDS_XML_VALUE);
			this.addAttribute(serializer, ATTR_REMOTE_PATH_ELEMENT, libraryLoadInfo.getRemotePath());
			this.addAttribute(serializer, ATTR_CDS_CONFIG_URL_ELEMENT, libraryLoadInfo.getCdsConfigPath());
			this.addAttribute(serializer, ATTR_CDS_BASE_URL_ELEMENT, libraryLoadInfo.getCdsBaseUrl());
			this.addAttribute(serializer, ATTR_LIBRARY_ID_ELEMENT, libraryLoadInfo.getLibraryId());
			// Written as "true" or "false" to match the exact comparison made when decoding.
			this.addAttribute(serializer, ATTR_CDS_USES_DEFAULT_USERNAME, libraryLoadInfo.isCdsUsesDefaultUsername() ? "true" : "false");
		} else if (libraryLoadInfo.getType().equals(LibraryLoadInfoType.LOCAL_CDS)) {

			this.addAttribute(serializer, ATTR_TYPE_ELEMENT, ATTR_LOCAL_CDS_XML_VALUE);
			this.addAttribute(serializer, ATTR_LOCAL_PATH_ELEMENT, libraryLoadInfo.getLocalFile().getAbsolutePath());
			this.addAttribute(serializer, ATTR_CDS_CONFIG_URL_ELEMENT, libraryLoadInfo.getCdsConfigPath());
			this.addAttribute(serializer, ATTR_CDS_BASE_URL_ELEMENT, libraryLoadInfo.getCdsBaseUrl());
			this.addAttribute(serializer, ATTR_LIBRARY_ID_ELEMENT, libraryLoadInfo.getLibraryId());
			this.addAttribute(serializer, ATTR_CDS_USES_DEFAULT_USERNAME, libraryLoadInfo.isCdsUsesDefaultUsername() ? "true" : "false");
		}
		
		serializer.closeNode();
	}

	/**
	 * Null or empty values are skipped, so the attribute is left out of the file rather than
	 * written blank.
	 */
	private void addAttribute(SimpleXMLSerializer serializer, String attrName, String attrValue) {
		if (!StringUtils.isEmpty(attrValue)) {
			serializer.addAttribute(attrName, attrValue);
		}
	}

	/**
	 * Local files are removed before the entry is dropped, and the file is saved at once so it
	 * matches the list; an entry not in the list still has its files removed and still triggers a
	 * save.
	 */
	public void deleteLibraryInfo(LibraryLoadInfo libraryLoadInfo) {
		libraryLoadInfo.removeLocalFiles();
		this.librariesLoadInfo.remove(libraryLoadInfo);
		
		this.save();
	}

}
