/*
 * Shows a web page listing knowledge entries for the logged-in user, and opens HRview for one
 * entry when the page calls back. onCreate calls init, which reads userid from MainApplication and
 * sets up the WebView, before it builds the list URL, so that userid is set in time. Dialog 0 is
 * shown before loading and dismissed when progress reaches 100. A load error shows a toast and
 * closes the screen.
 */
package com.brivilix.jyt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.teltenor.einstallation.R;

/**
 * 帮助
 * 
 * 
 */
public class HR extends Activity {
	private WebView wvInstallInfo;
	private String userid;// 用户名
	private Handler mHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.hr);
		View back = findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						 finish();
					}
				});
		
		View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new OnClickListener() {//拨打客服电话
			@Override
			public void onClick(View v) {
				 call("4001234567");
			}
		});
		
		wvInstallInfo = (WebView) findViewById(R.id.installinfo);
		init();
		showDialog(0);
		loadurl(wvInstallInfo, HttpUtil.baseUrl + "knowledgelist.asp?userid="
				+ userid);

	}
	
	/**
	 * 初始化WebView
	 */
	@SuppressLint("JavascriptInterface")
	public void init() {
		MainApplication mApplication = ((MainApplication) this
				.getApplication());
		// userid comes from the application object, not from the intent.
		userid = mApplication.getUserid();

		wvInstallInfo.getSettings().setJavaScriptEnabled(true);
		// 滚动条显示在内容区域内
		wvInstallInfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		wvInstallInfo.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView wv, String url) {
				// Every link clicked in the page is loaded in this same WebView through loadurl.
				loadurl(wv, url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(HR.this,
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

		// Page script calls demo.clickOnAndroid(id) to open HRview. The id becomes the A_ID extra
		// as text, and userid is taken from this activity's intent rather than from the field.
		wvInstallInfo.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(int valueid) {
				Intent intent = new Intent();
				intent.setClass(HR.this, HRview.class);
				intent.putExtra("userid", HR.this.getIntent().getStringExtra("userid"));
				intent.putExtra("A_ID", String.valueOf(valueid));
				startActivity(intent);
			}
		}, "demo");

	}

	/**
	 * 实体返回键响应操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back steps through the WebView history first, and leaves the screen only when there
			// is no history left.
			if (wvInstallInfo.canGoBack()) {
				wvInstallInfo.goBack();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * URL加载(异步加载，在UI线程上)
	 */
	public void loadurl(final WebView wv, final String url) {
		// Queues the load on the UI thread through mHandler, so shouldOverrideUrlLoading returns
		// before the new load starts.
		mHandler.post(new Runnable() {
			public void run() {
				wv.loadUrl(url);
			}
		});
		
	}
	
	//拨打电话
	public void call(String phone){
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
		Log.e("MyInstallTaskWeb=====>", phone);
		startActivity(intent);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// 创建一个Dialog并设置相关属性
		return DialogUtil.getDialog(this,"公告", "正在加载...");

	}
 
}
