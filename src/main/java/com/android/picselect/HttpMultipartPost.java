/*
 * Uploads a list of GridItem entries one after another on an AsyncTask background thread while a
 * horizontal ProgressDialog shows how far it has got. The loop and a helper thread share the
 * volatile counter i. The loop advances it after each item, and the helper reads it once a second
 * to nudge the bar forward during a long upload. When the loop ends, the indices that failed are
 * sent to the caller's Handler, and onPostExecute dismisses the dialog.
 */
package com.android.picselect;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.project.UploadUtil;
import com.brivilix.jyt.GridItem;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	private Context context;
	private String url;
	private List<GridItem> fileNames;
	private Handler handler;
	private ProgressDialog pd;
	private long totalSize;
	/**
	 * Index of the item being uploaded, written by the upload loop and read by the progress
	 * thread; volatile so the reader sees each increment.
	 */
	private volatile int i;

	public HttpMultipartPost(Context context, List<GridItem> fileNames, String url, Handler handler) {
		this.context = context;
		this.fileNames = fileNames;
		this.url = url;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("图片上传中...");
		pd.setCancelable(true);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		Message msg = new Message();
		final int len = fileNames.size();
		totalSize = len;
		i = 1;
		// 上传单个文件期间每秒把进度向前推一点
		new Thread(new Runnable() {
			@Override
			public void run() {
				// n counts the seconds spent on the current index and is reset whenever i moves
				// on, so the nudge restarts at each item's base percentage.
				int index = i;
				int n = 0;
				// The integer quotient stays 0 until i reaches totalSize, so this thread stops
				// once the loop has passed the last item; with 4 items, i=3 gives 0 and keeps
				// running, and i=4 gives 1 and stops.
				while ((int) (((float) i / (float) totalSize)) < 1) {
					if (i != index) {
						index = i;
						n = 0;
					}
					publishProgress((int) (((float) i / (float) totalSize) * 100) + n);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					n++;
				}
			}
		}).start();

		List<Integer> failUploadIndexArray = new ArrayList<Integer>();
		while (i < len) {
			try {
				// Items already marked uploaded are skipped, so a retry with the same list sends
				// only what is still pending.
				if (fileNames.get(i).isUploaded() == false) {
					// The comment is encoded as GBK and appended with "&", so url must already
					// carry a query string.
					String tmpurl = url + "&comment=" + URLEncoder.encode(fileNames.get(i).getComment(), "gbk");
					Log.w("UploadBatchThread", tmpurl);
					// The third argument tells uploadFile whether the item's origin matches
					// GridItem.FROM_CAMERA, ignoring case.
					String stringResult = UploadUtil.uploadFile(new File(fileNames.get(i).getFilePath()), tmpurl, fileNames
							.get(i).getFrom().equalsIgnoreCase(GridItem.FROM_CAMERA));
					// Only the exact reply "1" counts as success; any other reply is recorded as a
					// failure.
					if (!stringResult.equals("1")) {
						failUploadIndexArray.add(i);
					} else
						fileNames.get(i).setUpload(true);
				}
			} catch (Exception e1) {
				// A failed upload (network error, no reply) is reported like a refused one.
				failUploadIndexArray.add(i);
			}
			i++;
			// Reports i out of len as a percentage; with 5 items, i=3 gives 60.
			publishProgress((int) (((float) i / (float) totalSize) * 100));
		}
		// what = 1 and obj = the list of indices whose upload failed or whose reply was not "1".
		msg.what = 1;
		msg.obj = failUploadIndexArray;
		if (handler != null)
			handler.sendMessage(msg);
		// Always returns "1", the same value as msg.what.
		return msg.what + "";
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress((progress[0]));
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: " + result);
		pd.dismiss();
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
}
