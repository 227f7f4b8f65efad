package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for the BadgeView widget library (not served): a TextView showing a count in white on
 * red.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
	}

	/**
	 * Aligns the text; jauker's BadgeView sets the badge's layout gravity instead.
	 */
	public void setBadgeGravity(int gravity) {
		setGravity(gravity);
	}
}
