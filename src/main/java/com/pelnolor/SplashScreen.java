/*
 * Shows a progress bar while a background task empties both local tables, posts the device's
 * Android ID to a remote endpoint and parses the JSON reply. Entries under "applist" go into a
 * static list, the offer table and a new shared offer adapter in CommonUtilities. Entries under
 * "luckylist" go into a second static list and the other table. When "appvalue" is "true",
 * onPostExecute opens MainActivity and closes this screen. With no connection, or on any
 * exception, the bar is hidden and a retry button starts the same task again.
 */
package com.pelnolor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends Activity implements View.OnClickListener {

	Context mContext;
	ConnectionDetector cd;
	private ProgressBar firstBar = null; 
	
	Button btn_retry;
	
	String records;
	String recordslucky;
	String urlParameters, targetURL, ActionURL, getResponse;
	
	/**
	 * These fields are static, so the helper and both lists outlive this activity instance;
	 * onCreate replaces them on each launch.
	 */
	protected static LocalDBHelper DB = null;
	static ArrayList<View_Offer_info> view_offer_info;
	static ArrayList<View_Lucky_Info> view_lucky_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.splashscreen);
		
			mContext = this;
			
			cd = new ConnectionDetector(mContext);
			DB = new LocalDBHelper(mContext);
			
			firstBar = (ProgressBar) findViewById(R.id.firstBar);
			btn_retry = (Button)findViewById(R.id.btn_retry);
			
			view_offer_info = new ArrayList<View_Offer_info>();
			view_lucky_info = new ArrayList<View_Lucky_Info>();
			
			btn_retry.setOnClickListener(this);
			
			// Only the failure branches of the task make this button visible again.
			btn_retry.setVisibility(View.GONE);
			
			
			new Async_Offers_new().execute();
			 
		}catch(Exception e)
		{
			
		}
	} // end of onCreate()
	
	/**
	 * Deletes the rows but keeps the tables, so each load starts empty and never mixes with an
	 * earlier reply. It runs before the connection check, so an offline launch also leaves both
	 * tables empty.
	 */
	private void truncateoffertable() {
		try
		{
			SQLiteDatabase db = DB.getWritableDatabase();
					
				db.execSQL("DELETE FROM " +LocalDBHelper.DATABASE_TABLE_NAME_OFFER);
				
				db.execSQL("DELETE FROM " +LocalDBHelper.DATABASE_TABLE_NAME_LUCKY);
					
				db.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	// OnClick Listeners...
	@Override
	public void onClick(View v) {
	
		switch (v.getId()) 
		{
			case R.id.btn_retry:
				{
					new Async_Offers_new().execute();
				}
				break;
				
			
			
		}		
	}
	
	
	
	/**
	 * Called once per parsed offer. Each call opens and closes the writable database. The table
	 * has no key, so a repeated id is stored as a second row.
	 */
	public void fn_add_offers_locally(Integer id, String offer_url, String offer_name, String image_url, String offer_desc, Integer offer_category) {

		SQLiteDatabase db = DB.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("id", id); 
		values.put("offer_name", offer_name); 
		values.put("offer_url", offer_url); 
		values.put("image_url", image_url);
		values.put("offer_desc", offer_desc);
		values.put("offer_category", offer_category);
		
		try
		{
			
			// Inserting into database
			db.insert(LocalDBHelper.DATABASE_TABLE_NAME_OFFER, null, values);
			db.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
   /**
    * Follows the same pattern for the second table: one row per call, and both values are stored
    * as text exactly as received.
    */
   public void fn_add_lucky_locally(String name, String createdon) {

		
		SQLiteDatabase db = DB.getWritableDatabase();

		ContentValues values = new ContentValues();
		
		values.put("name", name); 
		values.put("createdon", createdon); 
	
		
		try
		{
			
			
			db.insert(LocalDBHelper.DATABASE_TABLE_NAME_LUCKY, null, values);
			db.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	class Async_Offers_new extends AsyncTask<Void, Void, Void>{
		   

			@Override
		    protected void onPreExecute() {

				super.onPreExecute();
				
				runOnUiThread(new Runnable() {
					public void run() {
								  firstBar.setVisibility(View.VISIBLE);
					}
				});
				
		     	
		    }
			
			@Override
		    protected Void doInBackground(Void... params) {

				try
				{
					// Runs on the worker thread, so both tables and both lists are emptied before
					// any network call; a retry therefore rebuilds everything from nothing.
					truncateoffertable();
					view_offer_info.clear();
					view_lucky_info.clear();
					if (cd.isConnectingToInternet() == true) 
					{
						
					ActionURL="?action=getapplist";
					// The action travels in the URL query string, while the Android ID is built as
					// a separate parameter string for CommonUtilities.excutePost.
					targetURL = "https://offers.example/jio/ind.php"+ ActionURL;
					String android_id = Settings.Secure.getString(mContext.getContentResolver(),
	                        Settings.Secure.ANDROID_ID); 
					// The ID is URL-encoded so its characters cannot break the parameter string. A
					// null ID makes encode throw, which sends control to the catch block.
					urlParameters = "&android_id=" + URLEncoder.encode(android_id, "UTF-8");
					
					getResponse = CommonUtilities.excutePost(targetURL,	urlParameters);
					
					
					// A reply that is not a JSON object throws here and ends in the catch block,
					// which shows the retry button.
					JSONObject jObject = new JSONObject(getResponse);
					// "appvalue" must be the string "true" for the offer list to be read; any
					// other value shows a toast and the retry button and leaves the list empty.
					records = jObject.getString("appvalue");
					
					if(records.equals("true"))
					{
						JSONArray ViewOfferDetails = jObject.getJSONArray("applist");
						// Each element needs all six keys, because getInt and getString throw on a
						// missing key. One bad element skips the rest of this list and the whole
						// second list, and rows already inserted stay in the table.
						for(int i=0; i<ViewOfferDetails.length(); i++)
						{
						
							JSONObject offer = ViewOfferDetails.getJSONObject(i);
							
						
							Integer app_id = offer.getInt("id");
							String app_imgpath = offer.getString("image_url");
							String app_name = offer.getString("offer_name");
							String app_desc = offer.getString("offer_desc");
							String app_path = offer.getString("offer_url");
							Integer offer_category = offer.getInt("offer_category");
							
							
							// The second argument is always 1. The stored category is what TopJio
							// and TrendingJio later select on, 1 and 2 respectively.
							view_offer_info.add(new View_Offer_info(app_id, 1, app_path, app_name, app_desc ,app_imgpath, offer_category));
							fn_add_offers_locally(app_id, app_path, app_name, app_imgpath, app_desc, offer_category);
							
						}
						
						
						// This replaces the shared adapter; the list fragments also reassign it
						// each time they load.
						CommonUtilities.view_offer_adapter = new View_Offer_Adapter(mContext, view_offer_info);
					}
					else
					{
						
						runOnUiThread(new Runnable() {
							public void run() {
										  Toast.makeText(mContext, "No Offers Found!!", Toast.LENGTH_LONG).show();
										  btn_retry.setVisibility(View.VISIBLE);
										  firstBar.setVisibility(View.GONE);
									}
									});
					
						
					}
					
					// This key is read even when appvalue was not "true", so a reply without
					// "luckyvalue" throws and also reaches the catch block.
					recordslucky = jObject.getString("luckyvalue");
					
					if(recordslucky.equals("true"))
					{
						
						JSONArray ViewLuckyDetails = jObject.getJSONArray("luckylist");
						for(int i=0; i<ViewLuckyDetails.length(); i++)
						{
							JSONObject lucky = ViewLuckyDetails.getJSONObject(i);
							
							String name = lucky.getString("name");
							String createdon = lucky.getString("createdon");
							
							view_lucky_info.add(new View_Lucky_Info(name, createdon));
							fn_add_lucky_locally(name, createdon);
						}
							
						CommonUtilities.view_offer_adapter = new View_Offer_Adapter(mContext, view_offer_info);
					}
					
					
					
					}
					else
					{
						
						runOnUiThread(new Runnable() {
							public void run() {
										Toast.makeText(mContext, "Internet Connection Error!!", Toast.LENGTH_SHORT).show();
										
										btn_retry.setVisibility(View.VISIBLE);
										firstBar.setVisibility(View.GONE);
									}
									});
					
					}
				}catch(Exception e)
				{
					// A failed request or an answer that is not the expected JSON lets the user retry.
					runOnUiThread(new Runnable() {
						public void run() {
									btn_retry.setVisibility(View.VISIBLE);
									firstBar.setVisibility(View.GONE);
								}
								});
				}
				
				return null;
		    }

		    @Override
		    protected void onPostExecute(Void result) {
		    	
		    	try
		    	{
		    		
		    		// records is set only once "appvalue" has been read. If the task stopped
		    		// earlier, it is still null, equals throws, and the empty catch leaves the
		    		// splash screen showing its retry button.
		    		if(records.equals("true"))
				{
					Intent in = new Intent(mContext, MainActivity.class);
					// CLEAR_TOP together with finish() leaves MainActivity without this screen
					// beneath it on the back stack.
					in.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
				}
		    	
		    	}
		    	catch(Exception ex)
		    	{
		    		
		    	}
		    	
		    }
		    
		
		   
		}

}
