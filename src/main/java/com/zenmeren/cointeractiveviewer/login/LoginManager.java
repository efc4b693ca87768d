/*
 * Shows a login dialog with translated texts and reports its outcome to an ILoginManagerListener.
 * When both fields are filled in, the login button calls loginWithUsername; any other dismissal
 * calls loginCancelled. That includes the back key, the create-user and recover-password links,
 * and dismissDialog. The two link buttons open the library's URLs through an ACTION_VIEW intent
 * and are hidden when the library or the URL is null. The dialog from the latest showLogin call is
 * kept in alertDialog, which the click handlers and dismissDialog use.
 */
package com.zenmeren.cointeractiveviewer.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.StringUtils;

/**
 * setAllCaps only exists from API 14 on, and its calls are guarded by the SDK check below.
 */
@SuppressLint("NewApi")
public class LoginManager {

    /**
     * This is replaced on each showLogin, so dismissDialog and the handlers act on the most recent
     * dialog only.
     */
    private AlertDialog alertDialog;

    public void showLogin(final Context context, final Library library, final ILoginManagerListener listener) {
	LayoutInflater li = LayoutInflater.from(context);
	View promptsView = li.inflate(R.layout.login_dialog, null);
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	alertDialogBuilder.setView(promptsView);

	final EditText userInput = (EditText) promptsView.findViewById(R.id.login_dialog_user_edittext);
	final EditText passwordInput = (EditText) promptsView.findViewById(R.id.login_dialog_password_edittext);
	TextView headerLabel = (TextView) promptsView.findViewById(R.id.login_dialog_header_label);

	final Button createNewUserButton = (Button) promptsView.findViewById(R.id.login_dialog_create_new_user_button);
	final Button recoverPasswordButton = (Button) promptsView.findViewById(R.id.login_dialog_recover_password_button);
	final Button loginButton = (Button) promptsView.findViewById(R.id.login_dialog_login_button);

	// Evitamos que se pongan los botones con mayusculas cuando estamos en
	// versiones de Android superiores a la 4 (donde se nos viene el
	// texto en minusculas)
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    createNewUserButton.setAllCaps(false);
	    recoverPasswordButton.setAllCaps(false);
	    loginButton.setAllCaps(false);
	}

	userInput.setHint(I18nUtils.getTranslatedResource(R.string.TR_USERNAME));
	passwordInput.setHint(I18nUtils.getTranslatedResource(R.string.TR_PASSWORD));

	headerLabel.setText(I18nUtils.getTranslatedResource(R.string.TR_COI_LOGIN_HEADER));
	// Automatic caps are turned off above, so login and create-user are uppercased here, while
	// recover-password keeps its translated case.
	loginButton.setText(I18nUtils.getTranslatedResource(R.string.TR_LOGIN).toUpperCase());
	recoverPasswordButton.setText(I18nUtils.getTranslatedResource(R.string.TR_COI_RECUPERAR_CONTRASENYA));
	createNewUserButton.setText(I18nUtils.getTranslatedResource(R.string.TR_COI_CREATE_NEW_USER).toUpperCase());

	if (library == null || library.getCdsCreateNewUserUrl() == null) {
	    createNewUserButton.setVisibility(View.GONE);
	} else {
	    createNewUserButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    try {
			// If no activity can open the URL, the exception is caught before dismiss, so the
			// dialog stays open.
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(library.getCdsCreateNewUserUrl()));
			context.startActivity(myIntent);
			// The dismiss listener is still set, so this dismissal also reports loginCancelled
			// after the link opens.
			alertDialog.dismiss();
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    });
	}

	if (library == null || library.getCdsRecoverPasswordUrl() == null) {
	    recoverPasswordButton.setVisibility(View.GONE);
	} else {
	    recoverPasswordButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(library.getCdsRecoverPasswordUrl()));
			context.startActivity(myIntent);
			alertDialog.dismiss();
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    });
	}

	loginButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// If either field is empty, the click does nothing and the dialog stays open.
		if (!StringUtils.isEmpty(userInput.getText().toString()) && !StringUtils.isEmpty(passwordInput.getText().toString())) {

		    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		    // ocultamos el teclado
		    imm.hideSoftInputFromWindow(userInput.getWindowToken(), 0);

		    // The listener gets the text exactly as typed, before the dialog closes.
		    listener.loginWithUsername(userInput.getText().toString(), passwordInput.getText().toString());

		    // A login is no cancel: the dismissal below tells the listener nothing.
		    alertDialog.setOnDismissListener(null);
		    alertDialog.dismiss();
		}
	    }
	});

	// The listener is set on the builder, so it is attached to the dialog created below; only a
	// successful login removes it.
	alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    @Override
	    public void onDismiss(DialogInterface dialog) {
		listener.loginCancelled();
	    }
	});

	// The back key cancels the dialog, which dismisses it and so reports loginCancelled.
	alertDialogBuilder.setCancelable(true);
	// The field is assigned before show, so any button click after that can dismiss this dialog.
	alertDialog = alertDialogBuilder.create();
	alertDialog.show();
    }

    public void dismissDialog() {
	// This needs showLogin to have run first, and it reports loginCancelled unless a login already
	// removed the dismiss listener.
	alertDialog.dismiss();
    }
}
