/* Stand-in for the wheel picker widget com.example.city.CityPicker, used by the app to pick a
 * product type and one of its brands. It reads Data.gun_str, the raw answer of
 * m=addProducts&a=android_show_type_brand:
 *   {"code":1,"data":[{"id":..,"title":..,"brands":[{"id":..,"title":..}, ...]}, ...]}
 * and shows two columns: the types that have at least one brand, then the brands of the type
 * picked in the first column. Both columns always have a current value, so once there is data the
 * picked pair is simply the current value of each column. */
package com.example.city;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evsavan.application.Data;

public class CityPicker extends LinearLayout {

	private final ArrayList<String> typeTitles = new ArrayList<String>();
	private final ArrayList<String[]> brandTitles = new ArrayList<String[]>();
	private NumberPicker typePicker;
	private NumberPicker brandPicker;
	private int shownType = -1;

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		parse(Data.gun_str);
		if (typeTitles.isEmpty()) {
			TextView empty = new TextView(context);
			empty.setGravity(Gravity.CENTER);
			empty.setText("暂无分类");
			addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			return;
		}
		typePicker = newColumn(context);
		brandPicker = newColumn(context);
		typePicker.setMinValue(0);
		typePicker.setMaxValue(typeTitles.size() - 1);
		typePicker.setDisplayedValues(typeTitles.toArray(new String[typeTitles.size()]));
		typePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
				showBrands(newValue);
			}
		});
		showBrands(0);
	}

	/** "<type title>-<brand title>" for the picked pair, or "" when there is nothing to pick. */
	public String getCity_string() {
		if (typeTitles.isEmpty()) {
			return "";
		}
		int type = typePicker.getValue();
		if (type != shownType) {
			showBrands(type);
		}
		return typeTitles.get(type) + "-" + brandTitles.get(type)[brandPicker.getValue()];
	}

	private NumberPicker newColumn(Context context) {
		NumberPicker column = new NumberPicker(context);
		column.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		return column;
	}

	private void showBrands(int type) {
		String[] brands = brandTitles.get(type);
		// The displayed values must never be shorter than the range, hence null first.
		brandPicker.setDisplayedValues(null);
		brandPicker.setMinValue(0);
		brandPicker.setMaxValue(brands.length - 1);
		brandPicker.setDisplayedValues(brands);
		brandPicker.setValue(0);
		shownType = type;
	}

	/** Keeps the types that have a title and at least one titled brand; bad data leaves none. */
	private void parse(String raw) {
		try {
			JSONObject root = new JSONObject(raw);
			if (root.optInt("code") != 1) {
				return;
			}
			JSONArray types = root.getJSONArray("data");
			for (int i = 0; i < types.length(); i++) {
				JSONObject type = types.getJSONObject(i);
				JSONArray brands = type.optJSONArray("brands");
				ArrayList<String> titles = new ArrayList<String>();
				for (int j = 0; brands != null && j < brands.length(); j++) {
					String title = brands.getJSONObject(j).optString("title");
					if (title.length() > 0) {
						titles.add(title);
					}
				}
				String title = type.optString("title");
				if (title.length() > 0 && !titles.isEmpty()) {
					typeTitles.add(title);
					brandTitles.add(titles.toArray(new String[titles.size()]));
				}
			}
		} catch (JSONException e) {
			typeTitles.clear();
			brandTitles.clear();
		}
	}
}
