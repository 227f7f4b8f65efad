/*
 * Uploads, one after another on its own thread, the files of grid items not yet marked uploaded,
 * and reports the indexes that failed. Items that upload successfully are marked as uploaded on
 * the shared GridItem objects themselves.
 */
package com.brivilix.jyt;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.project.UploadUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UploadBatchThread extends Thread {
	private String url;
	private List<GridItem> fileNames;
	private Handler handler;

	public UploadBatchThread(String url, List<GridItem> fileNames,
			Handler handler) {
		this.fileNames = fileNames;
		this.url = url;
		this.handler = handler;
	}

	public void run() {
		Message msg = new Message();
		int len = fileNames.size();
		List<Integer> failUploadIndexArray = new ArrayList<Integer>();

		// Starts at index 1, so the item at index 0 is never sent.
		for (int i = 1; i < len; i++) {
			try {
				// 已经上传过就不再上传
				if (!fileNames.get(i).isUploaded()) {
					// The item's comment is GBK-encoded and appended to the base url as a query
					// parameter.
					String tmpurl = url
							+ "&comment="
							+ URLEncoder.encode(
									fileNames.get(i).getComment(), "gbk");
					Log.w("UploadBatchThread", tmpurl);

					String rtnStr = UploadUtil.uploadFile(new File(fileNames
							.get(i).getFilePath()), tmpurl, fileNames.get(i)
							.getFrom().equalsIgnoreCase(GridItem.FROM_CAMERA));
					// Only the reply "1" counts as success. Any other reply, or an exception, adds
					// the index to the failure list.
					if (rtnStr.equals("1")) {
						fileNames.get(i).setUpload(true);
					} else {
						failUploadIndexArray.add(i);
					}
				}
			} catch (Exception ex) {
				failUploadIndexArray.add(i);
			}

		}
		// what is always 1, even when every upload failed; an empty list means all pending items
		// were sent.
		msg.what = 1;// 数据加载成功
		msg.obj = failUploadIndexArray;
		if (handler != null)
			handler.sendMessage(msg);
	}
}
