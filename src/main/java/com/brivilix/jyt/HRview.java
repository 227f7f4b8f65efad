/*
 * Shows one knowledge entry, named by the A_ID extra, in a WebView. init turns on JavaScript,
 * keeps clicked links inside the view, closes the screen on a load error and dismisses dialog 0,
 * which onCreate shows before loading. The back image reopens HR with the userid passed along and
 * finishes this screen, while the hardware back key first walks the WebView history.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltenor.einstallation.R;

public class HRview extends Activity {
	private WebView wvInstallInfo;
	private String A_ID;// 条目编号

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.hrview);
		ImageView black = (ImageView) findViewById(R.id.black);
		black.setImageDrawable(getResources().getDrawable(R.drawable.back));
		black.setOnClickListener(new OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						// Starts a new HR with the same userid instead of returning to an earlier
						// one, then finishes this screen.
						Intent intent = new Intent();
						intent.setClass(HRview.this, HR.class);
						intent.putExtra("userid", HRview.this.getIntent().getStringExtra("userid"));
						startActivity(intent);
						HRview.this.finish();
					}
				});
		
		wvInstallInfo = (WebView) findViewById(R.id.installinfo);
		A_ID = getIntent().getStringExtra("A_ID");
		init();
		showDialog(0);
		loadurl(wvInstallInfo, HttpUtil.baseUrl + "knowledgeview.asp?A_ID="
				+ A_ID);
		

	}
	
	/**
	 * 初始化WebView
	 */
	public void init() {
		
		wvInstallInfo.getSettings().setJavaScriptEnabled(true);
		// 滚动条显示在内容区域内
		wvInstallInfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		wvInstallInfo.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView wv, String url) {
				// Links are loaded here rather than by the system, and returning true stops the
				// default handling.
				loadurl(wv, url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(HRview.this,
						"服务器响应异常,请稍后再试!", Toast.LENGTH_LONG)
						.show();
					finish();
			}
		});

		wvInstallInfo.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView wv, int progress) {
				// Closes the loading dialog shown in onCreate once the page has finished.
				if (progress == 100) {
					dismissDialog(0);
				}
				super.onProgressChanged(wv, progress);
			}
		});
	}
	
	
	/**
	 * 实体返回键响应操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back walks the page history; with no history left, or for any other key, the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvInstallInfo.canGoBack()) {
			wvInstallInfo.goBack();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * URL加载(异步加载，在UI线程上)
	 */
	public void loadurl(final WebView wv, final String url) {
		// Uses the WebView's own post, so the load runs on the UI thread after the current
		// callback returns.
		wv.post(new Runnable() {
			public void run() {
				wv.loadUrl(url);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// 创建一个Dialog并设置相关属性
		return DialogUtil.getDialog(this,"公告", "正在加载...");

	}
}
