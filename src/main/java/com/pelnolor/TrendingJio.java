/*
 * Lists the stored offers whose category is 2, reading only what SplashScreen saved. onCreateView
 * keeps its views, context, activity, helper and a new list in static fields, then starts a task.
 * The task's background step immediately posts one runnable to the UI thread. That runnable
 * empties the list view, rebuilds the list from matching table rows, installs a new shared adapter
 * in CommonUtilities, and shows either the rows or a "No Apps Found." message.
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

public class TrendingJio extends Fragment {
	
	Button btn_retry;
	static Cursor cursor;
	/**
	 * These are static so the static helpers and the nested static task can use them; every new
	 * view overwrites the previous references.
	 */
	static ListView listview;
	static RelativeLayout rl_hide;
	static TextView empty;
	ConnectionDetector cd;
	
	static Context mContext;
	static Activity mActivity;
	
	

	protected static LocalDBHelper DB = null;
	static ArrayList<View_Offer_info> view_offer_info;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	      Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.trendingjio, container, false);
	    listview = (ListView) rootView.findViewById(R.id.listview_offer);
	    empty = (TextView) rootView.findViewById(R.id.empty1);
	    rl_hide = (RelativeLayout) rootView.findViewById(R.id.rl_hide);
	    btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
		btn_retry.setVisibility(View.GONE);
	    empty.setVisibility(View.GONE);
		// The application context feeds the helper and the adapters; the activity reference exists
		// only to call runOnUiThread.
		mContext = getActivity().getApplicationContext();
		mActivity = getActivity();
		DB = new LocalDBHelper(mContext);
		view_offer_info = new ArrayList<View_Offer_info>();
		
		new Async_Offers_task().execute();
	    
	    return rootView;
	  }
	
	
	/**
	 * Selects the rows whose category is 2, keeps their table order and appends each to the list
	 * that fn_clear_offers_grid has just replaced. When the read throws, the catch stays silent
	 * and the shared adapter remains the empty one.
	 */
	public static void fn_bind_adapter(Context cn) {

		try
		{
			SQLiteDatabase db = DB.getWritableDatabase();
		
				String selectQuery = "SELECT * FROM " +LocalDBHelper.DATABASE_TABLE_NAME_OFFER+ " Where offer_category = 2";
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
	 * Shows an empty adapter first, so rows from the earlier load are gone before the new read
	 * starts.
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
				// The runnable touches views, so it must run on the UI thread. As a result the
				// SQLite read runs there too, and the background step itself does nothing else.
				mActivity.runOnUiThread(new Runnable() {
				    public void run() {
				    	
				    	fn_clear_offers_grid();
				    	
				    	fn_bind_adapter(mContext);
				    	
				    	listview.setAdapter(CommonUtilities.view_offer_adapter);
				    	
				    	CommonUtilities.view_offer_adapter.notifyDataSetChanged();
				    	// This is empty when no stored row has category 2, or when the read in
				    	// fn_bind_adapter failed and the empty adapter from the clear step is
				    	// still set.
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
