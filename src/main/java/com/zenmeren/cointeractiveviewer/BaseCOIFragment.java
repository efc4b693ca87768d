/*
 * Base for support-library fragments that caches the application, adds hooks for saving and
 * restoring state, and shows translated alerts and progress dialogs through the host activity.
 * onCreate restores state through an overridable hook only when a bundle is present, then calls a
 * static post-create hook. onSaveInstanceState hands the bundle to saveState. onResume marks the
 * fragment visible, runs the static post-resume hook, asks the application to restart its sync
 * server if needed, and refreshes the language of fragments that implement ILocaleUpdatable.
 * Dialogs are built on the host activity, which must be a BaseCOIFragmentActivity.
 */
package com.zenmeren.cointeractiveviewer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenmeren.commons.BaseApplication;
import com.zenmeren.commons.i18n.ILocaleUpdatable;

public abstract class BaseCOIFragment extends Fragment {

	//-------------------------------------------------------------------------------------
	//	ATTRIBUTES
	//-------------------------------------------------------------------------------------
	
	protected boolean activityVisible;
	
	private ProgressDialog currentDialog;
	
	/**
	 * Assigned in onCreate; both getTranslatedResource methods use it, so calling them before
	 * onCreate hits a null reference.
	 */
	protected BaseApplication baseApplication;

	
	//-------------------------------------------------------------------------------------
	//	Fragment LIFECYCLE
	//-------------------------------------------------------------------------------------

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The cast requires the application class to extend BaseApplication, otherwise creation
        // fails with a ClassCastException.
        this.baseApplication=(BaseApplication)getActivity().getApplication();
        
		// The bundle is null on first creation, so the restore hook runs only when the fragment is
		// recreated.
		if (savedInstanceState != null) {
			
			this.setRestoredValuesFromBundle(savedInstanceState);
			
		}
		
		//llamamos al método postOnCreate
		BaseCOIFragment.postOnCreate(this);
		
    }
     
	
	/**
	 * super runs first, then subclasses write their own keys in saveState, which
	 * setRestoredValuesFromBundle reads back on recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		//guardamos el estado de la vista
		this.saveState(outState);

	}
	
	
	/**
	 * Empty hook; override it together with saveState and use the same bundle keys in both.
	 */
	protected void setRestoredValuesFromBundle(Bundle savedInstanceState) {
	
	}
	
	
	protected void saveState(Bundle outState) {
		
	}
	
	
	/**
	 * Language refresh is the last step and runs on every resume, after the visibility flag, the
	 * post-resume hook and the sync server check.
	 */
	@Override
	public void onResume() {
	
		super.onResume();
		
		this.activityVisible = true;
		
		//llamamos al método postResume
		BaseCOIFragment.postOnResume(this);
		
		//reactivar el servidor del catálogo si es necesario
		COInteractiveViewerApplication.getInstance().restartSyncServerIfNeeded();
		
		//si implementa el interface de LocaleUpdatable llamamos al refreshLanguage
		if (this instanceof ILocaleUpdatable) {
			((ILocaleUpdatable)this).refreshLanguage();
		}
		
	}
	
	
	@Override
	public void onPause() {
	
		super.onPause();
		
		this.activityVisible = false;

	}
	
	
	//-------------------------------------------------------------------------------------
	//	POST ON CREATE
	//-------------------------------------------------------------------------------------
	
	public static void postOnCreate(Fragment fragment) {
		
	}
	
	//-------------------------------------------------------------------------------------
	//	POST ON RESUME
	//-------------------------------------------------------------------------------------
	
	public static void postOnResume(Fragment fragment) {
		
	}
	
	//-------------------------------------------------------------------------------------
	//	MULTILINGUAJE
	//-------------------------------------------------------------------------------------
	
	public String getTranslatedResource(String msg) {
		
		return this.baseApplication.getTranslatedResource(msg);
		
	}
	
	
	/**
	 * Two steps: the resource id is first resolved to its string in this fragment's resources,
	 * then that text is passed as a key to the application's translation. For example,
	 * R.string.error is translated from whatever text that resource holds.
	 */
	public String getTranslatedResource(int msg) {
		
		return this.baseApplication.getTranslatedResource(this.getString(msg));
		
	}
	
	
	//-------------------------------------------------------------------------------------
	//	MESSAGE DIALOGS
	//-------------------------------------------------------------------------------------

	private BaseCOIFragmentActivity getBaseFragmentActivity() {
		
		// Unchecked cast, so a host of any other type throws ClassCastException; while the
		// fragment is detached getActivity gives null.
		return (BaseCOIFragmentActivity)this.getActivity();
		
	}
	
	
	protected void showErrorMessage(String msg) {

		//solo mostramos el error si el fragment está visible
		if (this.isActivityVisible()) {

			// The dialog is built on the host activity. Error and info alerts are skipped without
			// notice when the host is paused or the fragment is detached.
			AlertDialog.Builder alert=new AlertDialog.Builder(this.getBaseFragmentActivity());

			alert.setTitle(this.getTranslatedResource(R.string.error));
			
			alert.setMessage(msg);
			
			alert.setPositiveButton(this.getTranslatedResource(R.string.ok), null);
			
			alert.show();

		}

	}

	
	/**
	 * Visibility follows the host activity, not this fragment's own activityVisible field. A
	 * detached fragment is not visible.
	 */
	private boolean isActivityVisible() {
		
		return this.getBaseFragmentActivity() != null && this.getBaseFragmentActivity().isActivityVisible();
		
	}
	
	
	protected void showInfoMessage(String msg) {

		//solo mostramos la información si el fragment está visible
		if (this.isActivityVisible()) {

			AlertDialog.Builder alert=new AlertDialog.Builder(this.getBaseFragmentActivity());

			alert.setTitle(this.getTranslatedResource(R.string.info));

			alert.setMessage(msg);

			alert.setPositiveButton(this.getTranslatedResource(R.string.ok), null);

			alert.show();

		}

	}

	
	//-------------------------------------------------------------------------------------
	//	PROGRESS DIALOG
	//-------------------------------------------------------------------------------------

	protected void showProgressDialog(String msg) {

		if (this.currentDialog!=null) {
			this.hideProgressDialog();
		}

		//pasamos un ProgressDialog normal
		this.currentDialog=ProgressDialog.show(this.getBaseFragmentActivity(), "", msg, true);
		
		// Indeterminate spinner with an empty title, closable with back.
		this.currentDialog.setCancelable(true);

	}

	
	protected void showProgressDialog(String msg, boolean cancelable) {

		if (this.currentDialog != null) {
			this.hideProgressDialog();
		}

		//pasamos un ProgressDialog normal
		this.currentDialog = ProgressDialog.show(this.getBaseFragmentActivity(), "", msg, true);
		
		this.currentDialog.setCancelable(cancelable);

	}

	
	protected void showProgressDialog(String msg, float progress) {

		if (this.currentDialog!=null) {
			this.hideProgressDialog();
		}

		// Unlike the activity version this bar has no title and no style is recorded. Example: a
		// progress of 0.5 shows 50 of 100.
		this.currentDialog = new ProgressDialog(this.getBaseFragmentActivity());
		this.currentDialog.setMessage(msg);
		this.currentDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.currentDialog.setCancelable(true); //cancelable por defecto
		this.currentDialog.setMax(100); //progreso con máximo 100 (valor entre 0 y 1 de progreso)
		this.currentDialog.setProgress(Math.round(progress * 100)); //el progreso de la barra
		this.currentDialog.show();
		
	}

	
	protected void changeProgressDialogProgress(String msg, float progress) {

		// Only the null case creates a bar; an existing dialog of any style just gets the new
		// message and progress.
		if (this.currentDialog == null) {

			//se mostrará el diálogo
			this.showProgressDialog(msg, progress);

		} else {

			//se supone que el diálogo se está mostrando
			this.currentDialog.setMessage(msg);
			
			this.currentDialog.setProgress(Math.round(progress * 100));

		}

	}

	protected void hideProgressDialog() {
		
		if (this.currentDialog!=null) {
			try {
				// Exceptions from dismiss are swallowed so the field is still cleared.
				this.currentDialog.dismiss();
			} catch (Exception ex) {
				//ignored
			}
			this.currentDialog=null;
		}
		
	}


}
