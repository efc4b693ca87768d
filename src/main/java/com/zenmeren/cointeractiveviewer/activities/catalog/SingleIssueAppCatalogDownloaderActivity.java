/*
 * Shows a centred column of icon, message, progress bar and hidden retry button, coloured by the
 * single-issue theme, and fills it from the base activity's callbacks. Progress updates set the
 * message and the bar and hide the retry button, while an error shows its message and the button.
 * When catalogs are ready, the first direct valid catalog is opened. A flag makes this happen once
 * until an error clears it.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.commons.i18n.I18nUtils;

/**
 * A single-issue app's start: downloads the library and its one catalog with progress, in the
 * library's single-issue colours, then opens the catalog in its place. An error offers a retry.
 */
public class SingleIssueAppCatalogDownloaderActivity extends LibraryMenuActivity {

	private TextView messageView;

	private ProgressBar progressBar;

	private Button retryButton;

	/**
	 * True from the moment a catalog open is requested until an error; it keeps a second call from
	 * opening again.
	 */
	private boolean opening;

	@Override
	protected void createViews() {
		hideActionBar();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(48, 48, 48, 48);
		layout.setBackgroundColor(getThemeSingleIssueDownloaderBackgroundColor());
		ImageView icon = new ImageView(this);
		icon.setImageResource(COInteractiveViewerApplication.getInstance().getSingleIssueAppDownloadIcon());
		layout.addView(icon);
		messageView = new TextView(this);
		messageView.setTextColor(getThemeSingleIssueDownloaderTextColor());
		messageView.setGravity(Gravity.CENTER);
		layout.addView(messageView);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		retryButton = new Button(this);
		retryButton.setText(I18nUtils.getTranslatedResource(R.string.TR_REINTENTAR));
		retryButton.setBackgroundColor(getThemeSingleIssueDownloaderButtonsColor());
		retryButton.setTextColor(getThemeSingleIssueDownloaderTextColor());
		retryButton.setVisibility(View.GONE);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Recreating the activity rebuilds its views and runs its start again, which is
				// what makes this a retry.
				recreate();
			}
		});
		layout.addView(retryButton);
		setContentView(layout);
	}

	@Override
	protected void showCatalogs() {
		if (!opening) {
			opening = true;
			// Needs at least one direct valid catalog; the first in the list is the one opened.
			openCatalog(library.getDirectValidCatalogs().get(0));
		}
	}

	@Override
	protected void showProgress(String message, float progress) {
		messageView.setText(message);
		retryButton.setVisibility(View.GONE);
		// A negative progress shows an indeterminate bar; otherwise progress is a fraction, e.g.
		// 0.375 gives Math.round(37.5) = 38 of 100.
		progressBar.setIndeterminate(progress < 0);
		progressBar.setProgress(Math.round(100 * progress));
	}

	@Override
	protected void hideProgress() {
	}

	@Override
	protected void showError(String message) {
		// Cleared so that, after a retry, a later showCatalogs can open the catalog again.
		opening = false;
		// A null message falls back to the translated text for an unexpected download error.
		messageView.setText(message != null ? message : I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_AL_DESCARGAR_EL_RECURSO));
		retryButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean finishOnCatalogOpen() {
		return true;
	}
}
