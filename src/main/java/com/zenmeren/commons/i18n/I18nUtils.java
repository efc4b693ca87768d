package com.zenmeren.commons.i18n;

import com.zenmeren.commons.BaseApplication;

/**
 * Reads the texts of the application in the current language.
 */
public class I18nUtils {

	public static String getTranslatedResource(int resId) {
		BaseApplication application = BaseApplication.getCurrent();
		return application.getTranslatedResource(application.getString(resId));
	}

	/**
	 * The same text, meant to be used as a String.format pattern.
	 */
	public static String getTranslatedResourceForFormat(int resId) {
		return getTranslatedResource(resId);
	}
}
