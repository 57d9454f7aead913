/*
 * Checks the splash screen under Robolectric: which activity it starts, its toast and button
 * states, and the rows cached in tbl_offer and tbl_lucky. The cases are two normal launches in a
 * row, no network, an empty offer list and a stopped server.
 */
package com.pelnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@After
	public void stopServer() {
		AppHost.server.stop();
	}

	/** The cached rows, each as its columns joined with "|". */
	private static List<String> cached(String query) {
		Cursor cursor = new LocalDBHelper(RuntimeEnvironment.getApplication()).rawQuery(query, null);
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// Each column is read as a string and joined in query order. For example, id,
			// offer_name and offer_category give 101|Cricket Live|1.
			StringBuilder row = new StringBuilder(cursor.getString(0));
			for (int i = 1; i < cursor.getColumnCount(); i++) {
				row.append('|').append(cursor.getString(i));
			}
			rows.add(row.toString());
		}
		cursor.close();
		return rows;
	}

	private static void assertOpensMain(SplashScreen splash) {
		// getNextStartedActivity returns null when nothing was started, and then next.getComponent
		// throws and fails the test at this point.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The splash stays open with the spinner hidden and the retry button shown. */
	private static void assertStaysWithRetry(SplashScreen splash) {
		assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_retry).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.firstBar).getVisibility());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void launchCachesOffersAndLuckyEntriesAndOpensMainAndRelaunchReplacesThem() throws Exception {
		AppHost.start("stubs/offers.json");
		List<String> offers = List.of("101|Cricket Live|1", "102|Daily News|1", "201|Music Box|2", "202|Photo Studio|2");
		List<String> lucky = List.of("Asha Verma|2026-12-01", "Ravi Kumar|2026-12-05");
		// The second pass runs on the rows left by the first pass, so equal lists show that a
		// relaunch replaces the cached rows instead of adding duplicates.
		for (int launch = 0; launch < 2; launch++) {
			SplashScreen splash = AppHost.launchSplash();
			assertOpensMain(splash);
			assertEquals(offers, cached("SELECT id, offer_name, offer_category FROM tbl_offer ORDER BY id"));
			assertEquals(lucky, cached("SELECT name, createdon FROM tbl_lucky ORDER BY name"));
		}
	}

	@Test
	public void noConnectionShowsRetryWhichFetchesOnceTheNetworkIsBack() throws Exception {
		AppHost.start("stubs/offers.json");
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The original network is kept so it can be put back before the retry.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network info, ConnectionDetector reports false before any request is
		// sent.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		SplashScreen splash = AppHost.launchSplash();
		assertEquals("Internet Connection Error!!", ShadowToast.getTextOfLatestToast());
		assertStaysWithRetry(splash);

		shadowOf(connectivity).setActiveNetworkInfo(network);
		splash.findViewById(R.id.btn_retry).performClick();
		// The retry starts the fetch again, and settle waits for its AsyncTask and any posted work
		// before the started activity is checked.
		AppHost.settle();
		assertOpensMain(splash);
	}

	@Test
	public void noOffersShowsToastAndRetryButStoresLuckyEntries() throws Exception {
		AppHost.start("src/test/data/no_offers.json");
		SplashScreen splash = AppHost.launchSplash();
		assertEquals("No Offers Found!!", ShadowToast.getTextOfLatestToast());
		assertStaysWithRetry(splash);
		// Lucky rows are stored even when the offer list is empty, so each list is cached on its
		// own.
		assertEquals(List.of("Mina Shah|2026-12-10"), cached("SELECT name, createdon FROM tbl_lucky"));
	}

	@Test
	public void unreachableServerShowsRetry() throws Exception {
		AppHost.start("stubs/offers.json");
		// Stopping the server also closes the proxy port, so any request to it fails to connect.
		AppHost.server.stop();
		assertStaysWithRetry(AppHost.launchSplash());
	}
}
