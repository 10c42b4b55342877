/*
 * Sets up process-wide services when the app starts: push, a private preferences store, an
 * external-storage folder, the image loader and a location client. onCreate assigns the static
 * Userinfo and myApplication, so getInstance and anything touching Userinfo only work after the
 * framework has run onCreate. Location fixes arrive through the inner MyLocationListener. It
 * writes coordinates and a derived station label into Userinfo and, when a screen has set
 * mLocationResult, shows the label there. getOptions and the dp/px helpers are stateless utilities
 * for other screens.
 */
package com.evsavan.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Must be registered as the application class so the framework creates it and calls onCreate
 * before any activity.
 */
public class MyApplication extends Application {
	/**
	 * Static handle to the running instance, set only in onCreate; getInstance returns null before
	 * that.
	 */
	private static MyApplication myApplication = null;
	/**
	 * Static so any class can read and write user data, including the location values saved by
	 * MyLocationListener; it is null until onCreate has run.
	 */
	public static SharedPreferences Userinfo;
	@Override
	public void onCreate() {
		super.onCreate();
		//jpush
	    JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
	    JPushInterface.init(this);     		// 初始化 JPush
	    // Opened in MODE_PRIVATE under the name Userinfo; the listener below requires this to be
	    // set before any fix arrives.
	    Userinfo = this.getSharedPreferences("Userinfo", MODE_PRIVATE);
		
	    // Runs before myApplication is assigned, so createSDCardDir must not rely on getInstance.
	    createSDCardDir(getApplicationContext());
		myApplication = this;
		
		/* 图片下载创建 */
		initImageLoader();// 初始化ImageLoader
		
		/* 百度定位创建 */
		//创建LocationClient并注册监听接口
		mLocationClient = new LocationClient(getApplicationContext());
		// The listener is an inner class, so it reaches Userinfo and mLocationResult of this
		// instance. Registering it here only subscribes it; fixes arrive once the client is
		// started elsewhere.
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
        mGeofenceClient = new GeofenceClient(getApplicationContext());
        // Cast is needed because getSystemService returns Object.
        mVibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        
	}

	public static MyApplication getInstance() {
		return myApplication;
	}

	/**
	 * The context argument is not used; the folder path is fixed. Nothing is created when external
	 * storage is not mounted, and the result of mkdirs is ignored, so callers cannot tell whether
	 * the folder exists.
	 */
	public static void createSDCardDir(Context context) {
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) )
        {
            String path = "/mnt/sdcard/evsavan";
            File sdcardDir =new File(path);
            if (!sdcardDir.exists()) {sdcardDir.mkdirs();}
        }
    }

	/**
	 * Multiplies by screen density and adds 0.5 before truncating, which rounds positive results
	 * to nearest: at density 1.5, 15 dp gives 22.5 + 0.5 = 23.0, so 23 px.
	 */
	public static int dp2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Inverse of dp2px with the same rounding: at density 1.5, 100 px gives 66.67 + 0.5 = 67.17,
	 * so 67 dp.
	 */
	public static int px2dp(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
	
	/**
	 * Images are kept in a 5 MB LRU memory cache and an unlimited disk cache in the app cache
	 * folder, with file names built from URL hash codes. Must run before any ImageLoader display
	 * call, which is why onCreate calls it first.
	 */
	public void initImageLoader() {
		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(10 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * One drawable serves as placeholder while loading, for an empty URI and on failure. RGB_565
	 * uses two bytes per pixel with no alpha, and EXACTLY scales decoded images down to the target
	 * size to save memory.
	 */
	public DisplayImageOptions getOptions(int drawableId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(drawableId).
				showImageForEmptyUri(drawableId).
				showImageOnFail(drawableId)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}
	
	public GeofenceClient mGeofenceClient;
	public LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * These views are assigned from outside; the listener only writes to mLocationResult, and only
	 * when it is non-null.
	 */
	public TextView mLocationResult,logMsg;
	 public TextView trigger, exit;
	 public Vibrator mVibrator;
	//监听函数，有新位置的时候，格式化成字符串，输出到屏幕中
	
	public class MyLocationListener implements BDLocationListener {
		/**
		 * Editor kept in a field, so after a GPS or network fix the later writes in the same call
		 * reuse the editor from that branch.
		 */
		private SharedPreferences.Editor e;
		 @Override
		 public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			// The GPS and network branches do the same thing: store latitude, longitude and a
			// label made from the city with every 市 removed and 分站 appended, under both loc and
			// city.
			if (location.getLocType() == BDLocation.TypeGpsLocation){
			 // GPS定位结果
			 sb.append(location.getCity());
			 
			 
			 e = Userinfo.edit();
			 
			 e.putString("latitude", ""+location.getLatitude());
			 e.putString("longitude", ""+location.getLongitude());
			 e.putString("loc", ""+sb.toString().replace("市", "")+"分站");
			 e.putString("city", ""+sb.toString().replace("市", "")+"分站");
			 e.commit();
			 }else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
			 // 网络定位结果
			 sb.append(location.getCity());
			 
			 e = Userinfo.edit();
			 
			 e.putString("latitude", ""+location.getLatitude());
			 e.putString("longitude", ""+location.getLongitude());
			 e.putString("loc", ""+sb.toString().replace("市", "")+"分站");
			 e.putString("city", ""+sb.toString().replace("市", "")+"分站");
			 e.commit();
			 }
			 // a fix of any other type has no city: what was saved and shown stays
			 if (sb.length() == 0) return;
			 // Reaching here means one of the two branches ran, since sb is only filled there, so
			 // e is already the editor created in this call. The loc and city values are written
			 // and committed a second time.
			 try {
				 if(mLocationResult!=null)
						{
							//显示00分站
							mLocationResult.setText(""+sb.toString().replace("市", "")+"分站");
						}
						e.putString("loc", ""+sb.toString().replace("市", "")+"分站");
						e.putString("city", ""+sb.toString().replace("市", "")+"分站");
						e.commit();
			} catch (Exception e2) {e2.printStackTrace();}
			 
			// Logs the raw city text before the 市 removal.
			Log.i("BaiduLocationApiDem", sb.toString());
		}
	}
}
