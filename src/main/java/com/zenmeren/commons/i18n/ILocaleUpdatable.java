package com.zenmeren.commons.i18n;

/**
 * A screen that refreshes its texts when the language may have changed.
 */
public interface ILocaleUpdatable {

	void refreshLanguage();
}
