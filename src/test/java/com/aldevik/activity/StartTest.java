/*
 * Checks start-up under Robolectric with native graphics: SplashScreen starts RootActivity and
 * finishes once its background work ends, while pressing back on it stops that start. The main
 * screen's buttons are checked for visibility and printed, and its decor view is drawn into a
 * bitmap saved as target/main-screen.png.
 */
package com.aldevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welnelor.streaming.china.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher SplashScreen opens RootActivity; prints each screen and saves the main one as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void splashOpensTheMainScreen() throws Exception {
		startListServer();
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The first child of the splash content view is a TextView, and its text is printed.
		System.out.println("screen SplashScreen: "
				+ ((TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getText());
		// waitFor returns the started intent, which must target RootActivity, and by then the
		// splash must be finishing.
		Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
		assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
		System.out.println("screen RootActivity: " + root.getTitle());
		for (int id : new int[] { R.id.btnTumu, R.id.btnUlusal, R.id.btnyabanci, R.id.cf_update, R.id.cf_favoriler,
				R.id.cf_info, R.id.cf_options }) {
			Button button = (Button) root.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			System.out.println("  button " + root.getResources().getResourceEntryName(id) + ": " + button.getText());
		}
		View screen = root.getWindow().getDecorView();
		// The decor view already has its laid-out size; in NATIVE graphics mode drawing puts real
		// pixels into the ARGB_8888 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/main-screen.png");
	}

	@Test
	public void backOnTheSplashStopsTheMainScreen() throws Exception {
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// After back, the database is still filled, which waitFor detects; another 60 seconds of
		// looper time then shows that no next activity was started.
		splash.onBackPressed();
		waitFor(() -> !names(splash).isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
