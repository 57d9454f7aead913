/*
 * Holds one offer's id, active flag, app path, name, description, image path and category as
 * package-visible fields that the adapter reads directly.
 */
package com.pelnolor;

public class View_Offer_info 
{
	String app_path;
	String app_name;
	String app_desc;
	String app_imgpath;
	Integer offer_category;
	Integer app_id;
	Integer active;
	public View_Offer_info(Integer app_id,Integer active,String app_path,String app_name,String app_desc,String app_imgpath,Integer offer_category) 
	{		
		super();
		this.app_id = app_id;	
		this.active = active;
		this.app_path = app_path;
		this.app_name = app_name;	
		this.app_desc = app_desc;
		this.app_imgpath = app_imgpath;	
		this.offer_category = offer_category;		 		
	}
	
	

}
