package com.zenmeren.cointeractiveviewer.activities.catalog;

import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;
import com.zenmeren.cointeractiveviewer.model.library.Library;

public class SingleIssueAppCatalogDownloaderActivity extends ActionBarBaseActivity {

	@Override
	public Library getCurrentLibrary() {
		throw new UnsupportedOperationException("#6");
	}
}
