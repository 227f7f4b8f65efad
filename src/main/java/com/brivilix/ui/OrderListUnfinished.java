/*
 * Hosts an OrderFragmentUnfinished in the shared OrderList screen and titles it for unfinished
 * orders.
 */
package com.brivilix.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * 未完成订单
 * 
 *
 */
public class OrderListUnfinished extends OrderList {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Fragment fragment = new OrderFragmentUnfinished();
		initListView(fragment);
		setTitle("未完成订单");
    }
	
}
