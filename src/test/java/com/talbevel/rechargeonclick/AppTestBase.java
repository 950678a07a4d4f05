package com.talbevel.rechargeonclick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevel.rechargeonclick.util.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import rechargeserver.RechargeServer;

/**
 * Shared steps of the app's tests: AsyncTasks run their background part at once, so a test only
 * idles the main looper to see their result; the recharge server's stand-in can be started on the
 * port that R.string.api names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected RechargeServer server;

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	protected void startServer() throws Exception {
		server = new RechargeServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api)).getPort()).start();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	protected static void clickItem(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	protected static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Saves a login as LogIn does, then opens MainActivity. */
	protected static MainActivity mainAs(String userId, String level, String merchantId, String credit) {
		Activity context = Robolectric.setupActivity(Activity.class);
		User.SaveUserLogInActivity(context, true, userId, level, merchantId);
		User.SaveUserCredit(context, credit);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}
}
