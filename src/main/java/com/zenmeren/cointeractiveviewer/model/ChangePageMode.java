package com.zenmeren.cointeractiveviewer.model;

/**
 * How swipes change pages; without a mode they do.
 */
public enum ChangePageMode {
	DISABLED
}
