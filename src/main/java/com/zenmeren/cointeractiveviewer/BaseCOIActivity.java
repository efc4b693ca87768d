/*
 * Base for plain activities that tracks whether the activity is in the foreground and shows
 * translated alerts and progress dialogs. onResume registers the activity with the application
 * singleton, sets the visibility flag and asks the application to restart its sync server if
 * needed. onPause clears the registration and the flag. The alert helpers check the flag first, so
 * they show nothing while the activity is paused. The progress helpers keep at most one dialog in
 * currentDialog and remember its style, so a progress update can reuse a horizontal bar or replace
 * a spinner.
 */
package com.zenmeren.cointeractiveviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.zenmeren.commons.i18n.I18nUtils;

public abstract class BaseCOIActivity extends Activity {

	//-------------------------------------------------------------------------------------
	//	ATTRIBUTES
	//-------------------------------------------------------------------------------------

	private boolean activityVisible;

	/**
	 * The one progress dialog this activity owns, or null when none is shown; each show method
	 * dismisses the previous one first, and hideProgressDialog sets it back to null.
	 */
	private ProgressDialog currentDialog;

	/**
	 * Style of currentDialog; changeProgressDialogProgress reads it to decide whether the existing
	 * dialog can take a percentage. Hiding does not reset it, so when no dialog is shown the null
	 * check on currentDialog is what decides.
	 */
	private int currentProgressStyle;


	//-------------------------------------------------------------------------------------
	//	ACTIVITY LIFECYCLE
	//-------------------------------------------------------------------------------------

	@Override
	protected void onResume() {

		super.onResume();

		// Done on every resume, so the application points at whichever activity resumed last;
		// onPause sets it to null so a paused activity is not left registered.
		COInteractiveViewerApplication.getInstance().setCurrentActivity(this);

		this.activityVisible=true;

		//reactivar el servidor del catálogo si es necesario
		COInteractiveViewerApplication.getInstance().restartSyncServerIfNeeded();

	}

	@Override
	protected void onPause() {

		super.onPause();

		COInteractiveViewerApplication.getInstance().setCurrentActivity(null);

		this.activityVisible=false;

	}

	public boolean isActivityVisible() {

		return this.activityVisible;

	}
	
	protected void showErrorMessage(String msg) {

		//solo mostramos el error si la ventana está visible
		if (this.isActivityVisible()) {

			// When the activity is paused the alert is dropped, not queued. The title and button
			// text come from translated resources, while the message is shown exactly as passed.
			AlertDialog.Builder alert=new AlertDialog.Builder(this);

			alert.setTitle(I18nUtils.getTranslatedResource(R.string.error));
			
			alert.setMessage(msg);
			
			// A null listener means OK only dismisses the dialog.
			alert.setPositiveButton(I18nUtils.getTranslatedResource(R.string.ok), null);
			
			alert.show();

		}

	}

	protected void showInfoMessage(String msg) {

		//solo mostramos la información si la ventana está visible
		if (this.isActivityVisible()) {

			AlertDialog.Builder alert=new AlertDialog.Builder(this);

			alert.setTitle(I18nUtils.getTranslatedResource(R.string.info));

			alert.setMessage(msg);

			alert.setPositiveButton(I18nUtils.getTranslatedResource(R.string.ok), null);

			alert.show();

		}

	}

	public ProgressDialog getCurrentDialog() {

		return this.currentDialog;

	}


	//-------------------------------------------------------------------------------------
	//	PROGRESS DIALOG
	//-------------------------------------------------------------------------------------

	protected void showProgressDialog(String msg) {

		// Dismissing first keeps two dialogs from stacking and keeps the old reference from being
		// lost.
		if (this.currentDialog!=null) {
			this.hideProgressDialog();
		}

		this.currentProgressStyle=ProgressDialog.STYLE_SPINNER;
		
		// Indeterminate spinner with an empty title; it is made cancelable right after, so the
		// back key can close it.
		this.currentDialog=ProgressDialog.show(this, "", msg, true);
		
		this.currentDialog.setCancelable(true);

	}

	protected void showProgressDialog(String msg, boolean cancelable) {

		if (this.currentDialog!=null) {
			this.hideProgressDialog();
		}

		this.currentProgressStyle=ProgressDialog.STYLE_SPINNER;

		this.currentDialog=ProgressDialog.show(this, "", msg, true);
		
		this.currentDialog.setCancelable(cancelable);

	}

	protected void showProgressDialog(String title, String msg, float progress) {

		if (this.currentDialog!=null) {
			this.hideProgressDialog();
		}

		this.currentProgressStyle=ProgressDialog.STYLE_HORIZONTAL;

		// The progress is a fraction from 0 to 1 scaled onto a maximum of 100, for example 0.375
		// gives Math.round(37.5) = 38.
		this.currentDialog=new ProgressDialog(this);
		this.currentDialog.setTitle(title);
		this.currentDialog.setMessage(msg);
		this.currentDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.currentDialog.setCancelable(true);
		this.currentDialog.setMax(100);
		this.currentDialog.setProgress(Math.round(progress * 100));
		this.currentDialog.show();

	}

	protected void changeProgressDialogProgress(String title, String msg, float progress) {

		// A spinner cannot show a percentage, so it is replaced by a new horizontal dialog; the
		// same path creates a dialog when none exists. The title is applied only in that path, and
		// later updates keep it.
		if (this.currentDialog==null || this.currentProgressStyle!=ProgressDialog.STYLE_HORIZONTAL) {

			this.showProgressDialog(title, msg, progress);

		} else {

			this.currentDialog.setMessage(msg);

			this.currentDialog.setProgress(Math.round(progress * 100));

		}

	}

	protected void hideProgressDialog() {
		
		if (this.currentDialog!=null) {

			// Exceptions from dismiss, for example when the dialog's window is no longer attached,
			// are swallowed so the field is still cleared.
			try {

				this.currentDialog.dismiss();

			} catch (Exception ex) {
				//ignored
			}

			this.currentDialog=null;

		}

	}


}
