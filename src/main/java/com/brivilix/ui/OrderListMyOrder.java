/*
 * Hosts an OrderFragmentMyOrder in the shared OrderList screen and titles it as the user's orders.
 */
package com.brivilix.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * 我的订单
 * 
 *
 */
public class OrderListMyOrder extends OrderList {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Fragment fragment = new OrderFragmentMyOrder();
		initListView(fragment);
		setTitle("我的订单");
    }
}
