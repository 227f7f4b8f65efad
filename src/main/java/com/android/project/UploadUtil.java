/*
 * Builds a multipart/form-data body in memory with one part around a file's bytes and posts it
 * with HttpUtil.post. Camera shots are re-encoded as JPEG first.
 */
package com.android.project;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivilix.jyt.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 以multipart/form-data方式上传一个文件
 */
public class UploadUtil {

	/**
	 * Posts the file as the form field "file" and returns the server's reply ("1" = stored), or ""
	 * when the status is not 200. A camera shot is full size, so it is sent re-encoded as JPEG;
	 * other files are sent as they are.
	 */
	public static String uploadFile(File file, String url, boolean isCamera) throws IOException {
		byte[] data;
		String name = file.getName();
		if (isCamera) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
			data = jpeg.toByteArray();
			// Swaps the last extension for .jpg to match the re-encoded bytes: "IMG1.png" becomes
			// "IMG1.jpg", "a.b.png" becomes "a.b.jpg", and a name with no dot just gets ".jpg"
			// appended.
			name = name.replaceFirst("\\.[^.]*$", "") + ".jpg";
		} else {
			data = HttpUtil.readAll(new FileInputStream(file));
		}
		// The boundary includes the current time so it is unlikely to occur inside the file bytes.
		// The same string must open the part and, followed by "--", close the body.
		String boundary = "----POP" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(data);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		// Uploads get a 60 s read timeout, against 20 s for form posts.
		String reply = HttpUtil.post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), 60000);
		return reply == null ? "" : reply;
	}
}
