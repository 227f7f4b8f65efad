package com.brivilix.jyt;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltenor.einstallation.R;

import java.util.List;

/**
 * 网格图片适配器
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<GridItem> items;

	public ImageAdapter(Context context, List<GridItem> li) {
		this.context = context;
		items = li;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public void deleteItem(int position) {
		items.remove(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void addItem(GridItem gi) {
		items.add(gi);
	}

	public void setItemByIndex(int index, GridItem gi) {
		assert (index > 0 && index < items.size());
		items.set(index, gi);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(160, 160));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setPadding(8, 8, 8, 8);
			iv.setBackgroundColor(Color.WHITE);
		} else {
			iv = (ImageView) convertView;
		}
		if (position == 0) {
			iv.setImageResource(R.drawable.add);
		} else
			iv.setImageBitmap(items.get(position).getThumbBmp());
		return iv;
	}
}
