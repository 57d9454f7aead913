/*
 * Checks the main screen under Robolectric. Each test starts the local offers server with a data
 * file, opens the app through the splash screen and reads the rows that the offer and lucky lists
 * have laid out.
 */
package com.pelnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Every test sets the server through AppHost.start, so stopping it here closes its ports
	 * before the next test opens new ones.
	 */
	@After
	public void stopServer() {
		AppHost.server.stop();
	}

	private static MainActivity open(String dataFile) throws Exception {
		AppHost.start(dataFile);
		return AppHost.launch();
	}

	/**
	 * Only rows that the ListView has laid out as children are read, so offers outside the visible
	 * area are not counted.
	 */
	private static List<String> names(MainActivity main) {
		List<String> names = new ArrayList<String>();
		for (View row : AppHost.rows(main, R.id.listview_offer)) {
			names.add(AppHost.text(row, R.id.tv_appname));
		}
		return names;
	}

	@Test
	public void topTabListsCategoryOneOffersAndCutsLongDescriptions() throws Exception {
		MainActivity main = open("stubs/offers.json");
		assertEquals(List.of("Cricket Live", "Daily News"), names(main));
		List<View> rows = AppHost.rows(main, R.id.listview_offer);
		assertEquals("Live scores and match highlights.", AppHost.text(rows.get(0), R.id.tv_appdesc));

		ListView list = main.findViewById(R.id.listview_offer);
		String full = ((View_Offer_info) list.getItemAtPosition(1)).app_desc;
		TextView description = rows.get(1).findViewById(R.id.tv_appdesc);
		// Expected text: the description cut at the first space at or after index 150, plus the
		// suffix. For example, a space at 153 keeps chars 0 to 152.
		assertEquals(full.substring(0, full.indexOf(' ', 150)) + "(View More)", description.getText().toString());
		description.performClick();
		assertEquals(full, description.getText().toString());
	}

	@Test
	public void topTabWithoutCategoryOneOffersShowsNoAppsFound() throws Exception {
		MainActivity main = open("src/test/data/trending_only.json");
		TextView empty = main.findViewById(R.id.empty1);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No Apps Found.", empty.getText().toString());
		assertEquals(List.of(), names(main));
	}

	@Test
	public void trendingTabListsCategoryTwoOffers() throws Exception {
		MainActivity main = open("stubs/offers.json");
		main.findViewById(R.id.btn_trending).performClick();
		// The click only commits a fragment transaction, and settle turns the looper and waits for
		// any AsyncTask before the rows are read.
		AppHost.settle();
		assertEquals(List.of("Music Box", "Photo Studio"), names(main));
	}

	@Test
	public void downloadOpensTheOffersRedirect() throws Exception {
		MainActivity main = open("stubs/offers.json");
		// Row 1 is the second Top offer, and its redirect ends with its id, 102.
		AppHost.rows(main, R.id.listview_offer).get(1).findViewById(R.id.btn_download).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://redirect.example/jio/r.php?ruid=102", view.getDataString());
	}

	@Test
	public void offerImageShowsTheServedImageOrElseTheLauncherIcon() throws Exception {
		MainActivity main = open("stubs/offers.json");
		List<View> rows = AppHost.rows(main, R.id.listview_offer);
		// Images arrive from a background thread through a posted runnable, so the test polls
		// until the drawable is no longer the launcher icon.
		assertTrue(AppHost.waitFor(() -> AppHost.imageLoaded(rows.get(0))));
		Bitmap served = ((BitmapDrawable) ((ImageView) rows.get(0).findViewById(R.id.img_app)).getDrawable()).getBitmap();
		assertEquals(32, served.getWidth());
		assertEquals(0xFF1565C0, served.getPixel(16, 16));
		assertFalse(AppHost.imageLoaded(rows.get(1)));
	}

	@Test
	public void luckyListShowsEachCachedEntry() throws Exception {
		MainActivity main = open("stubs/offers.json");
		List<String> lucky = new ArrayList<String>();
		for (View row : AppHost.rows(main, R.id.listview_lucky)) {
			lucky.add(AppHost.text(row, R.id.tv_name) + "|" + AppHost.text(row, R.id.tv_date));
		}
		// MainActivity's query has no ORDER BY, so this order is the order the rows come back from
		// the table.
		assertEquals(List.of("Asha Verma|2026-12-01", "Ravi Kumar|2026-12-05"), lucky);
	}
}
