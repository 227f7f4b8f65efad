/*
 * Shows one install task, passed in as a JSON string, and lets the user confirm that it is
 * finished. onCreate appends each JSON field to the label text already in its TextView, then wires
 * the button. A click sends an update through SetThread and shows dialog 0, and the handler closes
 * the dialog and reports the result. A success reply (what 1) closes the screen; any other reply
 * leaves it open with an error toast.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenor.einstallation.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishInstallTaskInfo extends Activity {

	private Handler handler;
	private TextView shopNo;
	private TextView shopAbbreviation;
	private TextView shopAddress;
	private TextView positionName;
	private TextView positionDescription;
	private TextView positionNumber;
	private TextView pOPWide;
	private TextView pOPHigh;
	private TextView installNumber;
	private Button finishtask;
	private JSONObject object;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.finishinstalltaskinfo);
		shopNo = (TextView) findViewById(R.id.shopNo);
		shopAbbreviation = (TextView) findViewById(R.id.shopAbbreviation);
		shopAddress = (TextView) findViewById(R.id.shopAddress);
		positionName = (TextView) findViewById(R.id.CountyLevelCityName);
		positionDescription = (TextView) findViewById(R.id.POPSupplier);
		positionNumber = (TextView) findViewById(R.id.positionNumber);
		pOPWide = (TextView) findViewById(R.id.pOPWide);
		pOPHigh = (TextView) findViewById(R.id.pOPHigh);
		installNumber = (TextView) findViewById(R.id.installNumber);
		finishtask = (Button) findViewById(R.id.finishtask);

		try {
			// A missing key stops the filling at that field: labels set before it keep their
			// values, and the rest show only their layout text.
			object = new JSONObject(getIntent().getStringExtra("myinstalltask"));
			// Example: if the layout text is "Shop:" and ShopNo is 12, the view shows "Shop:12".
			shopNo.setText(shopNo.getText() + object.getString("ShopNo"));
			shopAbbreviation.setText(shopAbbreviation.getText()
					+ object.getString("ShopAbbreviation"));
			shopAddress.setText(shopAddress.getText()
					+ object.getString("ShopAddress"));
			positionName.setText(positionName.getText()
					+ object.getString("PositionName"));
			positionDescription.setText(positionDescription.getText()
					+ object.getString("PositionDescription"));
			positionNumber.setText(positionNumber.getText()
					+ object.getString("PositionNumber"));
			pOPWide.setText(pOPWide.getText() + object.getString("POPWide"));
			pOPHigh.setText(pOPHigh.getText() + object.getString("POPHigh"));
			installNumber.setText(installNumber.getText()
					+ object.getString("InstallNumber"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 定义Handler--------------------------------
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every reply, success or failure, first closes the dialog that the click opened.
				dismissDialog(0);

				if (msg.what == 1) {
					Toast.makeText(FinishInstallTaskInfo.this, "确认!",
							Toast.LENGTH_SHORT).show();
					finish();

				} else {
					Toast.makeText(FinishInstallTaskInfo.this,
							"确认安装失败，请稍后再试!", Toast.LENGTH_SHORT).show();
				}

			}
		};

		finishtask.setOnClickListener(finishtaskListener);

	}

	/**
	 * 添加完成监听
	 */
	View.OnClickListener finishtaskListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Both values are read again from the stored object; if either is missing, a toast
				// appears and no request is sent.
				String ShopNo = object.getString("ShopNo");
				String userid = object.getString("userid");
				// 启动异步线程
				new Thread(new SetThread("POP_Install", "InstallState", "2",
						ShopNo, userid, handler)).start();
				// The dialog stays until the handler dismisses it on the reply.
				showDialog(0);
			} catch (JSONException e) {
				Toast.makeText(FinishInstallTaskInfo.this, "出错!",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// The same progress dialog is returned for every id.
		return DialogUtil.getDialog(FinishInstallTaskInfo.this, "消息管理",
				"正在确认安装...");
	}
}
