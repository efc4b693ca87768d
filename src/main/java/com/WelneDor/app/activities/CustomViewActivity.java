/*
 * Puts a single fragment in the activity's content area. The fragment is a vertical layout with a
 * title and a button that opens the libraries menu. Its views are built in code with no text, and
 * refreshLanguage fills in the translated app name and button label. This means refreshLanguage
 * can only run once onCreateView has created both views.
 */
package com.WelneDor.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WelneDor.app.R;
import com.zenmeren.cointeractiveviewer.BaseCOIFragment;
import com.zenmeren.cointeractiveviewer.BaseCOIFragmentActivity;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.commons.i18n.ILocaleUpdatable;

/**
 * The README's example of LAUNCH_MODE CUSTOM_VIEW: the app's own start screen, built on the library's
 * base screens, with a button to the libraries.
 */
public class CustomViewActivity extends BaseCOIFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager restores the fragment itself, so adding one only
		// on a first start keeps a second copy from being stacked on top.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new WelcomeFragment()).commit();
		}
	}

	public static class WelcomeFragment extends BaseCOIFragment implements ILocaleUpdatable {

		private TextView title;

		private Button librariesButton;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			// These are raw pixels on all four sides, while setTextSize below is in scaled pixels.
			layout.setPadding(32, 32, 32, 32);
			title = new TextView(getActivity());
			title.setTextSize(28);
			layout.addView(title);
			librariesButton = new Button(getActivity());
			librariesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The libraries menu opens on top of this screen, which stays beneath it.
					startActivity(new Intent(getActivity(), LibrariesMenuActivity.class));
				}
			});
			layout.addView(librariesButton);
			return layout;
		}

		@Override
		public void refreshLanguage() {
			title.setText(getTranslatedResource(R.string.app_name));
			librariesButton.setText(getTranslatedResource(R.string.TR_PROYECTOS));
		}
	}
}
