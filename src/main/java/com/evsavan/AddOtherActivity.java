/*
 * Drives the screen for adding an "other" product listing, from form entry through a chained
 * upload. At creation it fetches the category list and the spec options from the server. The user
 * picks photos for two galleries (head images and figure images) by camera or album, and edits
 * spec rows backed by otherPrices. When "next" passes validation, upload() posts the product, then
 * one spec per request from the ops queue, then each head image, then each figure image, and
 * finally closes the screen. Each step starts the next one from its own success callback, and
 * every queue shrinks from the front.
 */
package com.evsavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.city.CityPicker;
import com.google.gson.Gson;
import com.evsavan.application.Data;
import com.evsavan.application.Loading;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.AddOtherPrice;
import com.evsavan.bean.GuiGe;
import com.evsavan.bean.Left;
import com.evsavan.bean.Right;
import com.photo.choosephotos.adapter.AddImageGridAdapter;
import com.photo.choosephotos.controller.SelectPicPopupWindow;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;
import com.photo.choosephotos.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;
import com.photo.choosephotos.photoviewer.photoviewerinterface.ViewPagerDeleteActivity2;
import com.photo.choosephotos.util.PictureManageUtil;
import com.xgr.wonderful.utils.CacheUtils;
import com.xgr.wonderful.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加其他商品页面
 */
public class AddOtherActivity extends Activity implements OnClickListener {
	private ImageView btn_back;
	private boolean scrolling = false;
	/**
	 * Filled by getClassesData from the type_list array of the server response, one Left per
	 * entry.
	 */
	ArrayList<Left> lefts = new ArrayList<Left>();
	ArrayList<Right> rights = new ArrayList<Right>();
	/**
	 * Set by doTakePhoto before the camera starts and read back in the CAMERA_WITH_DATA result,
	 * because the camera writes the full image to this file rather than returning it.
	 */
	private File mCurrentPhotoFile;// 拍照生成的图片文件
	private File mCurrentPhotoFile2;// 拍照生成的图片文件
	/**
	 * Each request code comes in a pair, and the "2" variant routes the result in onActivityResult
	 * to the second gallery's lists and adapter instead of the first.
	 */
	private final int CAMERA_WITH_DATA = 3023;// 点击拍照取型标志
	private final int CAMERA_WITH_DATA2 = 3024;// 点击拍照取型标志
	private final int PHOTO_PICKED_WITH_DATA = 3021;// 点击从相册选取标志
	private final int PHOTO_PICKED_WITH_DATA2 = 3022;// 点击从相册选取标志
	private final int PIC_VIEW_CODE = 2016;// 点击图片的requestCode标志
	private final int PIC_VIEW_CODE2 = 2017;// 点击图片的requestCode标志
	/**
	 * Camera shots are saved here; onCreate creates the directory when it is missing, so
	 * doTakePhoto can write into it.
	 */
	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/Android/data/com.photo.choosephotos");
	/**
	 * Head-image gallery; its tiles mirror microBmList, and photoList holds the matching picked
	 * items.
	 */
	private Gallery gridView;// 商品首图
	private Gallery gridView2;// 商品配图
	private AddImageGridAdapter imgAdapter;
	private AddImageGridAdapter imgAdapter2;
	/**
	 * Placeholder tile that always sits last in microBmList. A tap on the position equal to
	 * photoList.size() therefore means "add a photo"; every other position is a real photo.
	 */
	private Bitmap addNewPic;
	private Bitmap addNewPic2;
	/**
	 * Thumbnails shown in gridView. Index i matches photoList index i, with addNewPic appended
	 * after the photos, so indices returned by the delete viewer remove the same entry from both
	 * lists.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList2 = new ArrayList<Bitmap>();
	/**
	 * Items picked or shot for the head gallery. upload() drains this list from the front, one
	 * image per request.
	 */
	private ArrayList<Item> photoList = new ArrayList<Item>();
	private ArrayList<Item> photoList2 = new ArrayList<Item>();
	/**
	 * Additions are accepted only while the resulting photo count stays strictly below this value.
	 */
	private final int LIMIT = 6;
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	private ListView listView1;
	private Myadapter myadapter;
	private Gson gson;
	/**
	 * Template for a spec row: "A" is the spec title shown in tv_spec_title, "B" is the spec id
	 * put in et_spec_title, and "C" is the price. All three start as "" because getView calls
	 * toString on each value.
	 */
	private HashMap<String, Object> addOtherPrice;
	/**
	 * Rows behind Myadapter. Each row is its own map, so editing one row's price never changes
	 * another row.
	 */
	private ArrayList<HashMap<String, Object>> otherPrices = new ArrayList<HashMap<String, Object>>();
	/**
	 * Queue of complete spec rows built when "next" is pressed. FaBuGuige sends ops.get(0) and
	 * removes it after each response.
	 */
	private ArrayList<AddOtherPrice> ops = new ArrayList<AddOtherPrice>();
	private LinearLayout ll_other_band;
	/**
	 * Spec options fetched by getShowOption. The chooser dialog opens only when this list is
	 * non-empty.
	 */
	private ArrayList<GuiGe> guiges = new ArrayList<GuiGe>();
	private TextView tv_choose_type;
	private CityPicker cityPicker;
	private AlertDialog create;
	private com.evsavan.application.Loading loading;
	private EditText tv_product_title;
	private EditText et_other_band;
	private EditText et_price;
	private EditText et_remark;
	/**
	 * The brand request returns brand_id, type_id and type_brand. Only type_brand is checked
	 * before submit and sent to the server.
	 */
	private String brand_id = "";
	private String type_id = "";
	private String type_brand = "";
	String dateTime;
	private AlertDialog.Builder builder1;
	/**
	 * Index of the spec row whose chooser dialog is open. It is stored here because the dialog's
	 * inner getView shadows the outer position.
	 */
	private int xuanze = 0;
	/**
	 * Built once from builder1 and reused for every row's spec chooser; each time its content view
	 * is replaced.
	 */
	private AlertDialog create1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_other);
		builder1 = new AlertDialog.Builder(AddOtherActivity.this);
		TextView next = (TextView) findViewById(R.id.next);
		LinearLayout ll_add_fenlei = (LinearLayout) findViewById(R.id.ll_add_fenlei);
		LinearLayout ll_add_pinpai = (LinearLayout) findViewById(R.id.ll_add_pinpai);
		ll_other_band = (LinearLayout) findViewById(R.id.ll_other_band);
		tv_choose_type = (TextView) findViewById(R.id.tv_choose_type);
		tv_product_title = (EditText) findViewById(R.id.tv_product_title);
		et_other_band = (EditText) findViewById(R.id.et_other_band);
		et_price = (EditText) findViewById(R.id.et_price);
		et_remark = (EditText) findViewById(R.id.et_remark);
		// Both requests run asynchronously and only append to lefts and guiges. Views are wired
		// afterwards without waiting for them.
		getClassesData();
		getShowOption();
		listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setDivider(null);
		// The footer acts as an "add spec row" button; tapping it appends a fresh copy of the
		// template.
		View fooder = getLayoutInflater().inflate(
				R.layout.list_item_add_other_fooder, null);
		listView1.addFooterView(fooder);
		myadapter = new Myadapter();
		addOtherPrice = new HashMap<String, Object>();
		addOtherPrice.put("A", "");
		addOtherPrice.put("B", "");
		addOtherPrice.put("C", "");// 规格值
		// Two empty rows are shown at first. Each row is a separate copy, so the TextWatcher
		// writing "C" into one row never touches the template or another row.
		otherPrices.add(new HashMap<String, Object>(addOtherPrice));
		otherPrices.add(new HashMap<String, Object>(addOtherPrice));
		listView1.setAdapter(myadapter);
		fooder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				otherPrices.add(new HashMap<String, Object>(addOtherPrice));
				myadapter.notifyDataSetChanged();
			}
		});
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ll_add_fenlei.setOnClickListener(this);
		ll_add_pinpai.setOnClickListener(this);
		gson = new Gson();
		next.setOnClickListener(this);
		// The photo directory must exist before the camera is asked to write a file into it.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
		gridView = (Gallery) findViewById(R.id.allPic);
		gridView2 = (Gallery) findViewById(R.id.allPic2);
		addNewPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_new_pic);
		addNewPic2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_new_pic);
		// Each gallery starts with only the placeholder tile, so position 0 equals
		// photoList.size() == 0 and opens the picker.
		microBmList.add(addNewPic);
		microBmList2.add(addNewPic2);
		imgAdapter = new AddImageGridAdapter(this, microBmList);
		imgAdapter2 = new AddImageGridAdapter(this, microBmList2);
		gridView.setAdapter(imgAdapter);
		gridView2.setAdapter(imgAdapter2);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Example: with 2 photos, tiles 0 and 1 are photos and tile 2 is the placeholder,
				// so only position 2 opens the camera/album popup.
				if (position == photoList.size()) {
					menuWindow = new SelectPicPopupWindow(
							AddOtherActivity.this, itemsOnClick);
					menuWindow.showAtLocation(
							findViewById(R.id.uploadPictureLayout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// Opens the viewer on the tapped photo. Indices the user deletes come back
					// under PIC_VIEW_CODE and are removed from both lists.
					Intent intent = new Intent(AddOtherActivity.this,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE);
				}

			}
		});
		gridView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Same placeholder test as the first gallery, applied to photoList2.
				if (position == photoList2.size()) {
					menuWindow = new SelectPicPopupWindow(
							AddOtherActivity.this, itemsOnClick2);
					menuWindow.showAtLocation(
							findViewById(R.id.uploadPictureLayout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Intent intent = new Intent(AddOtherActivity.this,
							ViewPagerDeleteActivity2.class);
					intent.putParcelableArrayListExtra("files", photoList2);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE2);
				}

			}
		});
	}

	/**
	 * Fetches the spec options. On code 1, each {id, title} entry of "data" is appended to guiges.
	 * Entries are appended without clearing the list first, so a parse error part-way keeps the
	 * entries read so far.
	 */
	private void getShowOption() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(
				"http://www.shopsite.example/?g=interface&m=addProducts&a=show_option",
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							int code = jsonObject.getInt("code");
							if (code == 1) {
								JSONArray data = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									String id = data.getJSONObject(i)
											.getString("id");
									String title = data.getJSONObject(i)
											.getString("title");
									GuiGe guiGe = new GuiGe(id, title);
									guiges.add(guiGe);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}
				});
	}

	/**
	 * A null list yields an empty array; otherwise the list is copied into an array of its own
	 * size.
	 */
	private String[] getArrayValue(ArrayList<String> list2) {
		String[] str = {};
		if (list2 != null) {
			str = new String[list2.size()];
			str = list2.toArray(str);
		}
		return str;
	}

	/**
	 * Fetches the category data. On code 1 it appends every type_list entry to lefts as a Left(id,
	 * title); any other code shows a "no data, please reload" toast.
	 */
	private void getClassesData() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(
				"http://www.shopsite.example/?g=interface&m=index&a=add_products",
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							int code = jsonObject.getInt("code");
							if (code == 1) {
								JSONArray jsonArray_left = jsonObject
										.getJSONArray("type_list");
								JSONArray jsonArray_rights = jsonObject
										.getJSONArray("brand_list");
								for (int i = 0; i < jsonArray_left.length(); i++) {
									JSONObject jsonObject2 = jsonArray_left
											.getJSONObject(i);
									String id = jsonObject2.getString("id");
									String name = jsonObject2
											.getString("title");
									Left left = new Left(id, name);
									lefts.add(left);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"暂无数据，请重载", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}
				});

	}

	/**
	 * 拍照获取首图
	 */
	protected void doTakePhoto() {
		// Each shot gets a new UUID-named file under PHOTO_DIR, kept in mCurrentPhotoFile so the
		// result handler knows which file to load. A missing camera app only produces a toast.
		try {
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 拍照获取配图
	 */
	protected void doTakePhoto2() {
		try {
			// Same as doTakePhoto, but it stores the file in mCurrentPhotoFile2 and uses the
			// second gallery's request code.
			mCurrentPhotoFile2 = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile2);
			startActivityForResult(intent, CAMERA_WITH_DATA2);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}
	}

	/** 照片命名 **/
	public String getPhotoFileName() {
		// A random UUID makes a name collision between shots practically impossible.
		UUID uuid = UUID.randomUUID();
		return uuid + ".jpg";
	}

	/** 直接拍照获取的动作 **/
	public static Intent getTakePickIntent(File f) {
		// EXTRA_OUTPUT tells the camera app to write the full-size image to this file: URI, which
		// is why the result handler reads the file rather than the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 相册选图按钮监听
	 */
	OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed first, whichever button was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The camera is started only when external storage is mounted, because PHOTO_DIR
				// lives there.
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				} else {
					Toast.makeText(AddOtherActivity.this, "没有SD卡", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.btn_pick_photo:
				doPickPhotoFromGallery();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 相册选图按钮监听2
	 */
	OnClickListener itemsOnClick2 = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					doTakePhoto2();
				} else {
					Toast.makeText(AddOtherActivity.this, "没有SD卡", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.btn_pick_photo:
				doPickPhotoFromGallery2();
				break;
			default:
				break;
			}
		}
	};

	// 拍照后刷新首图列表
	Handler handler = new Handler() {
		// Message 1 refreshes the head gallery. The camera-result runnable sends it after updating
		// microBmList and photoList.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				imgAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	// 拍照后刷新配图列表
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				imgAdapter2.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 从相册挑选相片的动作
	 */
	protected void doPickPhotoFromGallery() {
		// The spinner is shown for a fixed 1 second, independent of how long the album takes to
		// load. The chosen items come back under PHOTO_PICKED_WITH_DATA as the "fileNames" extra.
		try {
			final ProgressDialog dialog = new ProgressDialog(
					AddOtherActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("数据加载中...");
			dialog.setIndeterminate(false);
			dialog.show();
			Window window = dialog.getWindow(); // 得到对话框的窗口．
			View decor = window.getDecorView(); // 得到屏幕的view．
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() { // 1秒后关闭对话框．
						public void run() {
							dialog.dismiss();
						}
					}, 1000);
			Intent intent = new Intent(AddOtherActivity.this,
					PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);// 带返回的值
		} catch (ActivityNotFoundException e1) {
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册挑选相片的动作2
	 */
	protected void doPickPhotoFromGallery2() {
		// Same as doPickPhotoFromGallery, but the result is routed to the second gallery through
		// PHOTO_PICKED_WITH_DATA2.
		try {
			final ProgressDialog dialog = new ProgressDialog(
					AddOtherActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("数据加载中...");
			dialog.setIndeterminate(false);
			dialog.show();
			Window window = dialog.getWindow(); // 得到对话框的窗口．
			View decor = window.getDecorView(); // 得到屏幕的view．
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() { // 1秒后关闭对话框．
						public void run() {
							dialog.dismiss();
						}
					}, 1000);
			Intent intent = new Intent(AddOtherActivity.this,
					PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA2);// 带返回的值
		} catch (ActivityNotFoundException e1) {
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled camera, album or viewer leaves all
		// lists unchanged.
		if (resultCode == RESULT_OK) {// 表明返回成功
			switch (requestCode) {
			// Result of the brand chooser started with code 14 from onClick. Once a type is
			// chosen, the free-text brand field is hidden.
			case 14:
				brand_id = data.getStringExtra("brand_id");
				type_id = data.getStringExtra("type_id");
				type_brand = data.getStringExtra("type_brand");
				ll_other_band.setVisibility(View.GONE);
				tv_choose_type.setText("已选择：" + type_brand);
				break;
			case PHOTO_PICKED_WITH_DATA: {// 点击相册选取图片
				ArrayList<Item> tempFiles = new ArrayList<Item>();
				if (data != null) {
					tempFiles = data.getParcelableArrayListExtra("fileNames");
					Log.e("test", "被选中的照片" + tempFiles.toString());
					if (tempFiles == null) return;
					// The placeholder is taken out before adding thumbnails and re-appended
					// afterwards, so it stays last whether or not photos were added.
					microBmList.remove(addNewPic);
					// All or nothing: with 3 photos, picking 2 gives 5 < 6 and both are added,
					// while picking 3 gives 6 and none are added.
					if (photoList.size() + tempFiles.size() < LIMIT) {
						for (int i = 0; i < tempFiles.size(); i++) {
							// Uses the store's MICRO_KIND thumbnail for the item's photo ID,
							// rotated by the orientation read from the file at its path.
							Bitmap bitmap = MediaStore.Images.Thumbnails
									.getThumbnail(getContentResolver(),
											tempFiles.get(i).getPhotoID(),
											MediaStore.Images.Thumbnails.MICRO_KIND,
											null);
							int rotate = PictureManageUtil
									.getCameraPhotoOrientation(tempFiles.get(i)
											.getPhotoPath());
							bitmap = PictureManageUtil.rotateBitmap(bitmap,
									rotate);
							microBmList.add(bitmap);
							photoList.add(tempFiles.get(i));
						}
					} else {
						Toast.makeText(this, "您已选择超过3张图片，最多只可以3张哦，" + "点击已选图片可删除",
								Toast.LENGTH_SHORT).show();
					}
					microBmList.add(addNewPic);
					imgAdapter.notifyDataSetChanged();
				}
				break;
			}
			case PHOTO_PICKED_WITH_DATA2: {// 点击相册选取图片
				ArrayList<Item> tempFiles = new ArrayList<Item>();
				if (data != null) {
					tempFiles = data.getParcelableArrayListExtra("fileNames");
					Log.e("test", "被选中的照片" + tempFiles.toString());
					if (tempFiles == null)
						return;
					// Same placeholder handling and all-or-nothing limit as the first gallery,
					// applied to microBmList2 and photoList2.
					microBmList2.remove(addNewPic2);
					if (photoList2.size() + tempFiles.size() < LIMIT) {
						for (int i = 0; i < tempFiles.size(); i++) {
							Bitmap bitmap = MediaStore.Images.Thumbnails
									.getThumbnail(getContentResolver(),
											tempFiles.get(i).getPhotoID(),
											MediaStore.Images.Thumbnails.MICRO_KIND,
											null);
							int rotate = PictureManageUtil
									.getCameraPhotoOrientation(tempFiles.get(i)
											.getPhotoPath());
							bitmap = PictureManageUtil.rotateBitmap(bitmap,
									rotate);
							microBmList2.add(bitmap);
							photoList2.add(tempFiles.get(i));
						}
					} else {
						Toast.makeText(this, "您已选择超过3张图片，最多只可以3张哦，" + "点击已选图片可删除",
								Toast.LENGTH_SHORT).show();
					}
					microBmList2.add(addNewPic2);
					imgAdapter2.notifyDataSetChanged();
				}
				break;
			}
			case PIC_VIEW_CODE: {// 点击图片删除后返回的位置
				ArrayList<Integer> deleteIndex = new ArrayList<Integer>();
				// Deleted positions are removed from the last to the first so earlier removals
				// don't shift later ones. With [1, 3], index 3 goes first, then 1. The intValue()
				// call selects remove(int) rather than remove(Object).
				deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
				if (deleteIndex.size() > 0) {
					for (int i = deleteIndex.size() - 1; i >= 0; i--) {
						microBmList.remove(deleteIndex.get(i).intValue());
						photoList.remove(deleteIndex.get(i).intValue());
					}
				}
				imgAdapter.notifyDataSetChanged();// 刷新第一个gallery
			}
				break;
			case PIC_VIEW_CODE2: {// 点击图片删除后返回的位置
				ArrayList<Integer> deleteIndex = new ArrayList<Integer>();
				// Same back-to-front removal for the second gallery's lists.
				deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
				if (deleteIndex.size() > 0) {
					for (int i = deleteIndex.size() - 1; i >= 0; i--) {
						microBmList2.remove(deleteIndex.get(i).intValue());
						photoList2.remove(deleteIndex.get(i).intValue());
					}
				}
				imgAdapter2.notifyDataSetChanged();// 刷新第二个gallery
			}
				break;
			case CAMERA_WITH_DATA:// 针对手机实时拍照
				// With no current photo file, the runnable is delayed by 500 ms instead of running
				// at once.
				Long delayMillis;
				if (mCurrentPhotoFile != null) {
					delayMillis = 0L;
				} else {
					delayMillis = 500L;
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The "+ 1 < LIMIT" test caps camera additions at 5 photos. The new Item
						// carries only a path, and the path is what upload() later reads.
						if (photoList.size() + 1 < LIMIT) {
							microBmList.remove(addNewPic);
							Item item = new Item();
							item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
							photoList.add(item);
							// The thumbnail is decoded from the full camera file through
							// getCompressBm, then rotated to match the file's orientation.
							Bitmap bitmap = PictureManageUtil
									.getCompressBm(mCurrentPhotoFile
											.getAbsolutePath());
							int rotate = PictureManageUtil
									.getCameraPhotoOrientation(mCurrentPhotoFile
											.getAbsolutePath());
							bitmap = PictureManageUtil.rotateBitmap(bitmap,
									rotate);

							microBmList.add(bitmap);
							microBmList.add(addNewPic);
							// The adapter is refreshed through message 1 on the same handler,
							// after both lists are updated.
							Message msg = handler.obtainMessage(1);
							msg.sendToTarget();
						} else {
							Toast.makeText(AddOtherActivity.this,
									"您已选择超过5张图片", Toast.LENGTH_SHORT).show();
						}
					}
				}, delayMillis);
				break;
			case CAMERA_WITH_DATA2:// 针对手机实时拍照
				Long delayMillis2;
				if (mCurrentPhotoFile2 != null) {
					delayMillis2 = 0L;
				} else {
					delayMillis2 = 500L;
				}
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Mirror of the first camera branch for the second gallery, posting to
						// handler2.
						if (photoList2.size() + 1 < LIMIT) {
							microBmList2.remove(addNewPic2);

							Item item = new Item();
							item.setPhotoPath(mCurrentPhotoFile2
									.getAbsolutePath());
							photoList2.add(item);

							Bitmap bitmap = PictureManageUtil
									.getCompressBm(mCurrentPhotoFile2
											.getAbsolutePath());
							int rotate2 = PictureManageUtil
									.getCameraPhotoOrientation(mCurrentPhotoFile2
											.getAbsolutePath());
							bitmap = PictureManageUtil.rotateBitmap(bitmap,
									rotate2);

							microBmList2.add(bitmap);
							microBmList2.add(addNewPic2);
							Message msg = handler2.obtainMessage(1);
							msg.sendToTarget();
						} else {
							Toast.makeText(AddOtherActivity.this,
									"您已选择超过5张图片", Toast.LENGTH_SHORT).show();
						}
					}
				}, delayMillis2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Decodes the file twice: the first pass reads only the dimensions, and the second decodes
	 * with a sample size. Example: a 3000x2000 landscape image gives 3000/480 = 6; a 1080x1920
	 * portrait gives 1920/800 = 2; a square image matches neither branch and stays at 1.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 目标高度
		float ww = 480f;// 目标宽度
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// The integer division gives 0 when a side is only just above its target, so the sample
		// size is forced back to 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inPreferredConfig = Config.ARGB_8888;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	/**
	 * Writes the bitmap as JPEG at quality 50 into the "pic" cache directory. The stream is
	 * flushed and closed only when compress reports success. Errors are only logged, and the path
	 * is returned either way.
	 */
	public String saveToSdCard(Bitmap bitmap) {
		// 图片保存地址
		String files = CacheUtils.getCacheDirectory(this, true,"pic")+dateTime+"_11";
		File file = new File(files);
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtils.i("", file.getAbsolutePath());
		return file.getAbsolutePath();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			onBackPressed();
			break;
		// Opens a CityPicker dialog. Confirm stores its string in type_brand, and an empty choice
		// shows the free-text brand field again.
		case R.id.ll_add_fenlei:// 分类
			// 分类数据为空时提示获取失败
			if ("" == Data.gun_str) {
				Toast.makeText(AddOtherActivity.this, "获取分类失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AddOtherActivity.this);
				create = builder.create();
				View inflate = getLayoutInflater().inflate(
						R.layout.cities_layout, null);
				cityPicker = (CityPicker) inflate
						.findViewById(R.id.citypicker);
				TextView tv_sure = (TextView) inflate
						.findViewById(R.id.tv_sure);
				TextView tv_cancle = (TextView) inflate
						.findViewById(R.id.tv_cancle);
				tv_sure.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						type_brand = cityPicker.getCity_string();
						if ("".equals(type_brand)) {
							ll_other_band.setVisibility(View.VISIBLE);
							tv_choose_type.setText("请选择产品分类");
						} else {
							ll_other_band.setVisibility(View.GONE);
							tv_choose_type.setText("已选择：" + type_brand);
						}
						create.cancel();
					}
				});
				// Cancel clears the selection, so the prompt text and the free-text brand field
				// return.
				tv_cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						type_brand = "";
						if ("".equals(type_brand)) {
							ll_other_band.setVisibility(View.VISIBLE);
							tv_choose_type.setText("请选择产品分类");
						} else {
							ll_other_band.setVisibility(View.GONE);
							tv_choose_type.setText("已选择：" + type_brand);
						}
						create.cancel();
					}
				});
				create.setView(inflate, 0, 0, 0, 0);
				create.show();
			}
			break;
		// The chosen brand comes back through onActivityResult with request code 14.
		case R.id.ll_add_pinpai:// 品牌
			Intent intent2 = new Intent(AddOtherActivity.this,
					ChooseAddGoodsActivity.class);
			startActivityForResult(intent2, 14);
			break;
		case R.id.next:
			// Checks run in order: a type must be chosen; then title, price and remark must be
			// non-empty; then each gallery needs at least one photo; then at least one spec row
			// must be complete.
			if ("".equals(type_brand)) {
				Toast.makeText(AddOtherActivity.this, "请选择或输入类型",
						Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(tv_product_title.getText().toString())
						|| "".equals(et_price.getText().toString())
						|| "".equals(et_remark.getText().toString())
						|| photoList.size() < 1 || photoList2.size() < 1) {
					Toast.makeText(AddOtherActivity.this, "资料未填写完成，请检查",
							Toast.LENGTH_SHORT).show();
				} else {
					ops.clear();
					// 每一行（包括滚出屏幕的）都按数据建出来读
					int childCount = otherPrices.size();
					for (int i = 0; i < childCount; i++) {
						LinearLayout childAt = (LinearLayout) myadapter.getView(i,
								null, listView1);
						EditText et_spec_title = (EditText) childAt
								.findViewById(R.id.et_spec_title);
						TextView tv_spec_title = (TextView) childAt
								.findViewById(R.id.tv_spec_title);
						EditText et_spec_price = (EditText) childAt
								.findViewById(R.id.et_spec_price);
						// A row counts only when its spec id, price and spec title are all
						// non-empty; partly filled rows are skipped silently.
						if (!"".equals(et_spec_title.getText().toString())
								&& !"".equals(et_spec_price.getText()
										.toString())
								&& !"".equals(tv_spec_title.getText()
										.toString())
								&& et_spec_title.getText() != null
								&& et_spec_price.getText() != null
								&& tv_spec_title.getText() != null) {
							ops.add(new AddOtherPrice(et_spec_title.getText()
									.toString(), et_spec_price.getText()
									.toString()));
						}
					}
					if (ops.size() < 1) {// 至少填写一个规格
						Toast.makeText(AddOtherActivity.this, "资料未填写完成，请检查",
								Toast.LENGTH_SHORT).show();
					} else {
						upload();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * First request of the upload chain. It posts the product fields with the shop_id stored in
	 * MyApplication.Userinfo. On code 1 with a products_id, it starts FaBuGuige, which then leads
	 * to FabuTuPian and FabuPeitu.
	 */
	private void upload() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("shop_id",
				MyApplication.Userinfo.getString("shop_id", ""));
		params.put("type_brand", type_brand);
		params.put("other_brand", et_other_band.getText().toString() + "");
		params.put("products_name", tv_product_title.getText().toString());
		params.put("remark", et_remark.getText().toString());
		params.put("price", et_price.getText().toString());
		finalHttp.post(
				"http://www.shopsite.example/?g=interface&m=addProducts&a=android_addOtherProducts",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						// Reuses the existing Loading indicator when there is one, otherwise
						// creates it, but never while the activity is finishing.
						if (loading != null && !isFinishing()) {
							loading.showToastAlong();
						} else if (loading == null && !isFinishing()) {
							loading = new Loading(AddOtherActivity.this,
									"添加商品中，请稍后");
							loading.showToastAlong();
						}
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// 响应码
							String msg = jsonObject.getString("msg");
							// Kept in the callback's field so every nested spec and image request
							// can send the same products_id.
							products_id = jsonObject.optString("products_id");
							int code = jsonObject.getInt("code");
							if (code == 1) {
								if (!"".equals(products_id)) {
									// 取消加载
									if (loading != null && !isFinishing()) {
										loading.cancel();
									}
									// The loading indicator is cancelled before the spec requests.
									// The image uploads later show one again in their onStart.
									FaBuGuige();
								}
							} else {
								// A non-1 code shows the server's msg and stops the chain.
								if (loading != null && !isFinishing()) {
									loading.cancel();
								}
								Toast.makeText(AddOtherActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					private String products_id;

					// Sends ops.get(0). ops is non-empty here because "next" calls upload() only
					// when at least one row was complete.
					private void FaBuGuige() {
						FinalHttp finalHttp = new FinalHttp();
						AjaxParams params = new AjaxParams();
						params.put("shop_id",
								MyApplication.Userinfo.getString("shop_id", ""));
						params.put("products_id", products_id);
						params.put("spec_id", ops.get(0).getSpec_title());// 规格ID
						params.put("spec_title", ops.get(0).getSpec_price());// 规格价格
						finalHttp
								.post("http://www.shopsite.example/?g=interface&m=addProducts&a=addSpec",
										params, new AjaxCallBack<Object>() {
											@Override
											public void onSuccess(Object t) {
												try {
													JSONObject jsonObject = new JSONObject(
															t.toString());
													int code = jsonObject
															.getInt("code");
													// Both branches do the same thing, so a rejected
													// spec is dropped and the chain still moves on. Once
													// ops is empty, the head images start.
													if (code == 1) {
														if (ops.size() > 0) {
															ops.remove(0);
															if (ops.size() > 0) {
																FaBuGuige();
															} else if (ops
																	.size() == 0) {
																FabuTuPian();
															}
														}
													} else {
														if (ops.size() > 0) {
															ops.remove(0);
															if (ops.size() > 0) {
																FaBuGuige();
															} else if (ops
																	.size() == 0) {
																FabuTuPian();
															}
														}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												super.onSuccess(t);
											}

											private Bitmap compressBm;

											// Uploads photoList.get(0) as field head_img: a
											// compressed bitmap, encoded by bitmaptoString.
											// compressBm is kept in a field so the response
											// callback can recycle it.
											private void FabuTuPian() {
												FinalHttp finalHttp = new FinalHttp();
												AjaxParams params = new AjaxParams();
												params.put("products_id",
														products_id);
												params.put("field_name",
														"head_img");
												compressBm = PictureManageUtil
														.getCompressBm(photoList
																.get(0)
																.getPhotoPath());
												params.put("img",
														bitmaptoString(compressBm));
												finalHttp
														.post("http://www.shopsite.example/?g=interface&m=addProducts&a=addImg",
																params,
																new AjaxCallBack<Object>() {
																	@Override
																	public void onStart() {
																		if (loading != null
																				&& !isFinishing()) {
																			loading.showToastAlong();
																		} else {
																			loading = new Loading(
																					AddOtherActivity.this,
																					"图片上传中,请稍后...");
																			loading.showToastAlong();
																		}
																		super.onStart();
																	}

																	@Override
																	public void onSuccess(
																			Object t) {
																		try {
																			JSONObject jsonObject = new JSONObject(
																					t.toString());
																			int code = jsonObject
																					.getInt("code");
																			// A success or a rejection both remove the head
																			// photo and recycle its bitmap. On rejection the
																			// server's msg is shown first. The next head image
																			// follows, or the figure images once photoList is
																			// empty.
																			if (code == 1) {
																				if (photoList
																						.size() > 0) {
																					photoList
																							.remove(0);
																					compressBm.recycle();
																					if (photoList
																							.size() > 0) {
																						FabuTuPian();
																					} else if (photoList
																							.size() == 0) {
																						FabuPeitu();
																					}
																				}
																			} else {
																				// 图片未传上，告知用户
																				Toast.makeText(AddOtherActivity.this, jsonObject.optString("msg"),
																						Toast.LENGTH_SHORT).show();
																				if (photoList
																						.size() > 0) {
																					photoList
																							.remove(0);
																					compressBm.recycle();
																					if (photoList
																							.size() > 0) {
																						FabuTuPian();
																					} else if (photoList
																							.size() == 0) {
																						FabuPeitu();
																					}
																				}
																			}
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																		super.onSuccess(t);
																	}

																	// Same pattern for photoList2 under field
																	// figure_img; reaching an empty list ends the whole
																	// upload.
																	private void FabuPeitu() {
																		FinalHttp finalHttp = new FinalHttp();
																		AjaxParams params = new AjaxParams();
																		params.put(
																				"products_id",
																				products_id);
																		params.put(
																				"field_name",
																				"figure_img");
																		compressBm = PictureManageUtil
																				.getCompressBm(photoList2
																						.get(0)
																						.getPhotoPath());
																		params.put(
																				"img",
																				bitmaptoString(compressBm));
																		finalHttp
																				.post("http://www.shopsite.example/?g=interface&m=addProducts&a=addImg",
																						params,
																						new AjaxCallBack<Object>() {
																							@Override
																							public void onStart() {
																								if (loading != null
																										&& !isFinishing()) {
																									loading.showToastAlong();
																								} else {
																									loading = new Loading(
																											AddOtherActivity.this,
																											"图片上传中,请稍后...");
																									loading.showToastAlong();
																								}
																								super.onStart();
																							}

																							@Override
																							public void onSuccess(
																									Object t) {
																								try {
																									JSONObject jsonObject = new JSONObject(
																											t.toString());
																									int code = jsonObject
																											.getInt("code");
																									// After the last figure image the indicator is
																									// cancelled and onBackPressed closes the screen,
																									// which makes this the only path that leaves the
																									// activity after a complete upload.
																									if (code == 1) {
																										if (photoList2
																												.size() > 0) {
																											photoList2
																													.remove(0);
																											compressBm
																													.recycle();
																											if (photoList2
																													.size() > 0) {
																												FabuPeitu();
																											} else if (photoList2
																													.size() == 0) {
																												// 取消加载
																												if (loading != null
																														&& !isFinishing()) {
																													loading.cancel();
																												}
																												onBackPressed();
																											}
																										}
																									} else {
																										// 图片未传上，告知用户
																										Toast.makeText(AddOtherActivity.this, jsonObject.optString("msg"),
																												Toast.LENGTH_SHORT).show();
																										if (photoList2
																												.size() > 0) {
																											photoList2
																													.remove(0);
																											compressBm
																													.recycle();
																											if (photoList2
																													.size() > 0) {
																												FabuPeitu();
																											} else if (photoList2
																													.size() == 0) {
																												onBackPressed();
																											}
																										}
																									}
																								} catch (JSONException e) {
																									e.printStackTrace();
																								}
																								super.onSuccess(t);
																							}
																						});
																	}
																});
											}

											// A network failure on a spec request shows a toast
											// and stops the chain; the unsent specs stay in ops.
											@Override
											public void onFailure(
													Throwable t, int errorNo,
													String strMsg) {
												Toast.makeText(AddOtherActivity.this, "网络异常，请检查网络后重试",
														Toast.LENGTH_SHORT).show();
												super.onFailure(t, errorNo,
														strMsg);
											}
										});
					}

					// A network failure of the product post cancels the indicator and shows a
					// toast; no part of the chain has started.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// 取消加载
						if (loading != null && !isFinishing()) {
							loading.cancel();
						}
						Toast.makeText(AddOtherActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * PNG is lossless, so the quality argument of 30 has no effect. The bytes are encoded with
	 * Base64.DEFAULT, which inserts line breaks.
	 */
	private String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 30, bStream);
		byte[] bytes = bStream.toByteArray();
		String string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	@Override
	public void onBackPressed() {
		// 取消加载
		if (loading != null && loading.isRunning() && !isFinishing()) {
			loading.cancel();
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Spec-row adapter over otherPrices. getView inflates a new row on every call and never reuses
	 * convertView, which the submit loop relies on to read every row.
	 */
	class Myadapter extends BaseAdapter {
		private TextView tv_spec_title;

		@Override
		public int getCount() {
			return otherPrices.size();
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
					R.layout.list_item_add_other, null);
			ImageView iv_ic_kdwd_del_sku = (ImageView) inflate
					.findViewById(R.id.iv_ic_kdwd_del_sku);
			EditText et_spec_title = (EditText) inflate
					.findViewById(R.id.et_spec_title);
			tv_spec_title = (TextView) inflate
					.findViewById(R.id.tv_spec_title);
			tv_spec_title.setText(otherPrices.get(position).get("A")
					.toString());
			et_spec_title.setText(otherPrices.get(position).get("B")
					.toString());
			EditText et_spec_price = (EditText) inflate
					.findViewById(R.id.et_spec_price);
			// The price is filled in before the watcher is attached, so setText doesn't write
			// back. After that, each edit stores the text into "C" of the row at the captured
			// position.
			et_spec_price.setText(otherPrices.get(position).get("C").toString());
			et_spec_price.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					otherPrices.get(position).put("C", s.toString());
				}
			});
			LinearLayout ll_data = (LinearLayout) inflate
					.findViewById(R.id.ll_data);
			tv_spec_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no spec options loaded, tapping the title does nothing.
					if (guiges.size() > 0) {
						if (create1 == null) {
							create1 = builder1.create();
						}
						// The row index is recorded before the dialog is built, because the
						// dialog's getView has its own position parameter.
						xuanze = position;
						View inflate = getLayoutInflater().inflate(
								R.layout.dia_listview, null);
						ListView listView = (ListView) inflate
								.findViewById(R.id.listView);
						listView.setAdapter(new BaseAdapter() {
							@Override
							public View getView(final int position,
									View convertView, ViewGroup parent) {
								View inflate = getLayoutInflater().inflate(
										android.R.layout.simple_list_item_1,
										null);
								TextView text1 = (TextView) inflate
										.findViewById(android.R.id.text1);
								text1.setText(guiges.get(position).getTitle());
								inflate.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The row is replaced with a new map: "A" gets the chosen
										// title, "B" its id, and "C" keeps the price already typed
										// for that row.
										HashMap<String, Object> hashMap = new HashMap<String, Object>();
										hashMap.put("A", guiges.get(position)
												.getTitle());
										hashMap.put("B", guiges.get(position)
												.getId());
										hashMap.put("C", otherPrices.get(xuanze).get("C"));
										otherPrices.set(xuanze, hashMap);
										myadapter.notifyDataSetChanged();
										if (create1 != null) {
											create1.cancel();
										}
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
								return guiges.size();
							}
						});
						create1.setView(inflate, 0, 0, 0, 0);
						// Tapping while the reused dialog is showing closes it; otherwise the
						// dialog opens.
						if (create1.isShowing()) {
							create1.cancel();
						} else {
							create1.show();
						}
					}
				}
			});
			iv_ic_kdwd_del_sku.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the row at the captured position and redraws. Every row can be
					// removed, in which case "next" then fails the at-least-one-spec check.
					otherPrices.remove(position);
					myadapter.notifyDataSetChanged();
				}
			});
			return inflate;
		}

	}
}
