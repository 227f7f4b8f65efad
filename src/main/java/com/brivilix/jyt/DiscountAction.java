/*
 * Screen that shows a fixed layout, places a phone call to a hotline number when one area is
 * tapped, and closes itself from a back control.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.teltenor.einstallation.R;

public class DiscountAction extends Activity {
	private Handler handler;
	private String userid;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.discountaction);
		userid=this.getIntent().getStringExtra("userid");

		View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call("4000000000");

			}
			
		});
		
		initBackButton();
	}
	
	public void call(String phone) {

		// ACTION_CALL dials at once instead of opening the dialer, so the app needs the call-phone
		// permission, or startActivity throws a SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

		Log.e("MyInstallTaskWeb=====>", phone);

		startActivity(intent);
		
	}

	/**
	 * The back view only finishes this activity, so no result is returned to the caller.
	 */
	private void initBackButton() {
		View back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});
	}
	public void onBack() {
		this.finish();
	}
}
