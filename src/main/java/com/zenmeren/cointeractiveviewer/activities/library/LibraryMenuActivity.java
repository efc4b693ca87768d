package com.zenmeren.cointeractiveviewer.activities.library;

import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;
import com.zenmeren.cointeractiveviewer.model.library.Library;

public class LibraryMenuActivity extends ActionBarBaseActivity {

	@Override
	public Library getCurrentLibrary() {
		throw new UnsupportedOperationException("#6");
	}
}
