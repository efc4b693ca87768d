package com.zenmeren.cointeractiveviewer.model.pageitem;

import android.graphics.Rect;
import android.view.View;

import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ActionEventType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.BaseCatalogAction;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An item of a page layer: <item type="ImageButton" id="…" …/> builds a PageImageButtonItem. Its
 * frame (x, y, width, height) is in the catalog's design units; its actions run on their event
 * (EVENT_TOUCH when none is named). Files are named relative to the catalog's folder.
 */
public class BasePageItem {

	private final Long itemId;
	private final String logicalName;
	private final float x;
	private final float y;
	private final float width;
	private final float height;
	private boolean clonable;
	private View originalView;
	private Rect frame;
	private final File catalogDir;
	private final DOMElementWithMemory element;
	private final Map<ActionEventType, ArrayList<BaseCatalogAction>> actionsForEvent = new HashMap<ActionEventType, ArrayList<BaseCatalogAction>>();

	public BasePageItem(DOMElementWithMemory element, File catalogDir) throws Exception {
		this.element = element;
		this.catalogDir = catalogDir;
		itemId = Long.valueOf(element.getAttributeAsString("id"));
		logicalName = element.getAttributeAsStringNullIfEmpty("logicalName");
		x = element.getAttributeAsDouble("x").floatValue();
		y = element.getAttributeAsDouble("y").floatValue();
		width = element.getAttributeAsDouble("width").floatValue();
		height = element.getAttributeAsDouble("height").floatValue();
		clonable = element.getAttributeAsBoolean("clonable", false);
		for (DOMElementWithMemory actionElement : element.getChildElementsWithName("action")) {
			BaseCatalogAction action = BaseCatalogAction.createAction(actionElement);
			ActionEventType eventType = action.getEventType() == null ? ActionEventType.EVENT_TOUCH : action.getEventType();
			if (!actionsForEvent.containsKey(eventType)) {
				actionsForEvent.put(eventType, new ArrayList<BaseCatalogAction>());
			}
			actionsForEvent.get(eventType).add(action);
		}
	}

	/**
	 * Builds the item that the element's type names.
	 */
	public static BasePageItem createPageItem(DOMElementWithMemory element, File catalogDir) throws Exception {
		String className = BasePageItem.class.getPackage().getName() + ".Page" + element.getAttributeAsString("type") + "Item";
		return (BasePageItem) Class.forName(className).getConstructor(DOMElementWithMemory.class, File.class).newInstance(element, catalogDir);
	}

	protected DOMElementWithMemory getElement() {
		return element;
	}

	/**
	 * The catalog file that an attribute of the item names, or null when it names none.
	 */
	protected File getFile(String attributeName) {
		String path = element.getAttributeAsStringNullIfEmpty(attributeName);
		return path == null ? null : new File(catalogDir, path);
	}

	protected ImageContainer getImageContainer(String attributeName) {
		File file = getFile(attributeName);
		return file == null ? null : ImageContainer.imageWithLocalFile(file);
	}

	public Long getItemId() {
		return itemId;
	}

	public String getLogicalName() {
		return logicalName;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * Where the item is drawn in its page's view, once the page is adapted to the window.
	 */
	public Rect getFrame() {
		return frame;
	}

	public void setFrame(Rect frame) {
		this.frame = frame;
	}

	public Map<ActionEventType, ArrayList<BaseCatalogAction>> getActionsForEvent() {
		return actionsForEvent;
	}

	public boolean isClonable() {
		return clonable;
	}

	public void setClonable(boolean clonable) {
		this.clonable = clonable;
	}

	/**
	 * A persistent item keeps its view, and its media playing, on the next pages that hold it.
	 */
	public boolean isPersistent() {
		return element.getAttributeAsBoolean("persistent", false);
	}

	public View getOriginalView() {
		return originalView;
	}

	public void setOriginalView(View originalView) {
		this.originalView = originalView;
	}
}
