/*
 * Copies one file to another path on its own thread. run checks that the source is a readable
 * regular file, creates the destination's folders if needed, deletes any old destination, then
 * streams the bytes across in 1024-byte chunks.
 */
package com.brivilix.jyt;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CopyFileThread extends Thread {
	private String srcFileName,dstFileName;
	
	public CopyFileThread(String src,String dst){
		this.srcFileName=src;
		this.dstFileName=dst;
	}
	
	@Override
	public void run(){
		File srcFile=new File(srcFileName);
		File dstFile=new File(dstFileName);
		// A missing or unreadable source ends the thread without touching the destination.
		if(srcFile==null||dstFile==null||!srcFile.exists()||
				!srcFile.isFile()||!srcFile.canRead())
			return ;
		if(!dstFile.getParentFile().exists())
			dstFile.getParentFile().mkdirs();
		if(dstFile.exists()) dstFile.delete();
		// Any exception during the copy is only logged, and run returns normally.
		try{
			FileInputStream fis=new FileInputStream(srcFile);
			FileOutputStream fos=new FileOutputStream(dstFile);
			int c;
			byte[] b=new byte[1024];
			while((c=fis.read(b))>0){
				fos.write(b, 0, c);
			}
			fis.close();
			fos.close();
			
		}catch(Exception ex){
			Log.w("CopyFileThrad", "Copy file error "+ex.toString());
		}
	}
}
