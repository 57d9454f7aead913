/*
 * Lists the stored offers whose category is 1 and does no network work itself, reading only what
 * SplashScreen saved. onCreateView binds its views to static fields, creates a database helper and
 * an empty list, and starts a task. The task's background step only posts work to the UI thread:
 * clear the list view, read the matching rows into a fresh list, install a new shared adapter in
 * CommonUtilities, and show either the list or a "No Apps Found." message.
 */
package com.pelnolor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

// Top Jio

public class TopJio extends Fragment {
	
	ConnectionDetector cd;
	Button btn_retry;
	/**
	 * These are static so the static methods and the static task can reach the views. Each
	 * onCreateView overwrites them with the newest layout.
	 */
	static ListView listview;
	static RelativeLayout rl_hide;
	static TextView empty;

	protected static LocalDBHelper DB = null;
	static ArrayList<View_Offer_info> view_offer_info;
	static Context mContext;
	static Activity mActivity;
	static Cursor cursor;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	      Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.topjio, container, false);
	    listview = (ListView) rootView.findViewById(R.id.listview_offer);
	    empty = (TextView) rootView.findViewById(R.id.empty1);
	    rl_hide = (RelativeLayout) rootView.findViewById(R.id.rl_hide);
	    btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
	    btn_retry.setVisibility(View.GONE);
	    
	    empty.setVisibility(View.GONE);
	    
		// The application context goes to the helper and the adapters; the activity is kept only
		// for runOnUiThread.
		mContext = getActivity().getApplicationContext();
		mActivity = getActivity();
		
		DB = new LocalDBHelper(mContext);
		view_offer_info = new ArrayList<View_Offer_info>();
		
		 
	    new Async_Offers_task().execute();
	    
	    return rootView;
	  }
	
	
	/**
	 * Reads every offer row with category 1 in table order and appends each to view_offer_info,
	 * which fn_clear_offers_grid replaces just before. Any exception, such as one from a missing
	 * column, is swallowed and leaves the empty adapter from the clear step in place.
	 */
	public static void fn_bind_adapter(Context cn) {

		try
		{
			SQLiteDatabase db = DB.getWritableDatabase();
		
				String selectQuery = "SELECT * FROM " +LocalDBHelper.DATABASE_TABLE_NAME_OFFER+ " Where offer_category = 1";
				cursor = db.rawQuery(selectQuery, null);
			
				if (cursor.moveToFirst()) {
					do {
						
						Integer id = cursor.getInt(cursor.getColumnIndex("id"));
						String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
						String offer_name = cursor.getString(cursor.getColumnIndex("offer_name"));
						String offer_desc = cursor.getString(cursor.getColumnIndex("offer_desc"));
						String offer_url = cursor.getString(cursor.getColumnIndex("offer_url"));
						Integer offer_category = cursor.getInt(cursor.getColumnIndex("offer_category"));
						
						
						view_offer_info.add(new View_Offer_info(id, 1, offer_url, offer_name, offer_desc ,image_url, offer_category));
						
					} while (cursor.moveToNext());
				}
				cursor.close();
			
			db.close();
		
				CommonUtilities.view_offer_adapter = new View_Offer_Adapter(mContext, view_offer_info);
		}catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Installs an adapter over a new empty list, so the view shows nothing until fn_bind_adapter
	 * refills view_offer_info and a new adapter is set.
	 */
	public static void fn_clear_offers_grid() {
		
		try
		{
			view_offer_info = new ArrayList<View_Offer_info>();
			
			view_offer_info.clear();
			CommonUtilities.view_offer_adapter = new View_Offer_Adapter(mContext, view_offer_info);
			listview.setAdapter(CommonUtilities.view_offer_adapter);
			CommonUtilities.view_offer_adapter.notifyDataSetChanged();
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	// Get All Offers Offers
	public static class Async_Offers_task extends AsyncTask<Void, Void, Void> {

		@Override
	    protected void onPreExecute() {

			super.onPreExecute();
	     	
	    }
		@Override
	    protected Void doInBackground(Void... params) {

			try
			{
				// Everything is posted to the UI thread because it touches views, so the database
				// read also happens there. doInBackground returns as soon as the runnable is
				// queued.
				mActivity.runOnUiThread(new Runnable() {
				    public void run() {
				    	
				    	fn_clear_offers_grid();
				    	
				    	fn_bind_adapter(mContext);
				    	
				    	listview.setAdapter(CommonUtilities.view_offer_adapter);
				    	
				    	CommonUtilities.view_offer_adapter.notifyDataSetChanged();
				    	// Whether this is empty depends on the adapter built in fn_bind_adapter,
				    	// or on the empty one from fn_clear_offers_grid if that read failed.
				    	if(CommonUtilities.view_offer_adapter.isEmpty())
						 {
				    		empty.setVisibility(View.VISIBLE);	
				    		rl_hide.setVisibility(View.VISIBLE);
							empty.setText("No Apps Found.");
						 }
				    	else
						{
							listview.setVisibility(View.VISIBLE);
							empty.setVisibility(View.GONE);	
							rl_hide.setVisibility(View.GONE);
						}
				    }
				});
		    	
			}catch(Exception e)
			{
				
			}
			
			return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	    	
	    }
	    
	
	   
	}

}
