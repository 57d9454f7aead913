/*
 * Shows a list of View_Lucky_Info entries, one inflated row per entry with its name and creation
 * date. It keeps a reference to the list it is given rather than a copy, so later changes by the
 * list's owner appear after notifyDataSetChanged.
 */
package com.pelnolor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class View_Lucky_Adapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<View_Lucky_Info> mViewluckyDetail;
	ConnectionDetector cd;
	String urlParameters, targetURL, ActionURL, getResponse;
	Activity mActivity;
	Dialog dialog;
	Cursor cursor;
	ProgressBar pb;
	
	public View_Lucky_Adapter(Context context,
			ArrayList<View_Lucky_Info> ViewluckyDetail) {

		try
		{
			mContext = context;
			mViewluckyDetail = ViewluckyDetail;
			cd = new ConnectionDetector(mContext);
		}catch(Exception e)
		{
			
		}
	}

	@Override
	public int getCount() {
		
		return mViewluckyDetail.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mViewluckyDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so only the position tells rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		try
		{
			// A recycled row is reused as is and only its two texts are replaced, so each row must
			// set both fields.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.view_lucky_grid_rows, null);
			}
			
			View_Lucky_Info o = mViewluckyDetail.get(position);
			
			if (o != null) {
				
			
				TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
				TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
				
				
				tv_name.setText(o.name);
				tv_date.setText(o.createdon);

			}
			
		}catch(Exception e)
		{
			
		}
		
		return v;
	}

}
