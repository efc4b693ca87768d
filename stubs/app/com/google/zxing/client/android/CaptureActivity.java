/*
 * Stand-in for the camera QR scanner of ZXing's Barcode Scanner, which is served by no package (it
 * needs a camera device): the person types what the code holds. OK returns RESULT_OK with
 * SCAN_RESULT; back cancels.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		TextView instructions = new TextView(this);
		String message = getIntent().getStringExtra("INSTRUCTIONS_MESSAGE");
		instructions.setText(message == null || message.isEmpty() ? "Type what the QR code holds" : message);
		layout.addView(instructions);
		final EditText contents = new EditText(this);
		layout.addView(contents);
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents.getText().toString()));
				finish();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
