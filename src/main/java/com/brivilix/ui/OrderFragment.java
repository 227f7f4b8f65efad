/*
 * Base class for the order list fragments. A subclass sets aspFile in onCreate; onCreateView
 * inflates the list, reads userid from MainApplication and fetches, and onResume fetches again.
 * getDataFromHttp pairs a handler with a runnable that sends userid and an optional searchStr
 * through PostDatasThread. The handler turns the reply into a toast, or calls the subclass's
 * updateDatas and setAdapter and then refreshes the list. A failed request is retried after one
 * second.
 */
package com.brivilix.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.teltenor.einstallation.R;
import com.brivilix.jyt.MainApplication;
import com.brivilix.tools.http.PostDatasThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 订单列表的基类
 */
public abstract class OrderFragment extends Fragment {

	//协议文件	
	protected String aspFileFindOrder="findOrder.asp";	
	protected String aspFileMyOrder="myAssignOrder.asp";
	protected String aspFileUnfinished="unfinishedOrder.asp";
	protected String aspFileFinished="finishedOrder.asp";
	/**
	 * Stays null until the subclass assigns one of the script names above in its onCreate, which
	 * runs before the first fetch in onCreateView.
	 */
	protected String aspFile=null;
	
	//界面上的内容
	protected ListView lv;

	//向后台发送请求
	private Handler handler = null;
	private Runnable runnable = null;	
	protected String userid = null;
	
	//我的订单内容
	protected JSONArray jsonArray;
	protected List<Map<String, Object>> listViewDatas;
	protected SimpleAdapter simpleAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 1、界面初始化
		View view = inflater.inflate(R.layout.myorder_fragment, null);
		lv = (ListView) view.findViewById(R.id.listview); // 得到listView
		// 2、获取信息，	
		userid = ((MainApplication) getActivity().getApplication()).getUserid();
		//设置listView的内容
		getDataFromHttp(aspFile, null);
		setListViewListener();
		return view;
	}

	public void getDataFromHttp(final String aspFile, final String searchStr) {
		// Each call replaces both handler and runnable. The runnable reads the handler field when
		// it runs, so replies go to the newest handler, whose closure holds this call's aspFile
		// and searchStr.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Context context = getActivity();
				// A reply can arrive after the fragment is detached; getActivity() then returns
				// null and the reply is dropped without a retry.
				if (context == null) {
					return;
				}
				if (msg.what == 1) {
					try {
						if (msg.obj != null) {
							Log.d("MyOrder", msg.obj.toString());
							// "-1" means the chosen list is empty, and the toast text depends on
							// which script was queried. "-2" below means a search matched nothing.
							if (msg.obj.toString().equals("-1")) {
								if (aspFile.equals(aspFileFindOrder)) {
									Toast.makeText(context,
											"亲，目前还没有企业发布的订单",
											Toast.LENGTH_SHORT).show();

								} else if (aspFile.equals(aspFileMyOrder)) {
									Toast.makeText(context,
											"亲，目前没有企业给您指派订单",
											Toast.LENGTH_SHORT).show();
								} else if (aspFile.equals(aspFileFinished)) {
									Toast.makeText(context,
											"亲，您目前还没有已完成的订单",
											Toast.LENGTH_SHORT).show();
								} else if (aspFile.equals(aspFileUnfinished)) {
									Toast.makeText(context,
											"亲，您目前还没有施工中的订单",
											Toast.LENGTH_SHORT).show();
								}
							} else if (msg.obj.toString().equals("-2")) {
								Toast.makeText(context,
										"亲，没有符合您要求的订单哦，您可以修改查找条件后重新查找",
										Toast.LENGTH_SHORT).show();
							} else {
								Log.d("MyOrder", msg.obj.toString());
								jsonArray = new JSONArray(msg.obj.toString());
								updateDatas();
								// The adapter is created at most once and keeps listViewDatas,
								// which updateDatas refills in place, so later replies only need
								// notifyDataSetChanged. If the first array is empty, the
								// subclasses leave simpleAdapter null and the next reply tries
								// again.
								if (simpleAdapter == null) {
									setAdapter();
								}
								if (simpleAdapter != null) {
									simpleAdapter.notifyDataSetChanged();
								}
							}
						}
					} catch (JSONException e) {
						Toast.makeText(context, "服务器响应异常,请稍后再试!",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					// 请求失败，1秒后重试
					postDelayed(runnable, 1000L);
				}

			}

		};

		runnable = new Runnable() {

			@Override
			public void run() {
				// 获取参数准备放到Map里
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				// For example, searchOrders("abc") sends userid and searchStr=abc, while a plain
				// refresh sends only userid.
				if (searchStr != null) {
					map.put("searchStr", searchStr);
				}
				// 在新线程中发送请求
				new Thread(new PostDatasThread(map, aspFile, handler)).start();
			}
		};
		// 立即执行请求
		handler.post(runnable);
	}

	/**
	 * Reuses the current aspFile, so a search stays within the list this fragment shows.
	 */
	public void searchOrders(String searchStr) {
		getDataFromHttp(aspFile, searchStr);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getDataFromHttp(aspFile, null);
	}

	//抽象方法
	protected abstract void setListViewListener();
	protected abstract void setAdapter();
	protected abstract void updateDatas();
}
