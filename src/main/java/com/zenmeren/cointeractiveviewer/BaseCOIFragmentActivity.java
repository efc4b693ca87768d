/*
 * Base for support-library activities and host type for BaseCOIFragment, which casts its activity
 * to this class to read visibility and build dialogs. onResume sets the visibility flag, registers
 * the activity with the application singleton and asks the application to restart its sync server
 * if needed; onPause undoes the flag and the registration. The alert helpers show nothing while
 * the activity is paused. The progress helpers keep at most one dialog and remember its style, so
 * updates either adjust a horizontal bar or replace a spinner. A second error overload adds a
 * callback for the OK button.
 */
package com.zenmeren.cointeractiveviewer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.zenmeren.commons.i18n.I18nUtils;

public abstract class BaseCOIFragmentActivity extends FragmentActivity {

	//-------------------------------------------------------------------------------------
	//	ATTRIBUTES
	//-------------------------------------------------------------------------------------

	private boolean activityVisible;
		
	/**
	 * The single progress dialog owned here, or null; each show call dismisses the old one first.
	 */
	private ProgressDialog currentDialog;
	
	/**
	 * Read by changeProgressDialogProgress to decide whether currentDialog can take a percentage.
	 * Hiding does not clear it; the null check on currentDialog covers that case.
	 */
	private int currentProgressStyle;


	//-------------------------------------------------------------------------------------
	//	ACTIVITY LIFECYCLE
	//-------------------------------------------------------------------------------------
	
	@Override
	protected void onResume() {

		super.onResume();
		
		// Fragments check this flag through the host, so it must be true before they run their own
		// resume code.
		this.activityVisible=true;
		
		COInteractiveViewerApplication.getInstance().setCurrentActivity(this);
		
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

			AlertDialog.Builder alert=new AlertDialog.Builder(this);

			alert.setTitle(I18nUtils.getTranslatedResource(R.string.error));
			
			alert.setMessage(msg);
			
			alert.setPositiveButton(I18nUtils.getTranslatedResource(R.string.ok), null);
			
			alert.show();

		}

	}
	
	
	/**
	 * The dialog cannot be cancelled, so OK is the only way to close it and clickListener always
	 * runs once the alert is shown. When the activity is paused nothing is shown and the listener
	 * never runs, so callers must not rely on it for required follow-up.
	 */
	protected void showErrorMessage(String msg, DialogInterface.OnClickListener clickListener) {

		//solo mostramos el error si la ventana está visible
		if (this.isActivityVisible()) {

			AlertDialog.Builder alert=new AlertDialog.Builder(this);

			alert.setTitle(I18nUtils.getTranslatedResource(R.string.error));
			
			alert.setMessage(msg);
			
			alert.setCancelable(false);
			
			alert.setPositiveButton(I18nUtils.getTranslatedResource(R.string.ok), clickListener);
			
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
		
		// Dismissing first prevents stacked dialogs and a lost reference.
		if (this.currentDialog!=null) {
			this.hideProgressDialog();
		}

		this.currentProgressStyle=ProgressDialog.STYLE_SPINNER;
		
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

		// The progress fraction is scaled onto a maximum of 100, for example 0.25 gives
		// Math.round(25.0) = 25.
		this.currentProgressStyle=ProgressDialog.STYLE_HORIZONTAL;

		//pasamos un ProgressDialog de barra de progreso
		this.currentDialog=new ProgressDialog(this);
		this.currentDialog.setTitle(title);
		this.currentDialog.setMessage(msg);
		this.currentDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.currentDialog.setCancelable(true); 	//cancelable por defecto
		this.currentDialog.setMax(100); //progreso con máximo 100 (valor entre 0 y 1 de progreso)
		this.currentDialog.setProgress(Math.round(progress * 100)); //el progreso de la barra
		this.currentDialog.show();

	}

	protected void changeProgressDialogProgress(String title, String msg, float progress) {
		
		// A spinner, or no dialog at all, leads to a new horizontal dialog. Only that path applies
		// the title; later updates change the message and percentage only.
		if (this.currentDialog==null || this.currentProgressStyle!=ProgressDialog.STYLE_HORIZONTAL) {

			//se mostrará el diálogo
			this.showProgressDialog(title, msg, progress);

		} else {

			//se supone que el diálogo se está mostrando
			this.currentDialog.setMessage(msg);
			
			this.currentDialog.setProgress(Math.round(progress * 100));

		}

	}

	protected void hideProgressDialog() {
		
		if (this.currentDialog!=null) {
			
			try {
				
				// Exceptions from dismiss are swallowed so that currentDialog is still set to
				// null.
				this.currentDialog.dismiss();
				
			} catch (Exception ex) {
				//ignored
			}
			
			this.currentDialog=null;
			
		}
		
	}

}
