/*
 * Downloads one picture and shows it with pinch zoom and its caption. The address and caption come
 * from the intent. The runnable starts an HttpPictureThread with the address and the handler. A
 * what==3 message carries the Bitmap, which is put into the ImageView, wrapped in a
 * PhotoViewAttacher and shown above the caption text. onDestroy releases the attacher.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.einstallation.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class OrderPictureBigOne extends Activity {

	private PhotoViewAttacher mAttacher;
	private String picaddr;
	private String piccomment;

	private Handler handler;
	private Runnable runnable_orderpicture;

	private int count_orderpicture = 0;
	private int picturedata = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.orderpicturebigone);

		picaddr = getIntent().getStringExtra("picaddr");
		Log.d("volley", picaddr);

		// replace drops every occurrence, so "a_sl.jpg" becomes "a.jpg" before the download.
		if (picaddr.contains("_sl")) {
			picaddr = picaddr.replace("_sl", "");
		}

		piccomment = getIntent().getStringExtra("piccomment");

		// 顶部拨打热线电话
		View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				call("4000000000");
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// 图片大图
				if (msg.what == 3) {
					try {
						ImageView view = (ImageView) findViewById(R.id.bigpic);
						view.setImageBitmap((Bitmap) msg.obj);
						view.setPadding(0,10,0,0);
						
						// 使用了双指缩放插件
						mAttacher = new PhotoViewAttacher(view);

						TextView bigpictext = (TextView) findViewById(R.id.bigpictext);
						bigpictext.setText(piccomment);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (picturedata > 0) {
					handler.postDelayed(runnable_orderpicture, 200);
				}

			}
		};

		handler.postDelayed(runnable_orderpicture, 500);// 执行runnable

		runnable_orderpicture = new Runnable() {
			public void run() {
				// From the second run on, any pending copy of this runnable is removed before a
				// new download starts.
				if (count_orderpicture > 0) {
					handler.removeCallbacks(this);
				}
				new Thread(new HttpPictureThread(picaddr, handler)).start();
				count_orderpicture = 1;
			}
		};

		initBackButton();
	}

	// 拨打电话
	public void call(String telephone) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + telephone));
		Log.e("MyInstallTaskWeb=====>", telephone);
		startActivity(intent);
	}

	// 返回图标
	private void initBackButton() {
		View back = findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Every return to the screen posts the runnable, so the picture is downloaded again.
		handler.post(runnable_orderpicture);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mAttacher stays null when no bitmap ever arrived.
		if (mAttacher != null) {
			// 释放双指缩放插件的资源
			mAttacher.cleanup();
		}
	}
}
