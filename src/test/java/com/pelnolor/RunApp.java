package com.pelnolor;

import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: runs it as a phone would, with Robolectric as its host and the offers server's
 * stand-in behind it, and prints what its screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		AppHost.start("stubs/offers.json");
		MainActivity main = AppHost.launch();
		// A toast means the splash hit a connection error or found no offers.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Null means the splash started no MainActivity.
		if (main == null) {
			System.out.println("The splash screen stays open.");
			return;
		}
		print("Top", main);
		main.findViewById(R.id.btn_trending).performClick();
		// Lets the tab's fragment transaction and its list load run before printing.
		AppHost.settle();
		print("Trending", main);
		System.out.println("Lucky:");
		for (View row : AppHost.rows(main, R.id.listview_lucky)) {
			System.out.println("  " + AppHost.text(row, R.id.tv_name) + " | " + AppHost.text(row, R.id.tv_date));
		}
	}

	private static void print(String tab, MainActivity main) throws InterruptedException {
		ListView list = main.findViewById(R.id.listview_offer);
		List<View> rows = AppHost.rows(main, R.id.listview_offer);
		// Waits for the images of the rows whose offer has an image path.
		AppHost.waitFor(() -> rows.stream().allMatch(row -> AppHost.imageLoaded(row)
				|| ((View_Offer_info) list.getItemAtPosition(list.getPositionForView(row))).app_imgpath.isEmpty()));
		// An empty list prints the container's empty1 text instead.
		System.out.println(tab + ":" + (rows.isEmpty() ? " " + AppHost.text(main.findViewById(R.id.container), R.id.empty1) : ""));
		for (View row : rows) {
			System.out.println("  " + AppHost.text(row, R.id.tv_appname) + " | " + AppHost.text(row, R.id.tv_appdesc)
					+ " | image " + (AppHost.imageLoaded(row) ? "loaded" : "not loaded"));
		}
	}
}
