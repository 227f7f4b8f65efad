/*
 * Shows the fixed user agreement layout, with a tap area that calls the hotline directly and a
 * back control that closes the screen. The user id is read from the intent extra "userid". Nothing
 * is fetched from the server.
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

public class UserProtocol extends Activity{
	
	private String userid;	
	private Handler handler;
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.userprotocol);
	
		Intent intent=getIntent();
		userid=intent.getStringExtra("userid");
	
		View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				call("4000000000");
			}
		});
		initBackButton();		
	}		
	

	
	public void call(String tel){
		// ACTION_CALL places the call without showing the dialer first, which requires the
		// CALL_PHONE permission.
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
		Log.e("MyInstallTaskWeb=====>", tel);
		startActivity(intent);
	}
	
	
	private void initBackButton()
	{
		View back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});
	}	
	public void onBack()
	{
		finish();
	}
}
