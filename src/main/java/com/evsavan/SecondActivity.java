/*
 * Shows a two-pane category browser: the left list holds product types fetched from the server,
 * and the right side holds a RightFragment plus a list of sub-type groups, each with a grid of
 * brands. getClassesData fills lefts and textcolors before it sets the left adapter, and it
 * preloads the first type's groups. Tapping a type swaps the fragment, moves the highlight and
 * fetches that type's groups into ja_sub_t_brand, which the list adapters read when they draw.
 * Searching or tapping a brand opens GoodsListActivity with type_id, brand_id and keyword extras.
 * Static helpers write, read and delete a JSON cache file and size list or grid views to fit their
 * content.
 */
package com.evsavan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.evsavan.bean.Left;
import com.evsavan.bean.Right;
import com.evsavan.fragment.RightFragment;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivity extends FragmentActivity {
	private EditText et_search;
	private ListView listView;
	private TextView tv_classes;
	private ImageView img_right;
	private TextView tv_leiming;
	private MyLeftAdapter adapter;
	private MyGridViewAdapter myGridViewAdapter;
	private ZProgressHUD progressHUD;
	private FinalBitmap fb;
	private JSONArray ja_sub_t_brand;
	private ListView my_listview;
	private FrameLayout fl_right;
	/**
	 * One text color per left item, parallel to lefts: the highlighted index holds tv_color1 and
	 * the others hold tv_color2. It is built only when the type list is non-empty, and
	 * MyLeftAdapter.getView indexes it directly.
	 */
	private int[] textcolors;
	ArrayList<Left> lefts = new ArrayList<Left>();
	ArrayList<Right> rights = new ArrayList<Right>();
	ArrayList<Integer> myids = new ArrayList<Integer>();
	/**
	 * Index of the highlighted left item. It starts at 0 because the first type is selected after
	 * loading, and reply callbacks compare against it to drop replies for types no longer
	 * selected.
	 */
	private int old_color_change_item = 0;
	/**
	 * tv_color1 marks the selected type; tv_color2 is the normal text color.
	 */
	int tv_color1 = Color.rgb(255, 80, 0);
	int tv_color2 = Color.rgb(41, 41, 41);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		fl_right = (FrameLayout)findViewById(R.id.fl_right);
		progressHUD = ZProgressHUD.getInstance(this);
		fb = FinalBitmap.create(this);
		et_search = (EditText)findViewById(R.id.et_search);
		listView = (ListView)findViewById(R.id.listview_classes);
		my_listview = (ListView)findViewById(R.id.my_listview);
		
		// The img src is the drawable's resource id written as a decimal string; imageGetter
		// parses it back into an id, so the search icon draws inline before the hint text.
		et_search.setHint(Html.fromHtml("<img src=\"" + R.drawable.search_icon + "\" /> 搜索宝贝,品牌", imageGetter, null));
		et_search.setGravity(Gravity.CENTER);
		et_search.setBackgroundResource(R.drawable.serach_white_bg);
		
		// Makes the keyboard show a search key, whose action id the listener below checks.
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before leaving so it does not stay open over the next
					// screen.
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					
					// A keyword search sends empty type_id and brand_id; brand taps further down
					// send brand_id with an empty keyword.
					Intent toGoodsListActivity = new Intent(SecondActivity.this, GoodsListActivity.class);
					toGoodsListActivity.putExtra("type_id","");
					toGoodsListActivity.putExtra("brand_id","");
					toGoodsListActivity.putExtra("keyword",et_search.getText().toString());
					startActivity(toGoodsListActivity);
					// The transition is set on the embedding parent activity, so this screen is
					// expected to run inside one.
					getParent().overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				// Returning false leaves the event unconsumed, so default editor handling still
				// runs.
				return false;
			}
		});
		getClassesData();
	}

	/**
	 * Loads the type list, caches the raw reply, builds the left list, then shows and fetches data
	 * for the first type. The HUD is shown on start and cancelled on success or failure.
	 */
	private void getClassesData() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get("http://www.shop.example/?g=interface&m=index&a=search", new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				// The isFinishing and isShowing checks keep the HUD from being shown on a closing
				// window or shown twice.
				if (!SecondActivity.this.isFinishing() && progressHUD != null && !progressHUD.isShowing()) {
					progressHUD.show();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				try {
					
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					// Any nonzero code is treated as success; a zero code builds nothing, but the
					// HUD is still cancelled below.
					if(code != 0){
						JSONArray jsonArray_left ;
						// The old cache file is removed first because put opens the file in append
						// mode; otherwise each reply would be added after the last one.
						DeleteFileIfIsExists("classfica"); 
						put(t.toString(),"classfica");
						jsonArray_left = jsonObject.getJSONArray("type_list");
						jsonObject.getJSONArray("brand_list");
						int i =0;
						//遍历左边ListView的数据
						for (i = 0; i < jsonArray_left.length(); i++) {
							JSONObject jsonObject2 = jsonArray_left.getJSONObject(i);
							String id = jsonObject2.getString("id");
							String name = jsonObject2.getString("title");
							Left left = new Left(id, name);
							lefts.add(left);
						}
						// With an empty type list there is no adapter, no fragment and no
						// follow-up request.
						if(lefts.size()!=0){
							// For three types this gives {tv_color1, tv_color2, tv_color2}, which
							// highlights the first row.
							textcolors = new int[lefts.size()];
							
							for (int j = 0; j < lefts.size(); j++) {
								if(j == 0){
									textcolors [j] = tv_color1;
								}else{
									textcolors [j] = tv_color2;
								}
							}
							adapter = new MyLeftAdapter();
							listView.setAdapter(adapter);
							RightFragment fragment = new RightFragment();
							fragment.setMyid(lefts.get(0).getId());
							// The reply may come after the screen was left and its state saved.
							getSupportFragmentManager().beginTransaction().replace(R.id.fl_right, fragment).commitAllowingStateLoss();
							
							// Fetches the first type's sub-type brand groups so the right list is
							// filled without a tap.
							FinalHttp finalHttp = new FinalHttp();
							AjaxParams params = new AjaxParams();
							params.put("type_id",lefts.get(0).getId());
							finalHttp.post("http://www.shop.example/index.php?g=interface&m=index&a=ex_search", params,  new AjaxCallBack<Object>() {
								@Override
								public void onSuccess(Object t) {
									// another type was chosen before this reply came
									if (old_color_change_item != 0) return;
									try {
										JSONObject jsonObject = new JSONObject(t.toString());
										ja_sub_t_brand = jsonObject.getJSONArray("sub_t_brand");
										// An empty group array leaves whatever adapter the list
										// already had.
										if(ja_sub_t_brand.length()>0){
												MyListGirdadapter girdadapter = new MyListGirdadapter();
												my_listview.setAdapter(girdadapter);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									super.onSuccess(t);
								}

							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both a good parse and a JSONException, so the HUD never stays up
				// after a reply.
				if (!SecondActivity.this.isFinishing() && progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
				if (!SecondActivity.this.isFinishing() && progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
		         // Any network failure only shows a retry toast; nothing is loaded from the cache
		         // file.
		         Toast.makeText(SecondActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
		         super.onFailure(t, errorNo, strMsg);  
		    } 
		});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Draws one row per entry of lefts. Every row is disabled for ListView clicks, so selection is
	 * handled by a click listener set on each inflated row.
	 */
	class MyLeftAdapter extends BaseAdapter {
		private RelativeLayout rl_bg;
		private ImageView img_vertical2;
		/**
		 * Position that gets the white background; it starts at 0 to match the first type being
		 * selected.
		 */
		private int clickTemp = 0;
		/**
		 * 标识选择的Item
		 * @param position
		 */
		public void setSeclection(int position){
			clickTemp = position;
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
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call inflates a new row; rl_bg, img_vertical2 and
			// tv_classes are overwritten on each call and only point at the row being built.
			View inflate = getLayoutInflater().inflate(R.layout.goods_class, null);
			rl_bg = (RelativeLayout)inflate.findViewById(R.id.rl_bg);
			tv_classes = (TextView)inflate.findViewById(R.id.tv_classes);
			img_vertical2 = (ImageView) inflate.findViewById(R.id.img_vertical2);
			tv_classes.setText(lefts.get(position).getName());
			tv_classes.setTextColor(textcolors[position]);
			inflate.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Replaces the right pane with a fragment for the tapped type. This is a plain
					// commit, because the tap happens while the screen is visible.
					RightFragment fragment = new RightFragment();
					fragment.setMyid(lefts.get(position).getId());
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_right, fragment).commit();
					//这就将点击的当前控件点击位置的TextView永久的设置了颜色
					textcolors[old_color_change_item] = tv_color2;
					old_color_change_item = position;
					textcolors[position] = tv_color1;
					//重新设置适配器，清空适配器中所有项view
					adapter.notifyDataSetChanged();
					adapter.setSeclection(position);
					rights.clear();
					FinalHttp finalHttp = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("type_id",lefts.get(position).getId());
					finalHttp.post("http://www.shop.example/index.php?g=interface&m=index&a=ex_search", params,  new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							// a reply for a type that is no longer selected is dropped
							if (position != old_color_change_item) return;
							try {
								JSONObject jsonObject = new JSONObject(t.toString());
								ja_sub_t_brand = jsonObject.getJSONArray("sub_t_brand");
								if(ja_sub_t_brand.length()>0){
										MyListGirdadapter girdadapter = new MyListGirdadapter();
										my_listview.setAdapter(girdadapter);
								}else if(my_listview.getAdapter()!=null){
									((BaseAdapter)my_listview.getAdapter()).notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							super.onSuccess(t);
						}

					});
				}
			});
			// Both branches set the same image; only the background differs, white for the
			// selected row and light gray for the others.
			if(clickTemp==position){  
			   	img_vertical2.setImageResource(R.drawable.vertical1);
			   	rl_bg.setBackgroundColor(Color.WHITE);
			}else{
				img_vertical2.setImageResource(R.drawable.vertical1);
				rl_bg.setBackgroundColor(Color.rgb(248,248,248));
			}           
			
			return inflate;
		}

	}
	
	/**
	 * Grid adapter over the rights list; tapping an image opens the goods list filtered by that
	 * entry's brand id.
	 */
	class MyGridViewAdapter extends BaseAdapter{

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
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.grid_item_class_details, null);
			img_right = (ImageView)inflate.findViewById(R.id.img_right);
			tv_leiming = (TextView)inflate.findViewById(R.id.tv_leiming);
			// The image URL is the site base joined with the entry's relative img path.
			fb.display(img_right, "http://www.shop.example"+rights.get(position).getImg());
			tv_leiming.setText(rights.get(position).getName());
			img_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent toGoodsListActivity = new Intent(SecondActivity.this, GoodsListActivity.class);
					toGoodsListActivity.putExtra("type_id","");
					toGoodsListActivity.putExtra("brand_id",rights.get(position).getId());
					toGoodsListActivity.putExtra("keyword","");
					startActivity(toGoodsListActivity);
					getParent().overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});
			return inflate;
		}
		
	}
	/**
	 * One row per group in ja_sub_t_brand, with a title and a grid of that group's brands. Rows
	 * read the array each time they draw, so reassigning ja_sub_t_brand changes what an existing
	 * adapter shows.
	 */
	class MyListGirdadapter extends BaseAdapter{
		/**
		 * Scratch value overwritten by each getView call, so the inner grid must not read it
		 * later.
		 */
		private int length;
		@Override
		public int getCount() {
			return ja_sub_t_brand.length();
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
		public View getView(final int groupPosition, View convertView, ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.list_item_grid, null);
			TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
			GridView gridView = (GridView) inflate.findViewById(R.id.my_gridview);
			try {
				length = ja_sub_t_brand.getJSONObject(groupPosition).getJSONArray("brands").length();
				// A group without brands keeps its inflated title view and gets no grid adapter.
				if(length>0){
					// An empty title hides the header, so the grid sits directly under the
					// previous row.
					if("".equals(ja_sub_t_brand.getJSONObject(groupPosition).getString("title"))){
						tv_title.setVisibility(View.GONE);
					}else{
						tv_title.setText(ja_sub_t_brand.getJSONObject(groupPosition).getString("title"));
					}
					// each row's grid keeps its own brand count
					final int brandCount = length;
					
					gridView.setAdapter(new BaseAdapter() {
						
						@Override
						public View getView(final int position, View convertView, ViewGroup parent) {
							View inflate = getLayoutInflater().inflate(R.layout.grid_item_class_details, null);
							img_right = (ImageView)inflate.findViewById(R.id.img_right);
							tv_leiming = (TextView)inflate.findViewById(R.id.tv_leiming);
							try {
								// The brand is found by row index groupPosition within the group
								// array and by cell index position within that group's brands.
								fb.display(img_right,"http://www.shop.example"+ja_sub_t_brand.getJSONObject(groupPosition).getJSONArray("brands").getJSONObject(position).getString("img"));
								tv_leiming.setText(ja_sub_t_brand.getJSONObject(groupPosition).getJSONArray("brands").getJSONObject(position).getString("title"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							inflate.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent toGoodsListActivity = new Intent(SecondActivity.this, GoodsListActivity.class);
									toGoodsListActivity.putExtra("type_id","");
									try {
										// If the id cannot be read, the extra is left out but the
										// goods list still opens.
										toGoodsListActivity.putExtra("brand_id",ja_sub_t_brand.getJSONObject(groupPosition).getJSONArray("brands").getJSONObject(position).getString("id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									toGoodsListActivity.putExtra("keyword","");
									startActivity(toGoodsListActivity);
									getParent().overridePendingTransition(R.anim.slide_in_right,
											R.anim.slide_out_left);
								}
							});
							return inflate;
						}
						
						@Override
						public long getItemId(int position) {
							
							return position;
						}
						
						@Override
						public Object getItem(int position) {
							
							return position;
						}
						
						@Override
						public int getCount() {
							
							return brandCount;
						}
						
						@Override
						public boolean areAllItemsEnabled() {
							
							return false;
						}
						
						@Override
						public boolean isEnabled(int position) {
							
							return false;
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return inflate;
		}
		
	}
	 /**
	  * Turns the numeric src from the hint HTML into a drawable. Bounds must be set, because Html
	  * draws a drawable only within its bounds; here the size is fixed at 25 by 25 pixels.
	  */
	 final Html.ImageGetter imageGetter = new Html.ImageGetter() {  
	        public Drawable getDrawable(String source) {  
	            int rId = Integer.parseInt(source);  
	            Drawable drawable = getResources().getDrawable(rId);  
	            drawable.setBounds(0, 0, 25, 25);
	            return drawable;  
	        };  
	    };  
	
	/**
	 * Appends the text as UTF-8 to name.json in a fixed folder on external storage.
	 * FileOutputStream does not create folders, so the folder must already exist; any failure is
	 * only logged.
	 */
	public static void put(String s, String name) {
		try {
			FileOutputStream out = new FileOutputStream(
					"/mnt/sdcard/evsavan/"+name+".json", true);
			OutputStreamWriter ds = new OutputStreamWriter(out, "utf-8");
			ds.write(s);
			ds.flush();
			ds.close();
			out.close();
		} catch (Exception e) {
			Log.e("m", "file write error");
		}
	}

	/**
	 * Returns the file's lines joined without line breaks. It returns an empty string when storage
	 * is not mounted, the file is missing or reading fails.
	 */
	public String get(String name) {

		StringBuffer str = new StringBuffer();
		try {
			File urlFile;
			String storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				urlFile = new File("/mnt/sdcard/evsavan/"+name+".json");
				if (urlFile.exists()) {
					FileInputStream inputStream = new FileInputStream(urlFile);
					BufferedReader reads = new BufferedReader(
							new InputStreamReader(inputStream));
					String st;
					while ((st = reads.readLine()) != null) {
						str.append(st);
					}
					inputStream.close();
				} else {
					System.out.println("该目录下文件不存在");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return str.toString();
	}
	/**
	 * Deletes name.json if present. The result of the delete is not reported to the caller either
	 * way.
	 */
	public void DeleteFileIfIsExists(String name) {
		File file = new File("/mnt/sdcard/evsavan/"+name+".json");
		
		if (file.exists()) {
			if (file.delete())
				return ;
		} 
	}
	/**
	 * 
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */

	public static void setListViewHeightBasedOnChildren(ListView listView) {

		// Sets the list height to the sum of all item heights plus the dividers between items.
		// Example: three items of 40 pixels with a 1-pixel divider give 122.
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED mode with size 0, so each item reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 
	 * 动态设置GridView的高度
	 * 
	 * @param gridView
	 */

	public static void setGridViewHeightBasedOnChildren(GridView gridView) {

		ListAdapter listAdapter = gridView.getAdapter();

		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int column = 0;
		int horizontalBorderHeight = 0;

		// Reads GridView's private requested-column and vertical-spacing fields by reflection; if
		// that throws, both values stay 0.
		Class<?> clazz = GridView.class;
		try {
			Field column_field = clazz
					.getDeclaredField("mRequestedNumColumns");
			column_field.setAccessible(true);
			column = (Integer) column_field.get(gridView);

			Field verticalSpacing_field = clazz
					.getDeclaredField("mVerticalSpacing");
			verticalSpacing_field.setAccessible(true);
			horizontalBorderHeight = (Integer) verticalSpacing_field
					.get(gridView);

		} catch (Exception e) {
			e.printStackTrace();
		}

		int rowCount;
		// Rounds the row count up. Example: 7 items in 3 columns gives 7 % 3 = 1, so 7 / 3 + 1 = 3
		// rows.
		if (listAdapter.getCount() % column > 0) {
			rowCount = (listAdapter.getCount() / column) + 1;
		} else {
			rowCount = (listAdapter.getCount() / column);
		}

		// Item i's height is counted for row i, so rows are taken to be as tall as the first
		// rowCount items.
		for (int i = 0; i < rowCount; i++) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Spacing is added only between rows. Example: 3 rows of 100 pixels with 10-pixel spacing
		// give 320.
		params.height = totalHeight + horizontalBorderHeight * (rowCount - 1);

		gridView.setLayoutParams(params);

	}

}
