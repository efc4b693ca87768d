/*
 * Application subclass that gives the viewer library this app's splash screen as the start
 * activity and the icon shown for single-issue app downloads.
 */
package com.WelneDor.app;

import com.WelneDor.app.activities.SplashActivity;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;

public class COInteractiveApplication extends COInteractiveViewerApplication {

	@Override
	public Class getStartActivityClass() {
		return SplashActivity.class;
	}
	
	@Override
	public int getSingleIssueAppDownloadIcon() {
		return R.drawable.single_issue_app_icon;
	}
}
