package com.zenmeren.cointeractiveviewer.activities.browser;

import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;
import com.zenmeren.cointeractiveviewer.model.library.Library;

public class BrowserActivity extends ActionBarBaseActivity {

	@Override
	public Library getCurrentLibrary() {
		throw new UnsupportedOperationException("#6");
	}
}
