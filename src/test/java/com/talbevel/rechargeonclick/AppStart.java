/*
 * Runs the app's real launch path once under Robolectric with native graphics. It starts
 * RechargeServer on the port named in R.string.api, builds the launcher activity and advances the
 * main looper until the splash screen starts another activity. It then builds that activity from
 * the started intent, draws its window into a bitmap and writes it as a PNG. The server is stopped
 * in finally, so a failed launch still frees the port.
 */
package com.talbevel.rechargeonclick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rechargeserver.RechargeServer;

/**
 * Starts the app as the phone would, with the recharge server's stand-in on this machine:
 * mvn -q test -Dtest=AppStart. It launches the LAUNCHER activity, lets the splash animation run,
 * opens the screen the app asks for, saves it as target/screen.png and prints its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		String api = RuntimeEnvironment.getApplication().getString(R.string.api);
		// Only the port is taken from the API URL; the app builds its requests from the same URL,
		// so they reach this server.
		RechargeServer server = new RechargeServer(Uri.parse(api).getPort()).start();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
			Intent next = null;
			// Idles in steps of 100 ms, at most 100 times, which gives the splash animation up to
			// 10 s of clock time to start the next activity.
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(splash).getNextStartedActivity();
			}
			if (next == null) {
				throw new AssertionError("the splash screen opened no activity");
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> shown = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(shown, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			View root = screen.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("The app shows " + shown.getSimpleName() + " (server " + api + "), saved as target/screen.png");
		} finally {
			server.stop();
		}
	}
}
