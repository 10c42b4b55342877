/*
 * Searches agents by a keyword typed into the search box and lists each result's name, area and
 * phone. The search button trims the input, rejects an empty keyword with a toast, and otherwise
 * posts it. The callback replaces the shared agents list and notifies the adapter, which draws
 * each String[] row.
 */
package com.evsavan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.application.Data;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理商查询：按姓名或地区搜索代理商
 */
public class DailiSearchActivity extends Activity implements View.OnClickListener {

	private EditText search_text;
	/**
	 * Created with the field initializers and attached in onCreate. It reads agents directly, so
	 * every change to agents must be followed by notifyDataSetChanged.
	 */
	private MyAdapter myAdapter = new MyAdapter();
	// 每个代理商：姓名、地区、电话
	private ArrayList<String[]> agents = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daili_search);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		search_text = (EditText) findViewById(R.id.search_text);
		TextView button_search = (TextView) findViewById(R.id.button_search);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(myAdapter);
		btn_back.setOnClickListener(this);
		button_search.setOnClickListener(this);
	}

	private void search(String keyword) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("keyword", keyword);
		finalHttp.post(Data.SEARCH_AGENT, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				// Cleared before parsing, so old results never survive a new response. On a server
				// error code the toast is shown and the list stays empty.
				agents.clear();
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getInt("code") == 1) {
						JSONArray ja_data = jsonObject.getJSONArray("data");
						for (int i = 0; i < ja_data.length(); i++) {
							JSONObject jo = ja_data.getJSONObject(i);
							// Row positions are fixed: 0 is the name, 1 the area and 2 the phone,
							// and getView reads them back by these indexes.
							agents.add(new String[] { jo.getString("name"), jo.getString("area"), jo.getString("phone") });
						}
					} else {
						Toast.makeText(DailiSearchActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed entry leaves in the list the rows that were added before the
					// exception.
					e.printStackTrace();
				}
				// Runs on every success path, including parse errors, so the list always matches
				// agents after a response.
				myAdapter.notifyDataSetChanged();
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(DailiSearchActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return agents.size();
		}

		@Override
		public Object getItem(int position) {
			return agents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.list_item_agent, null);
			TextView tv_dailishang = (TextView) inflate.findViewById(R.id.tv_dailishang);
			TextView tv_adress = (TextView) inflate.findViewById(R.id.tv_adress);
			TextView tv_call_phone = (TextView) inflate.findViewById(R.id.tv_call_phone);
			tv_dailishang.setText(agents.get(position)[0]);
			tv_adress.setText(agents.get(position)[1]);
			tv_call_phone.setText(agents.get(position)[2]);
			return inflate;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.button_search:
			// Trimmed, so input made only of spaces counts as empty.
			String keyword = search_text.getText().toString().trim();
			if ("".equals(keyword)) {
				Toast.makeText(DailiSearchActivity.this, "请输入代理商姓名或地区", Toast.LENGTH_SHORT).show();
			} else {
				search(keyword);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
