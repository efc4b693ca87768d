/*
 * Animations that ShowHideAction reads by name from animationType.
 */
package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

public enum ActionAnimationType {
	EASE_OUT, FLIP_LEFT, FLIP_RIGHT
}
