/*
 * Base activity for the app's screens that forwards each lifecycle step to an
 * ApplicationSessionManager, themes the support action bar, and offers a search bar, alert dialogs
 * and one progress dialog. Toolbar colours come from the subclass's current Library when there is
 * one, and from colour resources otherwise, so every tinting method follows whatever
 * getCurrentLibrary returns at call time. The search bar is an inflated layout set as the action
 * bar's custom view; configureSearchView must run before showSearchView, which otherwise does
 * nothing. The back key and the up arrow both go through handleBackButton, which closes an open
 * search bar before leaving the screen.
 */
package com.zenmeren.cointeractiveviewer.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.utils.ApplicationSessionManager;
import com.zenmeren.cointeractiveviewer.utils.GenericUtils;
import com.zenmeren.commons.BaseApplication;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.StringUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public abstract class ActionBarBaseActivity extends AppCompatActivity {
	private ActionBar mActionBar;
	/**
	 * True between showSearchView and hideSearchView; handleBackButton reads it to decide whether
	 * back closes the search bar or the screen.
	 */
	private boolean m_bSeachViewShowed;
	private View searchView;
	/**
	 * Receives submit, text-change and close events from the search bar; may be null, and every
	 * call site checks for that.
	 */
	private ISearchListener searchListener;
	private EditText m_etBusqueda;
	private ApplicationSessionManager applicationSessionManager;
	protected String m_sFotoLocalPath;
	private CharSequence[] m_chPickImageOptions;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The start and stop listeners are attached before manageOnCreate, so they are already in
		// place for anything that call triggers.
		applicationSessionManager = new ApplicationSessionManager(this);
		if (BaseApplication.getCurrent() != null) {
			applicationSessionManager.setMainActivityClass(BaseApplication.getCurrent().getSessionMainActivityClass());
		}
		applicationSessionManager.setOnSessionStartedListener(new ApplicationSessionManager.SessionStartedListener() {
			@Override
			public void onSessionStarted() {
				BaseApplication.getCurrent().applicationStarted();
			}
		});
		applicationSessionManager.setOnSessionStoppedListener(new ApplicationSessionManager.SessionStoppedListener() {
			@Override
			public void onSessionStopped() {
				BaseApplication.getCurrent().applicationStopped();
			}
		});

		applicationSessionManager.manageOnCreate();

		// May be null when the theme provides no action bar; most helpers below check for that
		// before touching it.
		mActionBar = getSupportActionBar();

		configureActionBarAppearance();

		// Looks up the platform action bar title view by resource name; with the support action
		// bar this view may not exist, so it is tinted only when found.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView txtTitle = (TextView) findViewById(titleId);
		if (txtTitle != null) {
			txtTitle.setTextColor(getThemeToolbarTintColor());
		}

		// Goes through setActionBarTitle so the app name gets the toolbar tint span.
		setActionBarTitle(getResources().getString(R.string.app_name));
	}

	public void configureActionBarAppearance() {
		// The up arrow is recoloured to the secondary tint before being installed, and the up
		// button is then enabled.
		Bitmap icon = GenericUtils.changeResourceColor(this, R.drawable.ic_action_up, getThemeToolbarTintSecondaryColor());
		mActionBar.setHomeAsUpIndicator(new BitmapDrawable(getResources(), icon));
		setUpButton(true);

		if (getCustomActionBar() != null) {
			getCustomActionBar().setBackgroundDrawable(new ColorDrawable(getThemeToolbarBackgroundColor()));
		}
	}

	protected void onStop() {
		super.onStop();
		// Each lifecycle callback calls super first and then the matching session manager step,
		// keeping the manager in step with the activity.
		applicationSessionManager.manageOnStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		applicationSessionManager.manageOnStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		applicationSessionManager.manageOnDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// saveState is an empty hook here; subclasses override it to add their own values to the
		// bundle.
		saveState(outState);
	}

	/**
	 * Empty hook for subclasses; nothing in this class calls it.
	 */
	protected void setRestoredValuesFromBundle(Bundle savedInstanceState) {

	}

	protected void saveState(Bundle outState) {

	}

	public void setUpButton(boolean active) {
		if (getCustomActionBar() != null) {
			getCustomActionBar().setDisplayHomeAsUpEnabled(active);
			getCustomActionBar().setDisplayShowHomeEnabled(active);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		switch (item.getItemId()) {
		// The up arrow is treated exactly like the back key, so it also closes an open search bar
		// first.
		case android.R.id.home:
			handleBackButton();
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	@Override
	public void onBackPressed() {
		handleBackButton();
	}

	protected void handleBackButton() {
		// Lógica para comportamiento menú search view
		if (isSearchViewShowed()) {
			hideSearchView();
		} else {
			// Calls AppCompatActivity's onBackPressed, not this class's override, so there is no
			// loop back into handleBackButton.
			super.onBackPressed();
		}
	}

	public void onResume() {

		super.onResume();
		// Registers this screen as the application's current activity and marks it visible; the
		// dialog helpers show nothing while the flag is false.
		COInteractiveViewerApplication.getInstance().setCurrentActivity(this);
		activityVisible = true;

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Has the user paused the screen?
	 */
	private boolean activityVisible;

	@Override
	public void onPause() {
		super.onPause();

		// Clears the current activity on pause, so the application holds no reference to a screen
		// that is not in front.
		COInteractiveViewerApplication.getInstance().setCurrentActivity(null);
		activityVisible = false;

		// Collect Garbage
		System.gc();
	}

	public void setActionBarIcon(int sDrawableIcon) {
		if (mActionBar != null) {
			mActionBar.setIcon(getResources().getDrawable(sDrawableIcon));
		}
	}

	public void setActionBarTitle(String sTitle) {
		if (mActionBar != null) {
			// Null or empty clears the title; any other text gets a tint span over its whole
			// range, e.g. "Shop" spans 0 to 4.
			if (StringUtils.isEmpty(sTitle)) {
				mActionBar.setTitle(null);
			} else {
				SpannableString s = new SpannableString(sTitle);
				s.setSpan(new ForegroundColorSpan(getThemeToolbarTintColor()), 0, s.length(), 0);
				mActionBar.setTitle(s);
			}
		}

	}

	public void setActionBarSubTitle(String sSubTitle) {
		if (mActionBar != null) {
			if (StringUtils.isEmpty(sSubTitle)) {
				// An empty or null subtitle is replaced by a single space rather than being
				// removed.
				mActionBar.setSubtitle(" ");
			} else {
				mActionBar.setSubtitle(sSubTitle);
			}
		}
	}

	public ActionBar getCustomActionBar() {
		return mActionBar;
	}

	public boolean activityCanManageNotification() {
		return true;
	}

	public void hideActionBar() {
		if (mActionBar != null) {
			mActionBar.hide();
		}
	}

	public void showActionBar() {
		if (mActionBar != null) {
			mActionBar.show();
		}
	}

	public void toogleActionBar() {
		if (mActionBar != null) {
			// Flips visibility based on the current state, so two calls in a row leave the bar as
			// it was.
			if (mActionBar.isShowing()) {
				mActionBar.hide();
			} else {
				mActionBar.show();
			}
		}
	}

	/**
	 * Builds the search bar once and stores the listener; the custom view is only attached here,
	 * and its display is switched on and off by showSearchView and hideSearchView.
	 */
	protected void configureSearchView(ISearchListener listener) {
		searchListener = listener;
		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflate barra búsqueda y crear TextWatcher
		searchView = inflater.inflate(R.layout.view_search, null);
		ImageView closeBth = (ImageView) searchView.findViewById(R.id.search_view_close);
		closeBth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchView();
			} // onClick
		});

		m_etBusqueda = (EditText) searchView.findViewById(R.id.search_view_edit);
		m_etBusqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
				// Only the Done action is consumed; for any other action false is returned so the
				// default editor handling still runs.
				boolean result = false;
				// Submits the query when the soft keyboard's "Done" button is pressed.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Hide soft keyboard
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the listener runs, so a listener that opens a
					// dialog or a new screen does not find it still showing.
					inputMethodManager.hideSoftInputFromWindow(m_etBusqueda.getWindowToken(), 0);
					// Launch the search
					if (searchListener != null) {
						searchListener.onSearchViewSubmit(m_etBusqueda.getText().toString());
					}
					result = true;
				}
				return result;
			}
		});

		m_etBusqueda.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every edit, including the clearing done by showSearchView, so listeners
				// also see the empty string.
				if (searchListener != null) {
					searchListener.onSearchViewTextChanged(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// Set search view in actionbar
		ActionBar actionBar = getCustomActionBar();
		if (actionBar != null) {
			actionBar.setCustomView(searchView);
		}
	}

	/**
	 * Recolours the close icon, the magnifier icon, the text and the field background each time
	 * the bar is shown, so a change of library is picked up; requires configureSearchView to have
	 * run first.
	 */
	@SuppressWarnings("deprecation")
	protected void refreshSearchUI() {
		ImageView closeBth = (ImageView) searchView.findViewById(R.id.search_view_close);
		Bitmap closeIcon = GenericUtils.changeResourceColor(this, R.drawable.ic_close_search, getThemeToolbarTintSecondaryColor());
		closeBth.setImageBitmap(closeIcon);

		ImageView iconBtn = (ImageView) searchView.findViewById(R.id.search_view_icon);
		Bitmap icon = GenericUtils.changeResourceColor(this, R.drawable.ic_lupa, getThemeToolbarTintSecondaryColor());
		iconBtn.setImageBitmap(icon);

		m_etBusqueda.setTextColor(getThemeToolbarTintColor());

		ViewGroup vgSearch = (ViewGroup) searchView.findViewById(R.id.search_view_edit_container);

		// The background is a layer list whose fill layer takes the toolbar background colour and
		// whose border layer takes the tint colour.
		LayerDrawable bgEditText = (LayerDrawable) getResources().getDrawable(R.drawable.bg_searchview_edit);
		GradientDrawable bg = (GradientDrawable) bgEditText.findDrawableByLayerId(R.id.searchview_edit_bg);
		bg.setColor(getThemeToolbarBackgroundColor());
		GradientDrawable border = (GradientDrawable) bgEditText.findDrawableByLayerId(R.id.searchview_edit_border);
		border.setColor(getThemeToolbarTintColor());

		// setBackground exists only from Jelly Bean on; older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			vgSearch.setBackground(bgEditText);
		} else {
			vgSearch.setBackgroundDrawable(bgEditText);
		}

	}

	protected boolean isSearchViewShowed() {
		return m_bSeachViewShowed;
	}

	protected void showSearchView() {
		// Set search view in actionbar
		ActionBar actionBar = getCustomActionBar();
		// Does nothing if configureSearchView was never called, because m_etBusqueda is then still
		// null.
		if (actionBar != null && m_etBusqueda != null) {

			refreshSearchUI();

			actionBar.setDisplayShowCustomEnabled(true);
			// Show the virtual keyboard
			m_bSeachViewShowed = true;
			m_etBusqueda.setText(null);
			m_etBusqueda.requestFocus();
			// Asks the window to show the soft keyboard now that the field has focus.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * Hide the search field and the virtual keyboard
	 */
	protected void hideSearchView() {
		// Reverses showSearchView: hides the keyboard, hides the custom view, resets the flag and
		// the soft input mode, then tells the listener.
		ActionBar actionBar = getCustomActionBar();
		if (actionBar != null) {
			// Hide the virtual keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(m_etBusqueda.getWindowToken(), 0);
			actionBar.setDisplayShowCustomEnabled(false);
			m_bSeachViewShowed = false;
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			if (searchListener != null) {
				searchListener.onSearchViewClosed();
			}
		}
	}

	/**
	 * Finds the overflow menu button by its content description after each layout pass and
	 * recolours its icon with the secondary tint.
	 */
	public void setOverflowButtonColor() {
		final String overflowDescription = getString(R.string.abc_action_menu_overflow_description);
		final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				final ArrayList<View> outViews = new ArrayList<View>();
				GenericUtils.findViewsWithText(outViews, decorView, overflowDescription);
				// Until a matching view is found the listener stays attached and the search
				// repeats on every layout pass; once found, the icon is set and the listener
				// removes itself.
				if (!outViews.isEmpty()) {
					// The first view carrying the overflow description is assumed to be a
					// AppCompatImageView.
					AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
					overflow
					.setImageBitmap(GenericUtils.changeResourceColor(ActionBarBaseActivity.this,
							R.drawable.ic_action_more, getThemeToolbarTintSecondaryColor()));
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						// removeGlobalOnLayoutListener is the pre-Jelly Bean name of the same
						// removal call.
						decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});
	}

	/******************************************************************************************************
	 * Theme methods
	 ******************************************************************************************************/
	
	public abstract Library getCurrentLibrary();
	

	/**
	 * Each theme getter returns the library's colour when getCurrentLibrary is non-null and the
	 * matching colour resource otherwise; getCurrentLibrary is called twice per getter, so it
	 * should be cheap.
	 */
	protected int getThemeToolbarTintSecondaryColor() {
		return getCurrentLibrary() != null ? getCurrentLibrary().getThemeToolbarTintSecondaryColor() : getResources().getColor(R.color.theme_toolbar_tint_secondary_color);
	}

	protected int getThemeToolbarBackgroundColor() {
		return getCurrentLibrary() != null ? getCurrentLibrary().getThemeToolbarBackgroundColor() : getResources().getColor(R.color.theme_toolbar_background_color);
	}

	protected int getThemeToolbarTintColor() {
		return getCurrentLibrary() != null ? getCurrentLibrary().getThemeToolbarTintColor() : getResources().getColor(R.color.theme_toolbar_tint_color);
	}

	protected int getThemeListCatalogsBackgroundColor() {
		return getCurrentLibrary() != null ? getCurrentLibrary().getThemeListCatalogsBackgroundColor() : getResources().getColor(R.color.theme_list_catalogs_background_color);
	}

	protected int getThemeSeparatorLinerColor() {
		return getCurrentLibrary() != null ? getCurrentLibrary().getThemeSeparatorLineColor() : getResources().getColor(R.color.theme_separator_line_color);
	}

	protected int getThemeSingleIssueDownloaderBackgroundColor() {
		return getCurrentLibrary() != null ? getCurrentLibrary().getThemeSingleIssueDownloaderBackgroundColor() : getResources().getColor(R.color.theme_single_issue_downloader_background_color);
	}

	protected int getThemeSingleIssueDownloaderTextColor() {
		return getCurrentLibrary() != null ? getCurrentLibrary().getThemeSingleIssueDownloaderTextColor() : getResources().getColor(R.color.theme_single_issue_downloader_text_color);
	}

	protected int getThemeSingleIssueDownloaderButtonsColor() {
		return getCurrentLibrary() != null ? getCurrentLibrary().getThemeSingleIssueDownloaderButtonsColor() : getResources().getColor(R.color.theme_single_issue_downloader_buttons_color);
	}

	/******************************************************************************************************
	 * AlertDialogs methods
	 ******************************************************************************************************/

	public boolean isActivityVisible() {
		// Reflects the last onResume or onPause call; false before the first onResume.
		return activityVisible;
	}

	protected void showErrorMessage(String sMessage) {
		// When the screen is not visible the message is dropped without being queued or shown
		// later.
		if (isActivityVisible()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(I18nUtils.getTranslatedResource(R.string.error));
			dialog.setMessage(sMessage);
			dialog.setPositiveButton(I18nUtils.getTranslatedResource(R.string.ok), null);
			dialog.show();
		}
	}

	protected void showErrorMessage(String sMessage, DialogInterface.OnClickListener okOnClickListener) {
		if (isActivityVisible()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(I18nUtils.getTranslatedResource(R.string.error));
			dialog.setMessage(sMessage);
			// Not cancelable, so the user must press OK, which runs okOnClickListener; a null
			// listener just closes the dialog.
			dialog.setCancelable(false);
			dialog.setPositiveButton(I18nUtils.getTranslatedResource(R.string.ok), okOnClickListener);
			dialog.show();
		}
	}

	protected void showInfoMessage(String sMessage) {
		if (isActivityVisible()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(I18nUtils.getTranslatedResource(R.string.info));
			dialog.setMessage(sMessage);
			dialog.setPositiveButton(I18nUtils.getTranslatedResource(R.string.ok), null);
			dialog.show();
		}
	}

	/*****************************************************************************************
	 * Progress dialog methods
	 *****************************************************************************************/

	protected ProgressDialog pd;
	/**
	 * At most one progress dialog is tracked; every show method first dismisses the previous one.
	 */
	private ProgressDialog currentDialog;
	/**
	 * Records whether currentDialog is a spinner or a bar, so changeProgressDialogProgress knows
	 * whether it can update in place.
	 */
	private int currentProgressStyle;

	public ProgressDialog getCurrentDialog() {
		return currentDialog;
	}

	protected void showProgressDialog(String sMessage) {
		if (currentDialog != null) {
			hideProgressDialog();
		}
		currentProgressStyle = ProgressDialog.STYLE_SPINNER;
		// An indeterminate spinner with an empty title; it can be cancelled with the back key.
		currentDialog = ProgressDialog.show(this, "", sMessage, true);
		currentDialog.setCancelable(true);

	}

	protected void showProgressDialog(String sMessage, boolean cancelable) {
		if (currentDialog != null) {
			hideProgressDialog();
		}
		currentProgressStyle = ProgressDialog.STYLE_SPINNER;
		currentDialog = ProgressDialog.show(this, "", sMessage, true);
		// Same as the one-argument version, except the caller chooses whether back may cancel it.
		currentDialog.setCancelable(cancelable);
	}

	protected void showProgressDialog(String title, String sMessage, float progress) {
		if (currentDialog != null) {
			hideProgressDialog();
		}
		currentProgressStyle = ProgressDialog.STYLE_HORIZONTAL;
		currentDialog = new ProgressDialog(this);
		currentDialog.setTitle(title);
		currentDialog.setMessage(sMessage);
		currentDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		currentDialog.setCancelable(true);
		currentDialog.setMax(100);
		// Progress is a fraction scaled to percent against a max of 100, e.g. 0.423 gives
		// round(42.3) = 42 and 1.0 gives 100.
		currentDialog.setProgress(Math.round(100 * progress));
		currentDialog.show();
	}

	protected void changeProgressDialogProgress(String title, String sMessage, float progress) {
		try {
			// A horizontal dialog already showing is updated in place, and its title is left as it
			// was; otherwise a new horizontal dialog is created, replacing any spinner.
			if ((currentDialog != null) && (currentProgressStyle == ProgressDialog.STYLE_HORIZONTAL)) {
				currentDialog.setMessage(sMessage);
				currentDialog.setProgress(Math.round(100 * progress));
			} else {
				showProgressDialog(title, sMessage, progress);
			}
		} catch (Exception e) {
		}

	}

	protected void hideProgressDialog() {
		if (currentDialog != null) {
			try {
				// dismiss can throw if the dialog's window is already gone; the error is ignored
				// and the reference is cleared anyway, so the next show starts fresh.
				currentDialog.dismiss();
			} catch (Exception e) {
			}
			currentDialog = null;
		}
	}
}
