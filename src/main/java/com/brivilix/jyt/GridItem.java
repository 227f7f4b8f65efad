/*
 * Holds one photo entry for a grid: its file path, thumbnail bitmap, comment and source, plus an
 * upload flag that starts false and changes only through setUpload.
 */
package com.brivilix.jyt;

import android.graphics.Bitmap;

public class GridItem {
	
	public static final String FROM_CAMERA = "camera";
	public static final String FROM_SD = "sd";
	
	private String filePath;
	private String comment;
	private Bitmap thumbBmp;
	private String from = "";
	private boolean isUpload; 
	
	/**
	 * Without a source argument, the entry is marked as coming from the camera.
	 */
	public GridItem(String filePath, Bitmap thumbBmp, String comment){
		this.filePath = filePath;
		this.thumbBmp = thumbBmp;		
		this.comment = comment;
		isUpload = false;
		from = FROM_CAMERA;
	}
	
	public GridItem(String filePath, Bitmap thumbBmp, String comment, String from) {
		this.filePath = filePath;
		this.thumbBmp = thumbBmp;		
		this.comment = comment;
		isUpload = false;
		this.from = from;
	}
	
	public String getFilePath(){
		return filePath;
	}
	
	public String getComment(){
		return comment;
	}
	
	public Bitmap getThumbBmp(){
		return thumbBmp;
	}
	
	public String getFrom(){
		return from;
	}
	
	public boolean isUploaded(){
		return isUpload;
	}
	
	public void setUpload(boolean bFlag){
		isUpload = bFlag;
	}	
	
	

}
