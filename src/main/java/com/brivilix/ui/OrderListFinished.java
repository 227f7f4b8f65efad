/*
 * Hosts an OrderFragmentFinished in the shared OrderList screen and titles it for finished orders.
 */
package com.brivilix.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * 已完成订单
 * 
 *
 */
public class OrderListFinished extends OrderList {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Fragment fragment = new OrderFragmentFinished();
		initListView(fragment);
		setTitle("已完成订单");
    }
}
