/*
 * Hosts an OrderFragmentFindOrder in the shared OrderList screen and titles it for grabbing
 * orders.
 */
package com.brivilix.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * 抢订单
 * 
 *
 */
public class OrderListFindOrder extends OrderList {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Fragment fragment = new OrderFragmentFindOrder();
		initListView(fragment);
		setTitle("抢订单");
    }
	
}
