/*
 * Parses the "data" array of the shared CityData.cityJson into CityItem entries once in onCreate
 * and lists them through CityAdapter, with a letter header over each run of same-letter cities. A
 * tap stores the city name plus "分站" and its city_id in MyApplication.Userinfo. It then sets
 * result 1 and closes, so a caller that started this screen for a result receives 1.
 */
package com.fenrevio.citylist;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavan.R;
import com.evsavan.application.MyApplication;
import com.fenrevio.citylist.data.CityData;
import com.fenrevio.citylist.data.CityItem;
import com.fenrevio.citylist.widget.ContactItemInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市：按索引字母列出城市，选中后保存为当前分站
 */
public class CityListActivity extends Activity {
	/**
	 * Filled only in onCreate and read by both the adapter and the click listener, so list
	 * positions and indexes in this field always match.
	 */
	private ArrayList<ContactItemInterface> cities = new ArrayList<ContactItemInterface>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist);
		try {
			JSONArray data = new JSONObject(CityData.cityJson).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject city = data.getJSONObject(i);
				cities.add(new CityItem(city.getString("name"), city.getString("letter"), city.getString("city_id")));
			}
		} catch (JSONException e) {
			// A malformed reply or a missing key stops parsing; cities read before it stay in the
			// list, and with none the empty view is shown.
			e.printStackTrace();
		}
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setEmptyView(findViewById(android.R.id.empty));
		listview.setAdapter(new CityAdapter());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For a city named "厦门" the saved city is "厦门分站"; commit writes synchronously, so
				// the value is in place before this screen finishes.
				SharedPreferences.Editor e = MyApplication.Userinfo.edit();
				e.putString("city", cities.get(position).getDisplayInfo() + "分站");
				e.putString("city_id", cities.get(position).getCityID());
				e.commit();
				// The result is set before onBackPressed finishes the screen, since a result set
				// after finish is not delivered.
				setResult(1);
				onBackPressed();
			}
		});
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.city_item, null);
			TextView sectionTextView = (TextView) inflate.findViewById(R.id.sectionTextView);
			TextView cityName = (TextView) inflate.findViewById(R.id.cityName);
			// With letters A, A, B the header shows on rows 0 and 2; this relies on same-letter
			// cities being adjacent in the data, or a letter shows more than once.
			String letter = cities.get(position).getItemForIndex();
			// 每个字母的第一个城市显示字母
			if (position > 0 && letter.equals(cities.get(position - 1).getItemForIndex())) {
				sectionTextView.setVisibility(View.GONE);
			} else {
				sectionTextView.setText(letter);
			}
			cityName.setText(cities.get(position).getDisplayInfo());
			return inflate;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
