package com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions;

/**
 * When an action runs: when its page opens, or when its item is touched.
 */
public enum ActionEventType {
	OPEN_PAGE, EVENT_TOUCH
}
