/*
 * Wraps Android's XmlSerializer so that callers write elements without namespaces and close them
 * without naming them again, using a stack of open names. Calls must follow document order:
 * startDocument, then startNode with its attributes added before any child, closeNode once per
 * node, and endDocument, which also flushes the output. Serializer IOExceptions become
 * IllegalStateException, except in the OutputStream constructor, which passes them on.
 */
package com.zenmeren.commons.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an XML document node by node; closeNode closes the last node opened.
 */
public class SimpleXMLSerializer {

	private final XmlSerializer serializer = Xml.newSerializer();

	/**
	 * Names of nodes started and not yet closed, innermost on top.
	 */
	private final Deque<String> openNodes = new ArrayDeque<String>();

	public SimpleXMLSerializer(OutputStream os, String encoding) throws IOException {
		serializer.setOutput(os, encoding);
	}

	public SimpleXMLSerializer(Writer writer) {
		try {
			serializer.setOutput(writer);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void startDocument(String encoding) {
		try {
			serializer.startDocument(encoding, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void startNode(String name) {
		try {
			serializer.startTag(null, name);
			// Pushed only after startTag succeeds, so a failed start leaves the stack matching the
			// output.
			openNodes.push(name);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addAttribute(String name, String value) {
		try {
			serializer.attribute(null, name, value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void closeNode() {
		try {
			// pop throws NoSuchElementException when more nodes are closed than were opened.
			serializer.endTag(null, openNodes.pop());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void endDocument() {
		try {
			serializer.endDocument();
			serializer.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
