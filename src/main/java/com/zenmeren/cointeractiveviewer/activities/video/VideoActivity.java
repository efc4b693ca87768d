package com.zenmeren.cointeractiveviewer.activities.video;

import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;
import com.zenmeren.cointeractiveviewer.model.library.Library;

public class VideoActivity extends ActionBarBaseActivity {

	@Override
	public Library getCurrentLibrary() {
		throw new UnsupportedOperationException("#6");
	}
}
