package com.valbevia.eduapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric, its host here, against the stand-in server: the manifest's
 * launcher activity and the screen of its current tab, whose texts it prints and whose picture it
 * saves as target/screen.png. Run with `mvn test -Dtest=AppStart`; no plain test run picks it up.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + server.baseUrl());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// TabHost is shadowed by the host: the current tab's screen is started from its Intent
		TabHost tabs = ((TabActivity) home).getTabHost();
		Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		Activity screen = Robolectric.buildActivity(
				Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab)
				.setup().get();
		waitFor(() -> true);
		System.out.println("== " + home.getClass().getSimpleName() + " / " + screen.getClass().getSimpleName());
		View root = home.getWindow().getDecorView();
		print(root, "");
		View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		print(content, "  ");

		View frame = home.findViewById(android.R.id.tabcontent);
		content.measure(View.MeasureSpec.makeMeasureSpec(frame.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(frame.getHeight(), View.MeasureSpec.EXACTLY));
		content.layout(0, 0, frame.getWidth(), frame.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		int[] at = new int[2];
		frame.getLocationInWindow(at);
		canvas.translate(at[0], at[1]);
		content.draw(canvas);
		File png = new File(System.getProperty("user.dir"), "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + png);
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
		if (text != null && text.length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
