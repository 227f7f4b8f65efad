/*
 * Base screen for order lists. A subclass supplies the fragment through initListView, and a title
 * set with setTitle is copied into the custom header. The menu key opens a search dialog whose
 * text goes to that fragment's searchOrders.
 */
package com.brivilix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenor.einstallation.R;

/**
 * 订单列表页的基类：标题、返回、客服热线，中间显示子类给出的订单Fragment。菜单键按条件查找订单。
 */
public class OrderList extends Activity {
	private TextView titleView;
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_frame);
		titleView = (TextView) findViewById(R.id.title_tv);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.telarea).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				call("4000000000");
			}
		});
	}

	/**
	 * Must run before the menu key is used, since the search dialog casts this field and calls it.
	 */
	protected void initListView(Fragment fragment) {
		this.fragment = fragment;
		getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// setTitle reaches the custom header through this hook.
		titleView.setText(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			final EditText et = new EditText(this);
			new AlertDialog.Builder(this).setTitle("查找订单").setView(et)
					.setPositiveButton("查找", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							((OrderFragment) fragment).searchOrders(et.getText().toString());
						}
					}).setNegativeButton("取消", null).show();
			// Returning true consumes the menu key, so the default menu doesn't open as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void call(String phone) {
		// ACTION_CALL dials at once rather than showing the dialer, and it needs the call-phone
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(intent);
	}
}
