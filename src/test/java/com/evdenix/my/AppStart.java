package com.evdenix.my;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's "start" command (mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false).
 * Starts the server stand-in and the app, prints the home screen's visible buttons and, once its logo
 * is shown, draws it to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		List<TextView> found = new ArrayList<>();
		buttons(root, found);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < found.size(); i++) {
			Rect r = rect(found.get(i));
			boolean covered = false;
			for (TextView over : found.subList(i + 1, found.size())) covered |= rect(over).contains(r.centerX(), r.centerY());
			if (!covered) shown.append("\n  [").append(found.get(i).getText()).append(']');
		}
		System.out.println("My Evdenix home screen, server stand-in at " + activity.getString(R.string.config_ws_url) + "\nButtons:" + shown);

		TestSupport.shows(root.findViewById(R.id.logo));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the end of Picasso's fade-in
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots", "home.png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file.getAbsolutePath());
	}

	/** Clickable texts in drawing order; one drawn later over a button's centre hides it (the home's covers). */
	private static void buttons(View view, List<TextView> found) {
		if (!view.isShown()) return;
		if (view instanceof TextView && view.isClickable()) found.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) buttons(((ViewGroup) view).getChildAt(i), found);
	}

	private static Rect rect(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
	}
}
