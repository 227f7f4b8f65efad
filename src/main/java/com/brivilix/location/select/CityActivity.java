/*
 * Reads the raw city file once into a province list kept in file order and a province-to-cities
 * map. One ListView serves both steps: while province is null, a tap picks the province and swaps
 * the list to its cities. Once province is set, a tap returns the pair and finishes.
 */
package com.brivilix.location.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenor.einstallation.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择服务地区：先选省份，再选城市。结果码1，带回"province"和"city"。
 * res/raw/city 每行一个省份：省份:城市,城市,...
 */
public class CityActivity extends Activity {
	/**
	 * The list keeps the file's order for display, and the map is used only for lookup.
	 */
	private List<String> provinces = new ArrayList<String>();
	private Map<String, List<String>> cities = new HashMap<String, List<String>>();
	private String province = null;
	private TextView title;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_main);
		title = (TextView) findViewById(R.id.province);
		list = (ListView) findViewById(R.id.area);
		readCities();
		showList(provinces);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = (String) parent.getItemAtPosition(position);
				if (province == null) {
					province = name;
					title.setText(name);
					showList(cities.get(name));
				} else {
					Intent data = new Intent();
					data.putExtra("province", province);
					data.putExtra("city", name);
					setResult(1, data);
					finish();
				}
			}
		});
	}

	private void showList(List<String> items) {
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.location_item, R.id.textViewName, items));
	}

	private void readCities() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(":");
				// Lines that don't split into exactly two parts are skipped: a blank line gives
				// one part, and "a:b:c" gives three.
				if (parts.length == 2) {
					provinces.add(parts[0]);
					// Cities keep the file's order: "X:A,B" maps X to [A, B].
					cities.put(parts[0], Arrays.asList(parts[1].split(",")));
				}
			}
			reader.close();
		} catch (IOException e) {
			// A read error is only logged, which keeps whatever provinces were read before it.
			e.printStackTrace();
		}
	}
}
