/*
 * Built for type="ShowHide"; holds the target item, whether to hide it, and an optional animation
 * with its duration.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

/**
 * Shows or hides an item, with an optional animation (its duration in seconds).
 */
public class ShowHideAction extends ItemCatalogAction {

	private final ActionAnimationType animationType;
	private final Double animationDuration;
	private final boolean hide;

	public ShowHideAction(DOMElementWithMemory element) {
		super(element);
		// Null when the attribute is missing or empty; otherwise it must match an
		// ActionAnimationType name exactly, or valueOf throws IllegalArgumentException.
		animationType = element.getAttributeAsStringNullIfEmpty("animationType") == null ? null : ActionAnimationType.valueOf(element.getAttributeAsString("animationType"));
		animationDuration = element.getAttributeAsDouble("animationDuration");
		// Defaults to false, so the action shows the item unless hide is set.
		hide = element.getAttributeAsBoolean("hide", false);
	}

	public ActionAnimationType getAnimationType() {
		return animationType;
	}

	public Double getAnimationDuration() {
		return animationDuration;
	}

	public boolean isHide() {
		return hide;
	}
}
