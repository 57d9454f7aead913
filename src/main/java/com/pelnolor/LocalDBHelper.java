/*
 * Opens the app's SQLite database at version 1 and creates an offer table and a table of name and
 * creation-date rows the first time it opens. Other classes write through getWritableDatabase and
 * read through rawQuery.
 */
package com.pelnolor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalDBHelper extends SQLiteOpenHelper {
	
	/*
	 * If any change is done in database then DATABASE_VERSION should be incremented
	 */
	public static final int 	DATABASE_VERSION 	  	= 	1;
	public static final String 	DATABASE_NAME 		  	= 	"jiofreeapps.db";	
	
	private static final String DATABASE_TABLE_CREATE_OFFER = 	"CREATE TABLE tbl_offer(id INTEGER, image_url TEXT, offer_name TEXT, offer_desc TEXT, offer_url TEXT, offer_category INT);";
	private static final String DATABASE_TABLE_CREATE_LUCKY		= 	"CREATE TABLE tbl_lucky(name TEXT, createdon TEXT);";
	LocalDBHelper DB = null;
	
	public static final String DATABASE_TABLE_NAME_OFFER 		= "tbl_offer";
	public static final String DATABASE_TABLE_NAME_LUCKY 		= "tbl_lucky";

	
	public LocalDBHelper(Context context) 
	{
		// Nothing is created here: the file and tables appear on the first getReadableDatabase or
		// getWritableDatabase call, which runs onCreate when the file is new.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		System.out.println("In constructor");
	}

	public void open(){
		
		getWritableDatabase();
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		
		try
		{
			database.execSQL(DATABASE_TABLE_CREATE_OFFER);
			database.execSQL(DATABASE_TABLE_CREATE_LUCKY);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * With this empty body, raising DATABASE_VERSION opens an existing database without changing
	 * its tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public Cursor rawQuery(String selectQuery, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(selectQuery, selectionArgs);
	}

	

}
