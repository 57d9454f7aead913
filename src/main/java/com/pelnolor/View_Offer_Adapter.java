/*
 * Binds each View_Offer_info to an inflated or recycled row that shows the name, description, icon
 * and a download button. getView fills the views from the item at that position and wires two
 * click handlers: tapping the description shows its full text, and the button opens a browser on a
 * redirect address built from the offer id.
 */
package com.pelnolor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class View_Offer_Adapter extends BaseAdapter {
	private Context mContext;
	TextView cur_val;
	static Integer str_offerid,str_active;
	Cursor cursor;
	private ArrayList<View_Offer_info> mViewOfferDetail;
	ConnectionDetector cd;
	static String dwnload_file_path;
	Dialog dialog;
	ImageLoader imageLoader;	
	int downloadedSize = 0;
	int totalSize = 0;
	ProgressBar pb;
	String getResponse;
	String urlParameters;
    Activity mActivity;
    String ActionURL;
    String targetURL;
	public View_Offer_Adapter(Context context,
			               ArrayList<View_Offer_info> ViewOfferDetail) {
		
		try{
		mContext = context;
		mViewOfferDetail = ViewOfferDetail;        
        cd = new ConnectionDetector(mContext);
		}catch(Exception e){
			 
		}
	}		
	

	public int getCount() {		
		return mViewOfferDetail.size();
	}	
	

	public Object getItem(int position) {
		return mViewOfferDetail.get(position);
	}	
	

	/**
	 * Every row reports id 0, so callers cannot tell rows apart by id.
	 */
	public long getItemId(int position) {
		return 0;
	}
	

	/**
	 * A recycled convertView keeps the previous item's content, so every view is set again here.
	 * Any exception while binding is caught, and the row is returned as it stands.
	 */
	public View getView(int position, View convertView, final ViewGroup parent) {
		View v = convertView;	
		
		try{
		if(v == null) {		

			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);      	
	   		v = vi.inflate(R.layout.view_offer_grid_rows, null);   
 
		}
		
		final View_Offer_info o = mViewOfferDetail.get(position);
		
 
		
		if (o != null) {

				TextView tv_appname = (TextView) v.findViewById(R.id.tv_appname);
				final TextView tv_appdesc = (TextView) v.findViewById(R.id.tv_appdesc);
				final Button btn_download = (Button) v.findViewById(R.id.btn_download);
				final ImageView img_app = (ImageView) v.findViewById(R.id.img_app);
			  

				tv_appname.setText(o.app_name);
				// Long descriptions are cut at the first space after 150 characters
				if(o.app_desc.length() >150){
					
					// Example: a 200-character description whose first space at or after index 150
					// is at 155 shows its first 155 characters plus a blue "(View More)". With no
					// such space, indexOf gives -1 and the full text is shown.
					Integer index = o.app_desc.indexOf(" ", 150);
					if(index>0){
					tv_appdesc.setText(Html.fromHtml(o.app_desc.substring(0,index)+"<font color='#1E90FF'>(View More)</font>"));
					}
					else{
						tv_appdesc.setText(Html.fromHtml(o.app_desc));
					}
				}
				else{
					tv_appdesc.setText(Html.fromHtml(o.app_desc));
				}
				
				// Tapping replaces the shortened text with the whole description, which stays
				// until the row is bound again.
				tv_appdesc.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tv_appdesc.setText(Html.fromHtml(o.app_desc));
					}
				});
				
				
				
				btn_download.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {						
						
						 			 
							String offerid = o.app_id.toString();
							// The offer id goes in the ruid query parameter, and the address is
							// opened with ACTION_VIEW from the parent view's context.
							String Url = "http://redirect.example/jio/r.php?ruid="+offerid;
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(Url));
							parent.getContext().startActivity(intent);

								}
				});
				// Spaces become %20 so the path can be fetched as a URL. An empty path falls back
				// to the launcher icon.
				String image_url = o.app_imgpath.replaceAll(" ", "%20");
				if(!image_url.equals(""))
				{					
					imageLoader = new ImageLoader(mContext);		 		
					imageLoader.DisplayImage(image_url, img_app);
					
				}
				else
				{
					img_app.setImageResource(R.drawable.ic_launcher);
				}																									
			
				}
		
		}catch(Exception e){	
			}		 				
		
		
		return v;
		
	}
	
	/**
	 * Asks the package manager for the package's info. NameNotFoundException means the package is
	 * not installed, so false is returned.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
}
