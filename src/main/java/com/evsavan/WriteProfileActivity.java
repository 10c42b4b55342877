/*
 * Collects a shop registration: address, two phone numbers, a remark, shop type, delivery choice
 * and fee, a map location, one licence photo and up to three shop photos, and posts them as a form
 * to the registration endpoint. There are two photo flows. img_add fills the licence image
 * (bitmap, targeturl) from the camera or a content picker. The Gallery strip fills photoList and
 * microBmList through SelectPicPopupWindow, PhotoAlbumActivity or the camera. microBmList is kept
 * as photoList's thumbnails with the add-new tile appended last. When the reply carries code 1,
 * the account fields it returns are written to MyApplication.Userinfo and the activity finishes
 * with result 1.
 */
package com.evsavan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evsavan.application.Loading;
import com.evsavan.application.MyApplication;
import com.photo.choosephotos.adapter.AddImageGridAdapter;
import com.photo.choosephotos.controller.SelectPicPopupWindow;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;
import com.photo.choosephotos.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;
import com.photo.choosephotos.util.PictureManageUtil;
import com.xgr.wonderful.utils.CacheUtils;
import com.xgr.wonderful.utils.LogUtils;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zf.iosdialog.widget.ActionSheetDialog.SheetItemColor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteProfileActivity extends Activity implements OnClickListener {
	private ImageView btn_back, img_add;
	private RelativeLayout rl_fabu;
	private EditText et_adress,et_tel,et_phone,et_ramark,et_money;
	private TextView tv_loc;
	private Bitmap bitmap,addNewPic;
	/**
	 * Codes chosen by the two radio groups and sent as the type and dispatching form fields; both
	 * start at "0" until a radio button is checked.
	 */
	public String type = "0", dispatching = "0";
	private AddImageGridAdapter imgAdapter;
	private Gallery gridView;
	/**
	 * Editor on the shared Userinfo preferences; nothing is written through it until a successful
	 * registration reply.
	 */
	private SharedPreferences.Editor e;
	private Loading load;
	/**
	 * Created lazily on the first request start and then reused, so repeated submissions share one
	 * loading indicator.
	 */
	private Loading loading;
	/**
	 * Stay empty until the map picker returns under request code 8, and empty values block
	 * submission.
	 */
	private String longitude = "", latitude = "";
	/**
	 * Selected shop photos, index-aligned with the first entries of microBmList so one index
	 * removes a photo and its thumbnail together.
	 */
	private ArrayList<Item> photoList = new ArrayList<Item>();
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	/**
	 * Millisecond timestamp naming the licence capture file; saved in onSaveInstanceState because
	 * the activity can be recreated while the camera app is in front.
	 */
	String dateTime;
	/** 压缩图片的尺寸 */
	private static final int SCALE = 5;
	private static final int REQUEST_CODE_ALBUM = 1;
	private static final int REQUEST_CODE_CAMERA = 2;
	String targeturl = null;//得到的图片路径
	/**
	 * Request codes for the strip's camera and album flows, kept apart from REQUEST_CODE_CAMERA
	 * and REQUEST_CODE_ALBUM, which serve the licence image.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private File mCurrentPhotoFile;
	private SelectPicPopupWindow menuWindow; // 自定义的选图弹出框
	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/Android/data/com.photo.choosephotos");// 照片存储目录
	private final int PIC_VIEW_CODE = 2016;// 有删除按钮的gridview跳到查看界面
	/**
	 * Every count check uses a strict "<", so at most three shop photos fit, e.g. 2 selected plus
	 * 2 new gives 4, which is rejected.
	 */
	private final int LIMIT = 4;// 已选张数须少于此值
	private String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_profile);
		// Restores the capture file name and path so onActivityResult can still find the photo
		// after recreation.
		if (savedInstanceState != null) {// 拍照途中本页被重建时取回照片文件
			dateTime = savedInstanceState.getString("dateTime");
			if (savedInstanceState.getString("photoFile") != null) mCurrentPhotoFile = new File(savedInstanceState.getString("photoFile"));
		}
		TextView next = (TextView) findViewById(R.id.next);
		tv_loc = (TextView) findViewById(R.id.tv_loc);
		et_adress = (EditText) findViewById(R.id.et_adress);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_ramark = (EditText) findViewById(R.id.et_ramark);
		et_money = (EditText) findViewById(R.id.et_money);
		img_add = (ImageView) findViewById(R.id.img_add);
		e = MyApplication.Userinfo.edit();

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_loc.setOnClickListener(this);
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
		// The choice is mapped from the button's label text, so label changes in the layout must
		// be matched here.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			private RadioButton rb;
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int rb_id = group.getCheckedRadioButtonId();
				rb = (RadioButton) findViewById(rb_id);	
				if ("单店".equals(rb.getText().toString())) {
					type = "0";
				} else if ("连锁".equals(rb.getText().toString())) {
					type = "1";
				}	
			}
		});
		RadioGroup radioGroup_attr = (RadioGroup) findViewById(R.id.radioGroup_attr);
		radioGroup_attr.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			private RadioButton rb_attr;

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int rb_id = group.getCheckedRadioButtonId();
				rb_attr = (RadioButton) findViewById(rb_id);

				if ("不配送".equals(rb_attr.getText().toString())) {
					dispatching = "0";
				} else if ("配送".equals(rb_attr.getText().toString())) {
					dispatching = "1";
				}

			}
		});
		img_add.setOnClickListener(this);
		next.setOnClickListener(this);
		// 创建照片的存储目录
				if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory())
					PHOTO_DIR.mkdirs();
				gridView = (Gallery) findViewById(R.id.allPic);
				//最后的一张
				addNewPic = BitmapFactory.decodeResource(getResources(),
						R.drawable.add_new_pic);
				// The add tile starts as the only item, so an empty strip still offers a way to
				// add photos.
				microBmList.add(addNewPic);//添加需要添加的图片元素			
				imgAdapter = new AddImageGridAdapter(this, microBmList);
				gridView.setAdapter(imgAdapter);

				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View v, int position, long id) {
						// The add tile is always last, so a position equal to photoList.size()
						// means the tile was tapped, e.g. with 2 photos the tile sits at position
						// 2.
						if (position == photoList.size()) {
							//长度=滑动图片列表长度
							menuWindow = new SelectPicPopupWindow(
									WriteProfileActivity.this, itemsOnClick);
							// 显示窗口
							 menuWindow.showAtLocation(WriteProfileActivity.this
									 .findViewById(R.id.uploadPictureLayout),
									 Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							  
						} else {
							//准备跳转到查看大图页面
							Intent intent = new Intent(
									WriteProfileActivity.this,
									ViewPagerDeleteActivity.class);//带删除按钮
							// The viewer gets the whole list and the tapped index; its result
							// under PIC_VIEW_CODE lists the indices to delete.
							intent.putParcelableArrayListExtra("files", photoList);
							intent.putExtra("currentIndex", position);			
							startActivityForResult(intent, PIC_VIEW_CODE);
						}
					}
					
				});
		
	}
	// 为弹出窗口实现监听类
		private OnClickListener itemsOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before either action so it is not left over the camera or
				// album screen.
				menuWindow.dismiss();
				switch (v.getId()) {
				// The camera saves to PHOTO_DIR on external storage, so it is only offered while
				// that storage is mounted.
				case R.id.btn_take_photo:
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED))
						doTakePhoto();// 用户点击了从照相机获取
					else
						Toast.makeText(WriteProfileActivity.this,
								"没有SD卡",
								Toast.LENGTH_LONG).show();
					break;
				case R.id.btn_pick_photo:
					doPickPhotoFromGallery();// 从相册中去获取
					break;
				}
			}
		};
		protected void doTakePhoto() {
			try {
				// The file is remembered in mCurrentPhotoFile because the result intent under
				// CAMERA_WITH_DATA carries no path.
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 用随机UUID给取得的图片命名
				Intent intent = getTakePickIntent(mCurrentPhotoFile);
				startActivityForResult(intent, CAMERA_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(WriteProfileActivity.this, "找不到相机",
						Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * A random UUID per capture keeps a new photo from overwriting an earlier one in
		 * PHOTO_DIR.
		 */
		public String getPhotoFileName() {
			UUID uuid = UUID.randomUUID();
			return uuid + ".jpg";
		}
		
		/**
		 * Message 1 refreshes the strip adapter; the camera result runnable sends it after
		 * changing microBmList.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					//刷新适配器
					imgAdapter.notifyDataSetChanged();
					break;				
				}
			}
		};
		
		/**
		 * EXTRA_OUTPUT makes the camera write the full image into f instead of returning only a
		 * small thumbnail.
		 */
		public static Intent getTakePickIntent(File f) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			return intent;
		}

		/**
		 * The spinner is dismissed after a fixed 1000 ms, whatever the album screen is doing.
		 */
		protected void doPickPhotoFromGallery() {
			try {
				final ProgressDialog dialog = new ProgressDialog(
						WriteProfileActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圆形
				dialog.setMessage("数据加载中...");
				dialog.setIndeterminate(false);
				dialog.show();
				Window window = dialog.getWindow();
				window.getDecorView();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				}, 1000);
				// 从相册中选取
				Intent intent = new Intent(WriteProfileActivity.this,
						PhotoAlbumActivity.class);
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(WriteProfileActivity.this, "图库中找不到照片",
						Toast.LENGTH_LONG).show();
			}
		}
		
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Cancelled or failed results are ignored, so lists and fields stay as they were.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
		           case REQUEST_CODE_CAMERA:
					// Rebuilds the same cache path that the "拍照" sheet item created from dateTime,
					// which is why dateTime is restored after recreation.
					String files = CacheUtils.getCacheDirectory(this,true, "pic")+ dateTime;
					File file = new File(files);
					if (file.exists()) {
						// A smaller copy is written through saveToSdCard, and its path in
						// targeturl is what finalUp later uploads as the licence.
						bitmap = compressImageFromFile(files);// 压缩图片
						targeturl = saveToSdCard(bitmap);
						Drawable drawable = new BitmapDrawable(bitmap);
						img_add.setBackgroundDrawable(drawable);
					}
					break;
		           case REQUEST_CODE_ALBUM:
		        	   ContentResolver resolver = getContentResolver();
		        		Uri originalUri = data.getData(); // 获得图片的uri
		        		Bitmap photo;
		        		try {
		        			photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);// 显得到bitmap图片
		        			if (photo != null) {
		        				// Asks ImageTools.zoomBitmap for a bitmap one SCALE-th of the
		        				// original size, then recycles the original to free its pixel
		        				// memory.
		        				Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
		        						photo.getWidth() / SCALE, photo.getHeight() / SCALE);
		        				photo.recycle();
		        				targeturl = saveToSdCard(smallBitmap);
		        				img_add.setImageDrawable(new BitmapDrawable(smallBitmap));   
		        			}
		        		} catch (FileNotFoundException e) {
		        			e.printStackTrace();
		        		} catch (IOException e) {
		        			e.printStackTrace();
		        		}
					break;
		           case PIC_VIEW_CODE:
		        	 //有删除按钮的pagerview返回，获得要删除的图片的下标集合
		        	   ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
		        	   if(deleteIndex.size()>0){
		        		   // Removes from the highest index down so earlier removals do not shift
		        		   // later ones, e.g. indices [0,2] remove 2 and then 0; intValue() picks
		        		   // remove(int) rather than remove(Object).
		        		   for (int i = deleteIndex.size()-1; i >= 0; i--) {
		        				microBmList.remove(deleteIndex.get(i).intValue());
		        				photoList.remove(deleteIndex.get(i).intValue());
		        		}
		        	   }           
		        	   imgAdapter.notifyDataSetChanged();
		        	   break;
		           case PHOTO_PICKED_WITH_DATA:// 相册,请求码	
		        	   ArrayList<Item> tempFiles = new ArrayList<Item>();
		        	   if(data!=null){
		        		   //得到一组所选中的文件
		        		   tempFiles= data.getParcelableArrayListExtra("fileNames");
		        		   Log.e("test", "被选中的照片"+tempFiles.toString());
		        		   if(tempFiles!=null){
		        			   // The tile is taken out first and re-added once below, so it stays
		        			   // last whether or not any photos were accepted.
		        			   microBmList.remove(addNewPic);
		        			   // The choice is all or nothing, e.g. 1 existing plus 3 chosen
		        			   // equals 4, so none are added and the toast is shown.
		        			   if(photoList.size() + tempFiles.size()<LIMIT){//总数少于LIMIT张
		        				   for (int i = 0; i < tempFiles.size(); i++) {
										//原生系统方法,生成预缩放图
		        					   	Bitmap bitmap = MediaStore.Images.Thumbnails
												.getThumbnail(getContentResolver(),
														 tempFiles.get(i)
																.getPhotoID(),MediaStore.Images.Thumbnails.MICRO_KIND, null);
										// 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
										int degree = PictureManageUtil.getCameraPhotoOrientation(
												 tempFiles.get(i).getPhotoPath());
										// 把图片旋转为正的方向
										bitmap = PictureManageUtil.rotateBitmap(bitmap, degree);
										// 生成缩放图
										microBmList.add(bitmap);
										photoList.add(tempFiles.get(i));
									}
		        			   }else{
									Toast.makeText(WriteProfileActivity.this,
											"您已选择超过3张图片，最多只可以3张哦，点击已选图片可删除", Toast.LENGTH_SHORT).show();
								}
		        			microBmList.add(addNewPic);
		        			imgAdapter.notifyDataSetChanged();	
		        		   }
		        	   }
		        	   break;
		           case CAMERA_WITH_DATA:// 相机
		        	   //延迟加载
		        	   Long delay = 0l;
		        	   if(mCurrentPhotoFile==null) delay = 500l;
				        	   // Runs on the main thread through handler: it adds the Item, a
				        	   // compressed and rotated bitmap and the tile again in that order,
				        	   // then sends message 1 to refresh.
				        	   handler.postDelayed(new Runnable() {											
									@Override
									public void run() {
										// The +1 counts the photo being added, so with LIMIT 4 it
										// is accepted while 0 to 2 photos are already selected.
										if(photoList.size()+1<LIMIT){
											microBmList.remove(addNewPic);
											Item item = new Item();
											item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
											 photoList.add(item); 
											 Bitmap bitmap = PictureManageUtil.getCompressBm(mCurrentPhotoFile.getAbsolutePath());
											 // 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
												int degree = PictureManageUtil.getCameraPhotoOrientation(
														 mCurrentPhotoFile.getAbsolutePath());
												// 把图片旋转为正的方向
												bitmap = PictureManageUtil.rotateBitmap(bitmap, degree);										 
											 microBmList.add(bitmap);
											 microBmList.add(addNewPic);
											// 通知刷新适配器
											Message msg = handler.obtainMessage(1);
											msg.sendToTarget();
										}else{
												Toast.makeText(WriteProfileActivity.this,
														"您已选择超过9张图片", Toast.LENGTH_SHORT).show();
											}										
									 }
								}, delay);
		        	   break;
				case 8:
					// The coordinates come back as doubles, default to 0 when an extra is absent,
					// and are stored as strings for the form.
					longitude=""+data.getDoubleExtra("longitude", 0);				
					latitude=""+data.getDoubleExtra("latitude", 0);
					tv_loc.setText("定位商铺位置(" + latitude + "," + longitude+")");
					break;
				case 5:
					String name = data.getStringExtra("name");
					String id2 = data.getStringExtra("id2");
					break;
				}
			
			}
		}
		
		/**
		 * 压缩图片
		 *
		 * @param srcPath
		 * @return
		 */
		private Bitmap compressImageFromFile(String srcPath) {
			// Two passes: the first reads only the image size, and the second decodes pixels at
			// the sample size derived from it.
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;// 只读边,不读内容
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			float hh = 800f;
			float ww = 480f;
			int be = 1;// be=1表示不缩放
			// The longer side is compared against 480 or 800, e.g. 3264x2448 gives 3264/480 = 6.8,
			// truncated to 6, and 2448x3264 gives 3264/800 = 4; a square image takes neither
			// branch and keeps 1.
			if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
				be = (int) (newOpts.outWidth / ww);
			} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
				be = (int) (newOpts.outHeight / hh);
			}
			// Keeps the sample size at least 1, the value for decoding at full size.
			if (be <= 0)
				be = 1;
			newOpts.inSampleSize = be;// 设置缩放比例
			newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			newOpts.inPurgeable = true;// 同时设置才会有效
			newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

			return bitmap;
		}
		/**
		 * Writes a JPEG at quality 50 to the cache "pic" directory as dateTime plus "_11", so
		 * every save with the same dateTime replaces the previous file; the path is returned even
		 * when writing fails.
		 */
		public String saveToSdCard(Bitmap bitmap) {
			String files = CacheUtils.getCacheDirectory(
					this, true, "pic") + dateTime + "_11";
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
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.next:	
			// Submission needs every text field except the fee, at least one shop photo, a saved
			// licence path and a map location.
			if ("".equals(et_adress.getText().toString())
					|| "".equals(et_tel.getText().toString())||"".equals(et_phone.getText().toString())
					||"".equals(et_ramark.getText().toString())||photoList.size()<1||targeturl==null
					||"".equals(longitude)|| "".equals(latitude)) {
				Toast.makeText(this, "以上内容都需要填写！请检查...", Toast.LENGTH_SHORT).show();
			} else {
				finalUp();
			}
					
			break;
		case R.id.tv_loc:
			// Request code 8 is the one case 8 in onActivityResult reads the coordinates from.
			Intent toClickAMapActivity = new Intent(this,ClickAMapActivity.class);
			startActivityForResult(toClickAMapActivity, 8);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.img_add:
			new ActionSheetDialog(this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("拍照", SheetItemColor.Red, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The timestamp names an empty file created before launch, and the
							// camera writes into it; the REQUEST_CODE_CAMERA result rebuilds the
							// path from dateTime.
							Date date = new Date(System.currentTimeMillis());// 格式化按时间存储数据文件名字串
							dateTime = date.getTime() + "";
							File f = new File(CacheUtils.getCacheDirectory(WriteProfileActivity.this,
									true, "pic") + dateTime);
							if (f.exists()) {
								f.delete();
							}
							try {
								f.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							Uri uri = Uri.fromFile(f);
							Log.e("uri", uri + "");
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent, REQUEST_CODE_CAMERA);// 发起照相Intent	
						}
					})
					.addSheetItem("从相册选择", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// 从相册中选择
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT); 
								openAlbumIntent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(openAlbumIntent,
										REQUEST_CODE_ALBUM); // 打开相册
							}
						}).show();
			break;
		}

	}
	
	/**
	 * Builds a similar form with xUtils on a new thread, taking the licence from the bitmap field
	 * and the location from the Userinfo preferences.
	 */
	private void xutilsUp() {
		try {
			new Thread() {
				@Override
				public void run() {
					RequestParams params = new RequestParams();
					params.addBodyParameter("address", et_adress.getText()
							.toString());
					params.addBodyParameter("landline_phone", et_tel.getText()
							.toString());
					params.addBodyParameter("spare_phone", et_phone.getText()
							.toString());
					params.addBodyParameter("remark", et_ramark.getText()
							.toString());
					// dispatching_price is sent only when delivery is "1", so the fee field is
					// ignored otherwise.
					if ("0".equals(dispatching)) {
						params.addBodyParameter("dispatching", dispatching);
					} else if ("1".equals(dispatching)) {
						params.addBodyParameter("dispatching", dispatching);
						params.addBodyParameter("dispatching_price",
								et_money.getText().toString() + "");
					}
					params.addBodyParameter("licence",
							bitmaptoString(bitmap));
					params.addBodyParameter("phone",
							getIntent().getStringExtra("phone"));
					params.addBodyParameter("user_type", "1");
					params.addBodyParameter("nikename",
							getIntent().getStringExtra("nikename"));
					params.addBodyParameter("password",
							getIntent().getStringExtra("password"));
					params.addBodyParameter("type", type);
					params.addBodyParameter("longitude",
							MyApplication.Userinfo.getString("longitude", "0"));
					params.addBodyParameter("latitude", MyApplication.Userinfo
							.getString("latitude", "0"));
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, "http://www.shop-backend.example/?g=interface&m=register&a=addshop", params,
							new RequestCallBack<String>() {

								@Override
								public void onStart() {
									if (loading != null && !isFinishing()) {
										loading.showToastAlong();
									} else if (loading == null && !isFinishing()) {
										loading = new Loading(
												WriteProfileActivity.this,
												"店铺注册中，请稍后");
										loading.showToastAlong();
									}

								}

								@Override
								public void onLoading(long total,long current, boolean isUploading) {
									
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									if (loading != null && !isFinishing()) {
										loading.cancel();
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									if (loading != null && !isFinishing()) {
										loading.cancel();
									}
								}

							});
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			load.cancel();
		}

	}
	
	
	/**
	 * Sends every image as a Base64 string inside ordinary form fields, so the whole request body
	 * is built in memory before posting.
	 */
	private void finalUp() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();	
				params.put("area_id", getIntent().getStringExtra("area_id"));
				params.put("address", et_adress.getText().toString());
				params.put("landline_phone", et_tel.getText().toString());
				params.put("spare_phone", et_phone.getText().toString());
				params.put("remark", et_ramark.getText().toString());
				if ("0".equals(dispatching)) {
					params.put("dispatching", dispatching);
				} else if ("1".equals(dispatching)) {
					params.put("dispatching", dispatching);
					params.put("dispatching_price", et_money.getText().toString()+"");
				}
				// The licence is read back from the saved copy at targeturl, not from the bitmap
				// field.
				params.put("licence",
						bitmaptoString(PictureManageUtil.getCompressBm(targeturl)));
				//可以动态拼装photoList.size个photo0   信息，都放到params里面
				 if(photoList.size()==1){
					 params.put("shop_img01",
							 bitmaptoString(PictureManageUtil.getCompressBm(photoList.get(0).getPhotoPath())));
				 }else if (photoList.size()==2) {
					 params.put("shop_img01",
							 bitmaptoString(PictureManageUtil.getCompressBm(photoList.get(0).getPhotoPath())));
					 params.put("shop_img02",
							 bitmaptoString(PictureManageUtil.getCompressBm(photoList.get(1).getPhotoPath())));
				}else if (photoList.size()==3) {
					 params.put("shop_img01",
							 bitmaptoString(PictureManageUtil.getCompressBm(photoList.get(0).getPhotoPath())));
					 params.put("shop_img02",
							 bitmaptoString(PictureManageUtil.getCompressBm(photoList.get(1).getPhotoPath())));
					 params.put("shop_img03",
							 bitmaptoString(PictureManageUtil.getCompressBm(photoList.get(2).getPhotoPath())));
				} 
				params.put("phone", getIntent().getStringExtra("phone"));
				params.put("user_type", "1");
				params.put("nikename", getIntent().getStringExtra("nikename"));
				params.put("password", getIntent().getStringExtra("password"));
				params.put("type", type);
				params.put("longitude", longitude);
				params.put("latitude", latitude);
				// (上传的url)
				finalHttp.post("http://www.shop-backend.example/?g=interface&m=register&a=addshop", params, new AjaxCallBack<Object>() {

							@Override
							public void onStart() {
								// Shows the loading indicator only while the activity is not
								// finishing, creating it on first use.
								if (loading != null && !isFinishing()) {
									loading.showToastAlong();
								} else if (loading == null && !isFinishing()) {
									loading = new Loading(
											WriteProfileActivity.this,
											"店铺注册中，请稍后");
									loading.showToastAlong();
								}
								super.onStart();
							}

							@Override
							public void onSuccess(Object t) {
								if (loading != null && !isFinishing()) {
									loading.cancel();
								}
								try {
									JSONObject jsonObject = new JSONObject(t.toString());
									String msg = jsonObject.getString("msg");
									Toast.makeText(getApplicationContext(), msg + "", Toast.LENGTH_SHORT).show();
									// Code 1 marks success: the returned ids, names, area and
									// address are stored, and the image paths are prefixed with
									// the server host before saving.
									if (jsonObject.getInt("code") == 1) {
										String type = jsonObject.getString("type");// 标识是什么类型登陆的
										e.putString("type", type);
										if ("0".equals(type)) {
											String personal_id = jsonObject.getString("personal_id");// 个人ID
											e.putString("personal_id", personal_id);
										} else if ("1".equals(type)) {
											String shop_id = jsonObject.getString("shop_id");// 数据的唯一标识
											e.putString("shop_id", shop_id);
										}
										String phone_id = jsonObject.getString("phone_id");// 电话号码ID
										String img = jsonObject.getString("img");// 图片
										String name = jsonObject.getString("name");// 昵称
										String areaname = jsonObject.getString("areaname");// 所属小区名字
										String area_id = jsonObject.getString("area_id");// 所属小区ID
										String address = jsonObject.getString("address");// 超市地址
										String shop_img = jsonObject.getString("shop_img");// 超市拍照图片
										e.putString("phone_id", phone_id);
										e.putString("img", "http://www.shop-backend.example" + img);
										e.putString("shop_img", "http://www.shop-backend.example" + shop_img);
										e.putString("name", name);
										e.putBoolean("isLogin", true);
										e.putString("areaname", areaname);
										e.putString("area_id", area_id);
										e.putString("address", address);
										e.putString("phone", getIntent()
												.getStringExtra("phone"));
										// The preference changes reach the shared preferences only
										// at this commit.
										e.commit();

										// Result 1 is set before leaving, so the launching screen
										// can tell that registration succeeded.
										setResult(1);
										// 退出activity
										onBackPressed();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								if (loading != null && !isFinishing()) {
									loading.cancel();
								}
								// Any transport failure shows the same network toast; the request
								// is not retried.
								Toast.makeText(WriteProfileActivity.this,
										"网络异常，请检查网络后重试", Toast.LENGTH_SHORT)
										.show();
								super.onFailure(t, errorNo, strMsg);
							}

						});
		
	}

	/**
	 * PNG is lossless, so the quality value 30 has no effect; Base64.DEFAULT inserts line breaks
	 * into the encoded text.
	 */
	private String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 30, bStream);
		byte[] bytes = bStream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the licence timestamp and the strip camera file so both camera results still
		// resolve after recreation.
		outState.putString("dateTime", dateTime);
		if (mCurrentPhotoFile != null) outState.putString("photoFile", mCurrentPhotoFile.getPath());
	}

	@Override
	public void onBackPressed() {
		// The slide-out transition is set right after finish() so it applies to this exit.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
