/*
 * Starts the app from its launcher intent and follows each screen that finishes to the next one it
 * starts, stopping at the first screen that stays open. It then prints every visible non-empty
 * text in that screen's view tree and draws the whole window into target/screen.png.
 */
package com.WelneDor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a device does (the manifest's Application and launcher), follows the splash to
 * the next screen, prints that screen's texts and writes it to target/screen.png. Run it with
 * mvn test -Dtest=RunApp; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {

	@Test
	public void run() throws Exception {
		// The launcher intent declared in the manifest, which names the first screen to build.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// A plain activity so the loop's result is never null, even when the launcher intent is
		// missing.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// The loop ends when no screen was started or the started intent names no component.
		while (intent != null && intent.getComponent() != null) {
			Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(screenClass, intent).setup().visible().get();
			System.out.println("Screen: " + screenClass.getName());
			// Lets posted delayed work, such as a splash timer, run for two seconds of looper
			// time.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			// Only a finishing screen passes control on; a screen that stays open ends the walk.
			intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Sized from the decor view, which the w360dp-h640dp qualifier and the visible call have
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screen.png");
	}

	private static void printTexts(View view) {
		// A hidden or gone view skips its whole subtree, so hidden texts inside it are not
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
