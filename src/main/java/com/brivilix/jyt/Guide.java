/*
 * Lets a first-run user tap through the flipper's pages and reveals the start button once the last
 * page is displayed. Pressing the button stores "false" under guide_key in the preferences named
 * after load, then opens Index.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.teltenor.einstallation.R;

/**
 * 首次启动的引导页。点击翻页，最后一页的按钮记下引导已看过并进入登录页。
 */
public class Guide extends Activity {
	private ViewFlipper pages;
	private Button start;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		pages = (ViewFlipper) findViewById(R.id.viewPager);
		start = (Button) findViewById(R.id.login_button);
		pages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both checks run on every tap, so the tap that reaches the last page also shows
				// the button. With three pages, a tap on page 1 flips to page 2, and 2 == 3 - 1.
				if (pages.getDisplayedChild() < pages.getChildCount() - 1) {
					pages.showNext();
				}
				if (pages.getDisplayedChild() == pages.getChildCount() - 1) {
					start.setVisibility(View.VISIBLE);
				}
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// load reads the flag from the preferences named after its class
				SharedPreferences.Editor editor = getSharedPreferences(load.class.getName(),
						Context.MODE_PRIVATE).edit();
				editor.putString("guide_key", "false");
				// commit writes synchronously, so the flag is saved before the screen closes.
				// finish keeps the back key from returning here.
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(Guide.this, Index.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
