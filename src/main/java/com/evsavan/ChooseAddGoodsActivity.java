/*
 * Shows a two-level picker: a left list of categories loaded from the search endpoint, and a right
 * list of brand groups loaded from ex_search for the highlighted category, each group drawn as its
 * own grid of brands. getClassesData fills lefts and textcolors before it attaches MyLeftAdapter,
 * then asks ex_search for the first category. Each left-row tap asks for that category's groups.
 * The left adapter, the request callbacks and the nested grids share old_color_change_item,
 * textcolors and ja_sub_t_brand. Tapping a brand returns brand_id, type_id and type_brand to the
 * caller and closes the activity.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import java.lang.reflect.Field;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddGoodsActivity extends Activity implements OnClickListener {

	private ImageView btn_back;

	/**
	 * 第一个listview
	 */
	private ListView listView;
	/**
	 * 第一个适配器
	 */
	private MyLeftAdapter adapter;
	/**
	 * 第二个listview
	 */
	private ListView my_listview;
	/**
	 * 第二个适配器
	 */
	private MyGridViewAdapter myGridViewAdapter;

	/**
	 * 第三个gridview
	 */
	private GridView gridView;
	/**
	 * Each ex_search response for the highlighted category replaces this array. MyListGirdadapter
	 * and the nested grids read it by position when they draw, not when they are created.
	 */
	private JSONArray ja_sub_t_brand;


	/**
	 * Loads the remote brand images into the grid cells.
	 */
	private FinalBitmap fb;
	/**
	 * The next three views are rebound by every getView call, so each holds only the most recently
	 * drawn row's view.
	 */
	private TextView tv_classes;
	private TextView tv_leiming;
	private ImageView img_right;

	// 左侧栏数据源
	ArrayList<Left> lefts = new ArrayList<Left>();
	// 右侧栏数据源
	ArrayList<Right> rights = new ArrayList<Right>();
	/**
	 * Index of the highlighted left row; textcolors, the ex_search callbacks and the brand result
	 * all read it.
	 */
	ArrayList<Integer> myids = new ArrayList<Integer>();
	private int old_color_change_item = 0;

	// 设置字体颜色的数组
	private int[] textcolors;
	// 字体颜色
	int tv_color1 = Color.rgb(255, 80, 0);// 设置左边选中item的颜色
	int tv_color2 = Color.rgb(41, 41, 41);// 设置左边未选中item的颜色
	/**
	 * Starts at 0, matching textcolors[0] and MyLeftAdapter.clickTemp, so the first category
	 * starts highlighted.
	 */
	private String type_id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_add_goods);
		fb = FinalBitmap.create(this);
		listView = ((ListView) findViewById(R.id.listview_classes));

		my_listview = ((ListView) findViewById(R.id.my_listview));
		gridView = ((GridView) findViewById(R.id.gridview_classes));

		btn_back=(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		// The whole screen is driven from this request; the lists stay empty until it answers.
		getClassesData();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.btn_back:
				onBackPressed();
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Sets the slide animation for the exit, so the screen slides out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	private void getClassesData() {
		final FinalHttp finalHttp = new FinalHttp();
		finalHttp.get("http://www.goods-market.example/?g=interface&m=index&a=search",
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}


					@Override
					public void onSuccess(Object o) {
						try {
							JSONObject jsonObject = new JSONObject(o.toString());
							int code = jsonObject.getInt("code");
							// Any nonzero code counts as success here; a zero code leaves both
							// lists empty.
							if (code != 0) {
								// put appends, so the old file is removed first and the file ends
								// up holding only this response.
								DeleteFileIfIsExists("classfica");
								put(o.toString(), "classfica");

								JSONArray jsonArray_left = jsonObject.getJSONArray("type_list");
								jsonObject.getJSONArray("brand_list");
								for (int i = 0; i < jsonArray_left.length(); i++) {
									JSONObject jsonObject2 = jsonArray_left.getJSONObject(i);
									String id = jsonObject2.getString("id");
									String name = jsonObject2.getString("title");
									Left left = new Left(id, name);
									lefts.add(left);

								}

								/**
								 * 为了使左侧栏设置字体颜色
								 */
								if (lefts.size() != 0) {
									// textcolors runs parallel to lefts: entry i is the text color
									// of left row i, and it must be sized before the adapter draws
									// any row.
									textcolors = new int[lefts.size()];// 记得实例化数组
									for (int i = 0; i < lefts.size(); i++) {
										if (i == 0) {
											textcolors[i] = tv_color1;
										} else {
											textcolors[i] = tv_color2;
										}
									}

									// 初始化左侧适配器，并在左侧映射TextView选中与非选中效果
									adapter = new MyLeftAdapter();
									listView.setAdapter(adapter);

									// Loads the first category's groups right away, so the right
									// side is filled without a tap.
									final FinalHttp finalHttp = new FinalHttp();
									AjaxParams params = new AjaxParams();
									params.put("type_id", lefts.get(0).getId());
									finalHttp.post(
											"http://www.goods-market.example/index.php?g=interface&m=index&a=ex_search",params,
											new AjaxCallBack<Object>() {
												private MyListGirdadapter girdadapter;
												@Override
												public void onSuccess(Object o) {
													JSONObject jsonObject = null;
													// 已点了别的分类时，第一个分类的回复作废
													if (old_color_change_item != 0) return;
													try {
														jsonObject = new JSONObject(o.toString());
														 ja_sub_t_brand = jsonObject.getJSONArray("sub_t_brand");
														// An empty result leaves my_listview without an
														// adapter, so nothing is shown on the right.
														if (ja_sub_t_brand.length()>0){
														 girdadapter=new MyListGirdadapter();
														  my_listview.setAdapter(girdadapter);
														}

													} catch (JSONException e) {
														e.printStackTrace();
													}
													super.onSuccess(o);

												}
											});

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(o);
					}
				}

		);


	}

	public void onItemClick(AdapterView<?> item, View view, int position,long id) {

	}

	/**
	 * Appends transStr, UTF-8 encoded, to <name>.json under the fixed evsavan folder; a missing
	 * folder or any other failure is only logged, so callers get no signal.
	 */
	public static void put(String transStr, String name){
		try {
			FileOutputStream fosfrom = new FileOutputStream("/mnt/sdcard/evsavan/"+name+".json", true);
			//解决中文乱码
			OutputStreamWriter oswriter = new OutputStreamWriter(fosfrom, "utf-8");
			oswriter.write(transStr);
			oswriter.flush();
			oswriter.close();
			fosfrom.close();
		} catch (Exception e) {
			Log.e("m", "file write error");
		}

	}
	/**
	 * Reads <name>.json back line by line, joining the lines with no separators; it returns an
	 * empty string when storage is not mounted, the file is missing, or reading fails.
	 */
	public String get(String name) {
		FileInputStream fis = null;
		StringBuffer sb = new StringBuffer();
		try {
			//判断sd卡是否存在
			boolean is = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (is) {
				File file = new File("/mnt/sdcard/evsavan/"+name+".json");
				if (file.exists()) { //如果文件存在,就读取文件
					fis = new FileInputStream(file);
					BufferedReader fileR = new BufferedReader(new InputStreamReader(fis));

					while (true) {
						String temp = fileR.readLine();
						if (temp == null) {
							break;
						} else {

							sb.append(temp);
						}
					}
					fis.close();
				} else { //如果文件不存在
					System.out.println("该目录下文件不存在");

				}
			}
		} catch (Exception e) {
			e.printStackTrace();    //打印异常信息
		}
		return sb.toString();        //返回接收到的字符串
	}
	public void DeleteFileIfIsExists(String name) {
		File file = new File("/mnt/sdcard/evsavan/"+name+".json");
		if (file.exists()) {
			file.delete();

		}

	}
	/**
	 * Sizes the ListView to show all rows at once: each row is built and measured unconstrained,
	 * then dividers are added between rows. Three rows 40 px high with a 2 px divider give 3*40 +
	 * 2*2 = 124 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}
	public static void setGridViewHeightBasedOnChildren(GridView listView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 拿到显示的列数
		int col_cout = 0;
		// 水平间距
		int mHorizontalSpacing = 0;
		// getDeclaredField looks only at the runtime class itself, so these reads work only when
		// the view is exactly a GridView; otherwise both values stay 0.
		Class<?> clazz = listView.getClass();
		try {
			// 通过反射获取显示的列数
			Field mRequestedNumColumns = clazz.getDeclaredField("mRequestedNumColumns");
			mRequestedNumColumns.setAccessible(true);
			col_cout = (Integer) mRequestedNumColumns.get(listView);
			//通过反射拿到GridView的水平间距
			Field mRequestedHorizontalSpacing = clazz.getDeclaredField("mRequestedHorizontalSpacing");
			mRequestedHorizontalSpacing.setAccessible(true);
			mHorizontalSpacing = (Integer) mRequestedHorizontalSpacing.get(listView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int totalHeight = 0;

		// Rows needed is the item count divided by columns, rounded up: 7 items in 3 columns gives
		// 7/3+1 = 3 rows. This needs col_cout above zero; it stays 0 if the reflective read of
		// the column count above fails.
		int count = (listAdapter.getCount() % col_cout) > 0 ? listAdapter.getCount() / col_cout + 1
				: listAdapter.getCount() / col_cout;
		// Row i is measured from item i alone, so each row is taken to be as tall as that one
		// item.
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}


		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ ((count -1)*mHorizontalSpacing);
		listView.setLayoutParams(params);
	}

	/**
	 * Lists the entries of rights as image-and-name cells; tapping an image opens
	 * GoodsListActivity filtered by that entry's brand id, with empty type_id and keyword.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows can't be selected through the list itself; clicks go to listeners set on the
			// row views.
			return false;
		}

		@Override
		public int getCount() {
			return rights.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			view = getLayoutInflater().inflate(R.layout.grid_item_class_details,null);
			img_right =(ImageView) view.findViewById(R.id.img_right);
			tv_leiming =(TextView) view.findViewById(R.id.tv_leiming);
			fb.display(img_right, "http://www.goods-market.example"+rights.get(position).getImg());
			tv_leiming.setText(rights.get(position).getName());
			img_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toGoodsListActivity=new Intent(ChooseAddGoodsActivity.this,GoodsListActivity.class);
					toGoodsListActivity.putExtra("type_id","");
					toGoodsListActivity.putExtra("brand_id",rights.get(position).getId());
					toGoodsListActivity.putExtra("keyword","");
					startActivity(toGoodsListActivity);
					// The transition goes through the parent activity, so this relies on the
					// activity being embedded in one.
					getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

				}
			});
			return view;
		}
	}

	/**
	 * Draws the category column; the highlight comes from two sources, textcolors for the text and
	 * clickTemp for the background.
	 */
	class MyLeftAdapter extends BaseAdapter {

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
			return lefts.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		// 设置选定效果，解决替换的刷新问题
		private int clickTemp = 0;
		private RelativeLayout rl_bg;

		// 标识选择的Item
		public void setSeclection(int position) {
			clickTemp = position;
		}

		/**
		 * A fresh row is inflated on every call and view is ignored, so each click listener is
		 * bound to exactly this row's position.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			view = getLayoutInflater().inflate(R.layout.goods_class, null);
			rl_bg =(RelativeLayout) view.findViewById(R.id.rl_bg);
			tv_classes = (TextView) view.findViewById(R.id.tv_classes);
			img_vertical2 = (ImageView) view.findViewById(R.id.img_vertical2);

			tv_classes.setText(lefts.get(position).getName());

			tv_classes.setTextColor(textcolors[position]);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					// Only the previous and the new entries change, so exactly one entry ever
					// holds tv_color1.
					textcolors[old_color_change_item] = tv_color2;

					// 记录当前点击的item位置
					old_color_change_item = position;
					// 将点击的item位置设置颜色
					textcolors[position] = tv_color1;
					//  标识item点击效果
					adapter.notifyDataSetChanged();
					// The redraw requested by notifyDataSetChanged runs after this handler
					// returns, so clickTemp is set by the time getView draws the rows again.
					adapter.setSeclection(position);
					//清空数据源
					rights.clear();

					final FinalHttp finalHttp = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("type_id", lefts.get(position).getId());
					finalHttp.post(
							"http://www.goods-market.example/index.php?g=interface&m=index&a=ex_search",params,
							new AjaxCallBack<Object>() {
								private MyListGirdadapter girdadapter;
								@Override
								public void onSuccess(Object o) {
									JSONObject jsonObject = null;
									// 只接收当前选中分类的回复
									if (position != old_color_change_item) return;
									try {
										jsonObject = new JSONObject(o.toString());
										ja_sub_t_brand = jsonObject.getJSONArray("sub_t_brand");

										if (ja_sub_t_brand.length()>0){
											girdadapter=new MyListGirdadapter();
											my_listview.setAdapter(girdadapter);
										} else if (my_listview.getAdapter() != null) {
											// 已有的适配器读同一个数组，数量变了要通知
											((BaseAdapter) my_listview.getAdapter()).notifyDataSetChanged();
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
									super.onSuccess(o);

								}
							});


				}
			});

			// Both branches set the same image; only the background differs, white for the
			// selected row and light gray for the rest.
			if (clickTemp == position) {
				img_vertical2.setImageResource(R.drawable.vertical1);
				rl_bg.setBackgroundColor(Color.WHITE);

			} else {

				img_vertical2.setImageResource(R.drawable.vertical1);
				rl_bg.setBackgroundColor(Color.rgb(248, 248, 248));

			}

			return view;
		}
		private ImageView img_vertical2;

	}
	/**
	 * Draws one row per entry of ja_sub_t_brand: a title and a nested grid of that entry's brands.
	 * Rows whose brands array is empty show only the inflated layout, and a row whose JSON lacks
	 * brands or title is logged and left as inflated.
	 */
	class MyListGirdadapter extends	BaseAdapter {

		/**
		 * Overwritten by each row's getView, which is why the nested adapter copies it into
		 * brandCount.
		 */
		private int length;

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
			// The count follows whatever array ja_sub_t_brand holds now, so after it is replaced
			// the list must be notified or given a new adapter.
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
		 public View getView(final int position, View convertView, ViewGroup parent) {
			 View view = getLayoutInflater().inflate(R.layout.list_item_grid, null);
			 TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
			 GridView gridView=(GridView) view.findViewById(R.id.my_gridview);

			 JSONArray jsonArray_2 = null;
			 try {
				 JSONObject jsonObject3 = ja_sub_t_brand.getJSONObject(position);

				 jsonArray_2 = jsonObject3.getJSONArray("brands");
				 length = jsonArray_2.length();
				 if (length>0){
					 // An empty title hides the heading and leaves only the brand grid.
					 if ("".equals(ja_sub_t_brand.getJSONObject(position).getString("title"))){
						 tv_title.setVisibility(View.GONE);
					 }else {
						 tv_title.setText(ja_sub_t_brand.getJSONObject(position).getString("title"));

					 }
					 // 每一行的品牌数量单独保存，避免被其他行覆盖
					 final int brandCount = length;
					 gridView.setAdapter(new BaseAdapter() {
						 @Override
						 public boolean areAllItemsEnabled() {
							 return false;
						 }

						 @Override
						 public boolean isEnabled(int i) {
							 return false;
						 }

						 @Override
						 public int getCount() {
							 return brandCount;
						 }

						 @Override
						 public Object getItem(int i) {
							 return i;
						 }

						 @Override
						 public long getItemId(int i) {
							 return i;
						 }

						 @Override
						 public View getView(final int i, View view, ViewGroup viewGroup) {
							 view=getLayoutInflater().inflate(R.layout.grid_item_class_details,null);
							 img_right =(ImageView) view.findViewById(R.id.img_right);
							 tv_leiming =(TextView) view.findViewById(R.id.tv_leiming);

							 try {
								 // Image paths in the JSON are relative, so the site root is
								 // prefixed. If either lookup fails, the cell is left as inflated.
								 fb.display(img_right, "http://www.goods-market.example"+ja_sub_t_brand.getJSONObject(position)
										 .getJSONArray("brands").
												 getJSONObject(i).
												 getString("img"));
								 tv_leiming.setText(ja_sub_t_brand.getJSONObject(position)
										 .getJSONArray("brands").
												 getJSONObject(i).
												 getString("title"));
							 } catch (JSONException e) {
								 e.printStackTrace();
							 }
							 view.setOnClickListener(new OnClickListener() {
								 @Override
								 public void onClick(View v) {

									 // The result intent carries brand_id, the text "group
									 // title-brand title" and the highlighted category's id; a
									 // missing key only leaves that extra out.
									 Intent i1=new Intent();


									 try {
										 i1.putExtra("brand_id", ja_sub_t_brand.getJSONObject(position)
												 .getJSONArray("brands").
														 getJSONObject(i).
														 getString("id"));
									 // 与分类选择器相同的"类型-品牌"文字
									 i1.putExtra("type_brand", ja_sub_t_brand.getJSONObject(position).getString("title")
											 + "-" + ja_sub_t_brand.getJSONObject(position)
												 .getJSONArray("brands").
														 getJSONObject(i).
														 getString("title"));
									 } catch (JSONException e) {
										 e.printStackTrace();
									 }
									 // 左侧当前选中的分类
									 i1.putExtra("type_id", lefts.get(old_color_change_item).getId());
									 // The result is set before onBackPressed finishes the
									 // activity, so the caller receives the brand_id, type_id and type_brand.
									 setResult(RESULT_OK, i1);
									 onBackPressed();

								 }
							 });
							 return view;
						 }
					 });
				 }
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }

			 return view;
		 }

	 }
}
