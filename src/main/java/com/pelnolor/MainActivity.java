/*
 * Shows the Top tab on first creation, then swaps the Top or Trending fragment into one container
 * on each button click. The lucky list is filled once, at creation, from the local database table.
 */
package com.pelnolor;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Main screen: Top and Trending tabs sharing one container, and the cached lucky list below them.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	ListView listview_lucky;
	LocalDBHelper DB;
	ArrayList<View_Lucky_Info> view_lucky_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		findViewById(R.id.btn_top).setOnClickListener(this);
		findViewById(R.id.btn_trending).setOnClickListener(this);
		listview_lucky = (ListView) findViewById(R.id.listview_lucky);
		
		// After recreation the fragment manager restores the tab that was shown, and replacing it
		// here would reset it to Top.
		if (savedInstanceState == null)
		{
			show_tab(new TopJio());
		}
		
		DB = new LocalDBHelper(this);
		view_lucky_info = new ArrayList<View_Lucky_Info>();
		// Columns are looked up by name, so their order in the table does not matter; an empty
		// table leaves the list empty.
		Cursor cursor = DB.rawQuery("SELECT * FROM " + LocalDBHelper.DATABASE_TABLE_NAME_LUCKY, null);
		while (cursor.moveToNext())
		{
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String createdon = cursor.getString(cursor.getColumnIndex("createdon"));
			view_lucky_info.add(new View_Lucky_Info(name, createdon));
		}
		cursor.close();
		DB.close();
		
		listview_lucky.setAdapter(new View_Lucky_Adapter(this, view_lucky_info));
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
			case R.id.btn_top:
				show_tab(new TopJio());
				break;
			case R.id.btn_trending:
				show_tab(new TrendingJio());
				break;
		}
	}
	
	private void show_tab(Fragment fragment) {
		// replace removes whatever fragment the container holds, so only one tab shows at a time.
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
}
