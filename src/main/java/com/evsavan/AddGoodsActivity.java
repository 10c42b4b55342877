/*
 * Builds a two-pane picker with types on the left and brands on the right. Both panes are filled
 * from one shop endpoint, which is first called with no parameters and then posted with a type_id
 * when a type is tapped. Each successful reply is also saved as a JSON file on external storage
 * through DeleteFileIfIsExists then put. The lists lefts and rights back the two adapters, and
 * textcolors with old_color_change_item track which type is highlighted. Tapping a brand image or
 * submitting a search starts AddProductFromListActivity with a brand_id and a keyword.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavan.bean.Left;
import com.evsavan.bean.Right;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category picker for adding goods. The left list holds types from "type_list" and the right grid
 * holds brands from "brand_list". A brand tap or a search opens AddProductFromListActivity.
 * Successful responses are also written as JSON files under /mnt/sdcard/evsavan/.
 */
public class AddGoodsActivity extends Activity implements
		android.view.View.OnClickListener {
	private EditText et_search;
	private FinalBitmap fb;
	private ListView listView;
	private GridView gridView;
	private MyLeftAdapter adapter;
	private MyGridViewAdapter myGridViewAdapter;
	/**
	 * Its positions match both the list rows and the indexes of textcolors.
	 */
	ArrayList<Left> lefts = new ArrayList<Left>();
	ArrayList<Right> rights = new ArrayList<Right>();
	ArrayList<Integer> myids = new ArrayList<Integer>();
	private ImageView btn_back;
	private TextView tv_classes;
	private ImageView img_right;
	/**
	 * Has one color per entry of lefts and is allocated when the type list loads. Index 0 starts
	 * out highlighted.
	 */
	private int[] textcolors;// 存储TextView颜色的数组
	/**
	 * Index whose textcolors entry holds tv_color1. The tap handler resets that entry before
	 * moving the highlight, and replies for any other index are ignored.
	 */
	private int old_color_change_item = 0;// 当前选中项的位置
	int tv_color1 = Color.rgb(255, 80, 0);// 选中项字体颜色 FF5000
	int tv_color2 = Color.rgb(41, 41, 41);// 黑色 292929

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods);
		fb = FinalBitmap.create(AddGoodsActivity.this);
		et_search = (EditText) findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.listview_classes);
		gridView = (GridView) findViewById(R.id.gridview_classes);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView add_other = (TextView) findViewById(R.id.add_other);
		btn_back.setOnClickListener(this);
		add_other.setOnClickListener(this);
		// The img tag's src is the drawable resource id written as a decimal number, which
		// imageGetter parses back into a drawable.
		et_search.setHint(Html
				.fromHtml("<img src=\"" + R.drawable.search_icon + "\" /> 搜索宝贝,品牌",
						imageGetter, null));
		et_search.setGravity(Gravity.CENTER);
		et_search.setBackgroundResource(R.drawable.serach_white_bg);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A search sends an empty brand_id with the typed text as keyword, which is the
				// reverse of a brand tap.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent toAddProductFromListActivity = new Intent(
							AddGoodsActivity.this,
							AddProductFromListActivity.class);
					toAddProductFromListActivity.putExtra("brand_id", "");
					toAddProductFromListActivity.putExtra("keyword", ""
							+ et_search.getText().toString());
					startActivity(toAddProductFromListActivity);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// still runs.
				return false;
			}
		});
		getClassesData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.add_other:
			Intent toAddOtherActivity = new Intent(AddGoodsActivity.this,
					AddOtherActivity.class);
			startActivity(toAddOtherActivity);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// source is the R.drawable id placed in the hint HTML; a non-numeric source would
			// throw NumberFormatException.
			int rId = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(rId);
			// Without bounds the drawable would have zero size and not appear in the hint.
			drawable.setBounds(0, 0, 25, 25);
			return drawable;
		}
	};

	/**
	 * 获取左右两侧数据
	 */
	private void getClassesData() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get("http://www.shop.example/?g=interface&m=index&a=add_products",
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							if (jsonObject.getInt("code") == 1) {
								// put opens in append mode, so deleting first keeps classfica.json
								// to one reply instead of a chain of concatenated JSON documents.
								DeleteFileIfIsExists("classfica");
								put(t.toString(),"classfica");
								JSONArray jsonArray_left = jsonObject.getJSONArray("type_list");
								JSONArray jsonArray_right = jsonObject.getJSONArray("brand_list");
								for (int i = 0; i < jsonArray_left.length(); i++) {
									JSONObject jsonObject2 = jsonArray_left.getJSONObject(i);
									String id = jsonObject2.getString("id");
									String name = jsonObject2.getString("title");
									Left left = new Left(id, name);
									lefts.add(left);
								}
								// With an empty type list no left adapter is set and textcolors
								// stays null.
								if (lefts.size() != 0) {
									textcolors = new int[lefts.size()];
									for (int i = 0; i < lefts.size(); i++) {
										// Example: three types give {tv_color1, tv_color2,
										// tv_color2}, which matches old_color_change_item starting
										// at 0.
										if (i ==0) {
											textcolors[i] = tv_color1;
										}else {
											textcolors[i] = tv_color2;
										}
									}
									adapter = new MyLeftAdapter();
									listView.setAdapter(adapter);
								}
								for (int i = 0; i < jsonArray_right.length(); i++) {
									JSONObject jsonObject2 = jsonArray_right.getJSONObject(i);
									String id = jsonObject2.getString("id");
									String name = jsonObject2.getString("title");
									String img = jsonObject2.getString("img");
									Right right = new Right(id, name, img);
									rights.add(right);
								}
								// The brand grid is set even when the type list is empty.
								myGridViewAdapter = new MyGridViewAdapter();
								gridView.setAdapter(myGridViewAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}
				});
	}
	/**
	 * 
	 * @Description: left adapter
	 */
	class MyLeftAdapter extends BaseAdapter {
		private RelativeLayout rl_bg;
		private ImageView img_vertical2;
		/**
		 * Row position drawn with the white background. It starts at 0, matching the first
		 * highlighted type.
		 */
		private int clickTemp = 0;

		// 标识选择的Item
		public void setSeclection(int position) {
			clickTemp = position;
		}
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		/**
		 * Every row reports disabled, so list item clicks never fire and taps reach the tv_classes
		 * listener instead.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		@Override
		public int getCount() {
			return lefts.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so each row's
			// listener captures the position it was drawn for.
			View inflate = getLayoutInflater().inflate(R.layout.goods_class,
					null);
			rl_bg = (RelativeLayout) inflate.findViewById(R.id.rl_bg);
			tv_classes = (TextView) inflate.findViewById(R.id.tv_classes);
			img_vertical2 = (ImageView) inflate
					.findViewById(R.id.img_vertical2);
			tv_classes.setText(lefts.get(position).getName());
			tv_classes.setTextColor(textcolors[position]);
			tv_classes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: highlight on 0, tap 2, so textcolors[0] becomes tv_color2,
					// old_color_change_item becomes 2 and textcolors[2] becomes tv_color1.
					textcolors[old_color_change_item] = tv_color2;
					old_color_change_item = position;
					textcolors[position] = tv_color1;
					adapter.notifyDataSetChanged();
					adapter.setSeclection(position);
					
					// Clearing rights and notifying the grid empties it while the request for the
					// new type is pending.
					rights.clear();
					if (myGridViewAdapter != null) myGridViewAdapter.notifyDataSetChanged();
						FinalHttp finalHttp = new FinalHttp();
						AjaxParams params = new AjaxParams();
						// This is the same endpoint as getClassesData, posted with the tapped
						// type's id.
						params.put("type_id", lefts.get(position).getId());
						finalHttp.post("http://www.shop.example/?g=interface&m=index&a=add_products", params, new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								try {
									JSONObject jsonObject = new JSONObject(t.toString());
									// Only the reply for the type now highlighted fills the grid,
									// and it replaces what an earlier reply left there.
									if (jsonObject.getInt("code")==1 && position == old_color_change_item) {
										// Each type gets its own file, so a type with id 7 is
										// saved to leftsid7.json; the file is deleted first
										// because put appends.
										DeleteFileIfIsExists("leftsid"+lefts.get(position).getId());
										put(t.toString(),"leftsid"+lefts.get(position).getId());
										JSONArray jsonArray_right = jsonObject.getJSONArray("brand_list");
										rights.clear();
										for (int i = 0; i < jsonArray_right.length(); i++) {
											JSONObject jsonObject2 = jsonArray_right.getJSONObject(i);
											String id = jsonObject2.getString("id");
											String name = jsonObject2.getString("title");
											String img = jsonObject2.getString("img");
											Right right = new Right(id, name, img);
											rights.add(right);
										}
										// A new adapter is set instead of notifying the old one.
										myGridViewAdapter = new MyGridViewAdapter();
										gridView.setAdapter(myGridViewAdapter);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(t);
							}
						});
				}
			});
			// Both branches set the same vertical1 image, so only the background marks the
			// selected row: white against rgb(248, 248, 248).
			if (clickTemp == position) {
				img_vertical2.setImageResource(R.drawable.vertical1);
				rl_bg.setBackgroundColor(Color.WHITE);
			} else {
				img_vertical2.setImageResource(R.drawable.vertical1);
				rl_bg.setBackgroundColor(Color.rgb(248, 248, 248));
			}
			return inflate;
		}
	}

	/**
	 * 
	 * @Description: right adapter
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private TextView tv_leiming;
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		@Override
		public int getCount() {
			return rights.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(
					R.layout.grid_item_class_details, null);
			img_right = (ImageView) inflate.findViewById(R.id.img_right);
			tv_leiming = (TextView) inflate.findViewById(R.id.tv_leiming); 
			// Image paths in the reply are relative and get the site host prepended.
			fb.display(img_right, "http://www.shop.example"+rights.get(position).getImg());
			tv_leiming.setText(rights.get(position).getName());
			// The click listener is on the image rather than the cell, because every cell reports
			// disabled.
			img_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toAddProductFromListActivity = new Intent(
							AddGoodsActivity.this,
							AddProductFromListActivity.class);
					toAddProductFromListActivity.putExtra("brand_id", rights
							.get(position).getId());
					toAddProductFromListActivity.putExtra("keyword", "");
					startActivity(toAddProductFromListActivity);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});
			return inflate;
		}
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Appends s in UTF-8 to /mnt/sdcard/evsavan/<name>.json. Any failure, including a missing
	 * evsavan directory, is only logged under tag "m".
	 */
	public static void put(String s, String name) {
		String filePath = "/mnt/sdcard/evsavan/";
		try {
			String sdcarPath = filePath + name + ".json";
			FileOutputStream outStream = new FileOutputStream(sdcarPath, true);// 这里如果为true，表示将内容接在文件末尾，为false表示清空原来的内容
			OutputStreamWriter writer = new OutputStreamWriter(outStream,
					"utf-8");
			writer.write(s);
			writer.flush();
			writer.close();// 记得关闭
			outStream.close();
		} catch (Exception e) {
			Log.e("m", "file write error");
		}
	}
	/**
	 * Returns the file's lines joined with no line separators. It returns an empty string when
	 * storage is not mounted, the file is absent or reading throws.
	 */
	public String get(String name) {
		StringBuffer str=new StringBuffer();
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				File file=new File("/mnt/sdcard/evsavan/"+name+".json"); //读取相应路径下名为 name + ".json" 的文件
				if (file.exists()) {
					FileInputStream fileR=new FileInputStream(file);//读取文件
					BufferedReader reads=new BufferedReader(new InputStreamReader(fileR));
					String st=null;
					while((st=reads.readLine())!=null){
						str.append(st);//读取文件并写入到缓冲区中
					}
					fileR.close();
				}else {
					System.out.println("该目录下文件不存在");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str.toString();//将缓冲区的内容通过toString()返回字符串。
	}
	/**
	 * 文件存在则删除
	 * @param name
	 */
	public void DeleteFileIfIsExists(String name) {
		// The result of delete is ignored, so a failed delete leaves old content for the next put
		// to append to.
		File file = new File("/mnt/sdcard/evsavan/"+name+".json");
		if (file.exists()) {
			file.delete();
		}
	}
}
