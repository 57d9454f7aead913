package com.pelnolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app under Robolectric as a phone would: the offers server's stand-in behind the JVM's
 * HTTPS proxy setting, a device id, and the main looper turned until the app's work is done.
 */
class AppHost {

	static final AtomicInteger running = new AtomicInteger();
	static OffersServer server;

	static void start(String dataFile) throws Exception {
		server = new OffersServer(dataFile);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.proxyPort()));
		// The device trusts the stand-in's certificate, as if it were installed on the phone.
		HttpsURLConnection.setDefaultSSLSocketFactory(OffersServer.tls().getSocketFactory());
		// A fixed device id, so every run sends the same one.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "5f2c8e1a9b7d4c3e");
		// The app's AsyncTasks still run on AsyncTask's own pool; the count tells when they end.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted before the task is handed over, so settle never sees zero between submit and
			// start.
			running.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					// Counted down in finally, so a task that throws does not keep settle waiting
					// for the full timeout.
					running.decrementAndGet();
				}
			});
		});
	}

	/** Turns the main looper until done holds, for ten seconds at most. */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// Ten seconds from now. On timeout it returns false rather than throwing, and settle
		// ignores that result.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Advances the paused looper by 20 ms and runs what is due. The sleep lets background
			// threads move on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		return true;
	}

	/** Waits until no AsyncTask of the app runs and the main looper has nothing due. */
	static void settle() throws InterruptedException {
		waitFor(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	static SplashScreen launchSplash() throws InterruptedException {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		settle();
		return splash;
	}

	/** Launches the splash and opens the MainActivity that it starts, or returns null if none. */
	static MainActivity launch() throws InterruptedException {
		// Null when the splash started nothing, as when it stays open with retry.
		Intent next = shadowOf(launchSplash()).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		return main;
	}

	/** The rows that a list on screen shows. */
	static List<View> rows(Activity activity, int listId) {
		ListView list = activity.findViewById(listId);
		List<View> rows = new ArrayList<View>();
		// Only the children that are laid out, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	static boolean imageLoaded(View row) {
		ImageView image = row.findViewById(R.id.img_app);
		// The launcher icon is the placeholder, so any other drawable counts as a loaded image.
		return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
