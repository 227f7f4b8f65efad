/*
 * Uploads one photo file on a background thread while a progress dialog the user can't cancel
 * blocks the screen, then reports the outcome in a toast. onPreExecute shows the dialog,
 * doInBackground sends the first path through UploadUtil.uploadFile as a camera shot, and
 * onPostExecute dismisses it. The pd field carries the dialog between those steps. Only an exact
 * "1" counts as success.
 */
package com.android.project;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

/**
 * 上传编辑后的拍照图片：显示进度，完成后提示结果。
 */
public class UploadTask extends AsyncTask<String, Void, String> {
	private Context context;
	private String url;
	private ProgressDialog pd;

	public UploadTask(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setMessage("图片上传中...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... paths) {
		try {
			return UploadUtil.uploadFile(new File(paths[0]), url, true);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception becomes "", which onPostExecute treats as a failure like any other
			// non-"1" reply.
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		if ("1".equals(result)) {
			Toast.makeText(context, "上传成功!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "上传失败,请稍后再试!", Toast.LENGTH_SHORT).show();
		}
	}
}
