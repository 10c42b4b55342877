/*
 * Serves as the shop's home screen. At creation it starts location and fetches the area list and
 * type/brand data. If a city is already stored in MyApplication.Userinfo, it resolves that city to
 * a city_id and then loads the banner ads, the scrolling bulletin and the category/brand grids for
 * that id. Responses fill list fields that the two carousels, the four grid adapters and onClick
 * all read. Picking a new city through CityListActivity clears every list and reruns the same
 * three loaders. All screen transitions call getParent().overridePendingTransition, so the
 * activity has to run inside a parent activity.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.autoscrollview.adapter.ImagePagerAdapter;
import com.autoscrollview.widget.AutoScrollViewPager;
import com.autoscrollview.widget.indicator.CirclePageIndicator;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.javis.ab.view.AbOnItemClickListener;
import com.javis.ab.view.AbSlidingPlayView;
import com.kedao.textview.BulletinView;
import com.fenrevio.citylist.CityListActivity;
import com.fenrevio.citylist.data.CityData;
import com.evsavan.application.Data;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.Band_list;
import com.evsavan.bean.Catelist;
import com.evsavan.bean.TopImage;
import com.thuongnh.zprogresshud.ZProgressHUD;
import com.yangfuhai.asimplecachedemo.lib.ACache;

import java.util.ArrayList;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends Activity implements View.OnClickListener{
	/**
	 * Application context, kept so ImagePagerAdapter does not hold this activity.
	 */
	private Context context;
	/**
	 * Shared client owned by MyApplication; loc() configures and starts it.
	 */
	private LocationClient mLocationClient;
	private ImageView img_banner01,img_banner02,img_banner03;
	private TextView tv_contact_us,tv_city,tv_b00,tv_b01,tv_b02;
	private RelativeLayout rl_tv_b00,rl_tv_b01,rl_tv_b02;
	/**
	 * Used only in onCreate to size the carousels and brand banners from the screen width.
	 */
	private WindowManager wm;
	/**
	 * Image loader used for every remote picture on this screen; it falls back to ic_error when a
	 * load fails.
	 */
	private FinalBitmap fb;
	private AbSlidingPlayView viewPager;
	/**
	 * Pages of the first carousel, rebuilt by initViewPager and cleared on a city change.
	 */
	private ArrayList<View> allListView;
	private GridView gd_00,gd_01,gd_02,gd_03;
	/**
	 * Each adapter reads one list field and is attached to its grid only once that list is
	 * non-empty.
	 */
	private Myadapter  adapter;
	private Myadapter00  adapter00;
	private Myadapter01  adapter01;
	private Myadapter02  adapter02;
	/**
	 * Disk cache holding the area list under "cityJson" and the raw home response under
	 * "FirstActivity".
	 */
	private ACache mCache;
	private Gson gson;
	/**
	 * Ads from ad_list.top_img, shared by both carousels; initTopBanner adds one empty placeholder
	 * when none arrive.
	 */
	private ArrayList<TopImage> topImages = new ArrayList<TopImage>();
	private ArrayList<TopImage> toptitles = new ArrayList<TopImage>();
	/**
	 * Accumulates every bulletin title, each followed by four tabs; it is replaced, not cleared,
	 * on a city change.
	 */
	private StringBuffer str_toptitles = new StringBuffer("");
	/**
	 * Holds the single joined bulletin string handed to BulletinView.
	 */
	private ArrayList<String> str_top_stitle = new ArrayList<String>();
	/**
	 * Ad of brand block 0; only element 0 is ever shown or clicked, and the same holds for nappys
	 * (block 1) and others (block 2).
	 */
	private ArrayList<TopImage> milks = new ArrayList<TopImage>();
	private ArrayList<TopImage> nappys = new ArrayList<TopImage>();
	private ArrayList<TopImage> others = new ArrayList<TopImage>();
	private ArrayList<Catelist> catelists = new ArrayList<Catelist>();
	/**
	 * Brands of blocks 0, 1 and 2, backing gd_01, gd_02 and gd_03 respectively.
	 */
	private ArrayList<Band_list> band_lists_00 = new ArrayList<Band_list>();
	private ArrayList<Band_list> band_lists_01 = new ArrayList<Band_list>();
	private ArrayList<Band_list> band_lists_02 = new ArrayList<Band_list>();
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Device_Sensors;
	private String tempcoor="gcj02"; 
	/**
	 * Milliseconds between slides of the first carousel; the second one uses its own 3500 ms
	 * interval.
	 */
	private int sleepTime=3000;
	private ZProgressHUD progressHUD;
	private ImagePagerAdapter imagePagerAdapter;
	private AutoScrollViewPager viewPager2;
	private CirclePageIndicator indicator;
	private BulletinView tv_sc_ad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before anything else so initViewPager2 can use it later from a network callback.
		context=	getApplicationContext();
		setContentView(R.layout.activity_first);
		progressHUD= ZProgressHUD.getInstance(this);
		mLocationClient = ((MyApplication)getApplication()).mLocationClient;
		tv_contact_us=(TextView) findViewById(R.id.tv_contact_us);
		rl_tv_b00=(RelativeLayout) findViewById(R.id.rl_tv_b00);
		rl_tv_b01=(RelativeLayout) findViewById(R.id.rl_tv_b01);
		rl_tv_b02=(RelativeLayout) findViewById(R.id.rl_tv_b02);
		tv_b00=(TextView) findViewById(R.id.tv_b00);
		tv_b01=(TextView) findViewById(R.id.tv_b01);
		tv_b02=(TextView) findViewById(R.id.tv_b02);
		tv_city=(TextView) findViewById(R.id.tv_city);
		((MyApplication)getApplication()).mLocationResult =tv_city;
		tv_sc_ad=(BulletinView) findViewById(R.id.tv_sc_ad);
		img_banner01=(ImageView) findViewById(R.id.img_banner01);
		img_banner02=(ImageView) findViewById(R.id.img_banner02);
		img_banner03=(ImageView) findViewById(R.id.img_banner03);
		RelativeLayout rl_cuxiao=(RelativeLayout) findViewById(R.id.rl_cuxiao);
		RelativeLayout rl_baoguang=(RelativeLayout) findViewById(R.id.rl_baoguang);
		RelativeLayout rl_yuerbaike=(RelativeLayout) findViewById(R.id.rl_yuerbaike);
		RelativeLayout rl_hezuojigou=(RelativeLayout) findViewById(R.id.rl_hezuojigou);
		tv_contact_us.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		rl_cuxiao.setOnClickListener(this);
		rl_baoguang.setOnClickListener(this);
		rl_yuerbaike.setOnClickListener(this);
		rl_hezuojigou.setOnClickListener(this);
		img_banner01.setOnClickListener(this);
		img_banner02.setOnClickListener(this);
		img_banner03.setOnClickListener(this);
		
		// Adapters are created now but attached in initCateListData, after their lists are filled.
		adapter=new Myadapter();
		adapter00=new Myadapter00();
		adapter01=new Myadapter01();
		adapter02=new Myadapter02();
		gd_00=(GridView) findViewById(R.id.gd_00);
		gd_01=(GridView) findViewById(R.id.gd_01);
		gd_02=(GridView) findViewById(R.id.gd_02);
		gd_03=(GridView) findViewById(R.id.gd_03);
		// Must exist before any loader callback calls fb.display.
		fb=FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.ic_error);
		mCache = ACache.get(this);
		gson=new Gson();
		
		// The first carousel gets its pages in initViewPager; here only its playback timing is
		// set.
		viewPager=(AbSlidingPlayView) findViewById(R.id.viewPager_menu);
		viewPager.setPlayType(1);
		viewPager.setSleepTime(sleepTime);
		//广告图片轮播
		viewPager2 = (AutoScrollViewPager) findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		
		// Both carousels share one height rule and the three brand banners another, all derived
		// from screen width.
		android.widget.LinearLayout.LayoutParams l_params=new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		android.widget.RelativeLayout.LayoutParams l_params2=new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        wm=getWindowManager();
        // Multiplying before dividing keeps integer precision, e.g. a 1080 px wide screen gives
        // 1080*510/1280 = 430 px.
        l_params.height=wm.getDefaultDisplay().getWidth()*510/1280;
		l_params2.height=wm.getDefaultDisplay().getWidth()*510/1280;
		android.widget.LinearLayout.LayoutParams l_params1=new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// On the same 1080 px screen, 1080*283/1024 = 298 px for each brand banner.
		l_params1.height=wm.getDefaultDisplay().getWidth()*283/1024;
		viewPager.setLayoutParams(l_params);
		viewPager2.setLayoutParams(l_params2);
		img_banner01.setLayoutParams(l_params1);
		img_banner02.setLayoutParams(l_params1);
		img_banner03.setLayoutParams(l_params1);
		
        // Location starts on every creation, whether or not a city is stored.
        loc();
		// Without a stored city none of the three home loaders run here; the screen stays empty
		// until a city is picked and onActivityResult reloads.
		if(!"".equals(MyApplication.Userinfo.getString("city", ""))){
			tv_city.setText(MyApplication.Userinfo.getString("city", ""));
			FinalHttp finalHttp=new FinalHttp();
			// Requests the position list used to turn the stored city name into a city_id.
			finalHttp.get("http://www.babymall.example/index.php?g=interface&m=area&a=position", new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						// Any code other than 1 leaves the banners, bulletin and grids unloaded.
						if(jsonObject.getInt("code")==1){
							JSONArray data=jsonObject.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								String name=data.getJSONObject(i).getString("name");
								// The stored name loses its 分站 suffix and spaces before matching.
								// A stored "X分站" becomes "X", which matches an entry named "X市";
								// that saves area_name "X", city "X分站" and that entry's city_id.
								// Every matching entry overwrites the last, so the final match
								// wins.
								if(name.contains(MyApplication.Userinfo.getString("city", "").replace("分站", "").toString().trim())){
									Data.area_id=data.getJSONObject(i).getString("city_id");
									Data.area_name=data.getJSONObject(i).getString("name").replace("市", "");
									SharedPreferences.Editor e=MyApplication.Userinfo.edit();
									e.putString("city", Data.area_name+"分站");
									e.putString("city_id", Data.area_id);
									// commit writes synchronously, so the city_id read by the
									// three loaders below is already the new one.
									e.commit();
								}
							}
							// Each of the three loaders posts the same index request with the same
							// area_id and parses a different part of the reply.
							initTopBanner();
							initTopScrollAds();
							initCateListData();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					super.onSuccess(t);
				}
			});
		}
        // The area list and type/brand data do not depend on the city, so they are fetched on
        // every creation.
        initAreaData();
        initType();
        // This runs before the position reply arrives, so the alias uses the city_id stored by an
        // earlier session, or an empty string on a first run.
        JPushInterface.setAlias(this, MyApplication.Userinfo.getString("city_id", "").replace("分站", "").toString().trim(), new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {	
			}
		});

	}
	//获取类型品牌数据
	private void initType(){
		// Stores the raw reply in Data.gun_str without parsing it; a failed request leaves the
		// previous value in place.
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.get("http://www.babymall.example/index.php?g=interface&m=addProducts&a=android_show_type_brand", new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				Data.gun_str=t.toString();
				super.onSuccess(t);
			}
		});
	}
	//地区
	private void initAreaData(){
		FinalHttp finalHttp = new FinalHttp();
		// On success the fresh area list replaces both the cache and CityData.cityJson.
		finalHttp.get("http://www.babymall.example/?g=interface&m=area&a=index", new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				mCache.remove("cityJson");
				mCache.put("cityJson",t.toString());
				CityData.cityJson = t.toString();
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure CityData.cityJson falls back to the cached copy, or to an empty
				// string when none is cached.
				if(mCache.getAsString("cityJson") != null && !"".equals(mCache.getAsString("cityJson"))){
					CityData.cityJson = mCache.getAsString("cityJson");
				}else{
					CityData.cityJson = "";
				}
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	//获取一级栏目
	private void initCateListData(){
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		// The 分站 suffix is stripped in case it ever reaches city_id; the stored value is normally
		// a bare id.
		params.put("area_id", MyApplication.Userinfo.getString("city_id", "").replace("分站", "").toString().trim());
		finalHttp.post("http://www.babymall.example/index.php?g=interface&m=index&a=index", params, new AjaxCallBack<Object>() {
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(Object t) {
                try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// The raw reply is cached as soon as it parses as JSON, even if extracting
					// cate_list or brand_list then fails.
					mCache.remove("FirstActivity");
					mCache.put("FirstActivity",t.toString());
					// Both arrays are required; a missing one throws straight to the grid setup
					// below, so whatever the lists hold is shown.
					JSONArray ja_cate_list=jsonObject.getJSONArray("cate_list");
					JSONArray ja_brand_list=jsonObject.getJSONArray("brand_list");
					// Lists are appended to, not cleared; onActivityResult empties them before a
					// reload, so calling this twice would duplicate entries.
					for (int i = 0; i < ja_cate_list.length(); i++) {
						String id=ja_cate_list.getJSONObject(i).getString("id");
						String title=ja_cate_list.getJSONObject(i).getString("title");
						String pid=ja_cate_list.getJSONObject(i).getString("pid");
						String img=ja_cate_list.getJSONObject(i).getString("img");
						Catelist catelist=new Catelist(id,title,pid,img);
						catelists.add(catelist);
					}
					// Block 0 fills tv_b00, img_banner01, milks and band_lists_00; blocks 1 and 2
					// below repeat the same steps for their own views and lists.
					if(ja_brand_list.getJSONObject(0)!=null){
						JSONArray ja_brand_list00=ja_brand_list.getJSONObject(0).getJSONArray("brand_list");
						String title00=ja_brand_list.getJSONObject(0).getString("title");
						tv_b00.setText(title00);
						JSONObject ad_list_00=ja_brand_list.getJSONObject(0).getJSONObject("ad_list");
						String id00=ad_list_00.getString("id");
						String title0=ad_list_00.getString("title");
						// Ad image paths are relative, so the server host is prefixed.
						String img00="http://www.babymall.example"+ad_list_00.getString("img");
						String ad_index00=ad_list_00.getString("ad_index");
						String flag00=ad_list_00.getString("flag");
						String tag_type00=ad_list_00.getString("tag_type");
						String type_id00=ad_list_00.getString("type_id");
						String uri00=ad_list_00.getString("uri");
						String areaname00="";
						TopImage topImage=new TopImage(id00, title0, img00, ad_index00, flag00, tag_type00, type_id00,areaname00,uri00);
						milks.add(topImage);
						// Only the first ad of the block is displayed, matching what onClick reads
						// for img_banner01.
						fb.display(img_banner01, milks.get(0).getImg());
						for (int i = 0; i < ja_brand_list00.length(); i++) {
							String id=ja_brand_list00.getJSONObject(i).getString("id");
							String title=ja_brand_list00.getJSONObject(i).getString("title");
							// Brand entries from this reply carry no product type or flag, so both
							// are empty.
							String pType_id="";
							String img=ja_brand_list00.getJSONObject(i).getString("img");
							String flag="";
							Band_list  band_list=new Band_list(id, title, pType_id, img, flag);
							band_lists_00.add(band_list);
						}	
					}else{
						img_banner01.setVisibility(View.GONE);
					}
					// Block 1 fills tv_b01, img_banner02, nappys and band_lists_01.
					if(ja_brand_list.getJSONObject(1)!=null){
						JSONArray ja_brand_list01=ja_brand_list.getJSONObject(1).getJSONArray("brand_list");
						String title01=ja_brand_list.getJSONObject(1).getString("title");
						tv_b01.setText(title01);
						JSONObject ad_list_01=ja_brand_list.getJSONObject(1).getJSONObject("ad_list");
						String id01=ad_list_01.getString("id");
						String title1=ad_list_01.getString("title");
						String img01="http://www.babymall.example"+ad_list_01.getString("img");
						String ad_index01=ad_list_01.getString("ad_index");
						String flag01=ad_list_01.getString("flag");
						String tag_type01=ad_list_01.getString("tag_type");
						String type_id01=ad_list_01.getString("type_id");
						String uri01=ad_list_01.getString("uri");
						String areaname01="";
						TopImage topImage=new TopImage(id01, title1, img01, ad_index01, flag01, tag_type01, type_id01,areaname01,uri01);
						nappys.add(topImage);
						fb.display(img_banner02, nappys.get(0).getImg());
						for (int i = 0; i < ja_brand_list01.length(); i++) {
							String id=ja_brand_list01.getJSONObject(i).getString("id");
							String title=ja_brand_list01.getJSONObject(i).getString("title");
							String pType_id="";
							String img=ja_brand_list01.getJSONObject(i).getString("img");
							String flag="";
							Band_list  band_list=new Band_list(id, title, pType_id, img, flag);
							band_lists_01.add(band_list);
						}	
					}else{
						img_banner02.setVisibility(View.GONE);
					}
					// Block 2 fills tv_b02, img_banner03, others and band_lists_02.
					if(ja_brand_list.getJSONObject(2)!=null){
						JSONArray ja_brand_list02=ja_brand_list.getJSONObject(2).getJSONArray("brand_list");
						String title02=ja_brand_list.getJSONObject(2).getString("title");
						tv_b02.setText(title02);
						JSONObject ad_list_02=ja_brand_list.getJSONObject(2).getJSONObject("ad_list");
						String id02=ad_list_02.getString("id");
						String title2=ad_list_02.getString("title");
						String img02="http://www.babymall.example"+ad_list_02.getString("img");
						String ad_index02=ad_list_02.getString("ad_index");
						String flag02=ad_list_02.getString("flag");
						String tag_type02=ad_list_02.getString("tag_type");
						String type_id02=ad_list_02.getString("type_id");
						String uri02=ad_list_02.getString("uri");
						String areaname02="";
						TopImage topImage=new TopImage(id02, title2, img02, ad_index02, flag02, tag_type02, type_id02,areaname02,uri02);
						others.add(topImage);
						fb.display(img_banner03, others.get(0).getImg());
						for (int i = 0; i < ja_brand_list02.length(); i++) {
							String id=ja_brand_list02.getJSONObject(i).getString("id");
							String title=ja_brand_list02.getJSONObject(i).getString("title");
							String pType_id="";
							String img=ja_brand_list02.getJSONObject(i).getString("img");
							String flag="";
							Band_list  band_list=new Band_list(id, title, pType_id, img, flag);
							band_lists_02.add(band_list);
						}	
					}else{
						img_banner03.setVisibility(View.GONE);
					}
		
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // With no categories gd_00 gets no adapter at this point.
                if(catelists.size()>0){
                	gd_00.setAdapter(adapter);
                }
                
                // A block is shown only when it has brands. A block with an ad but an empty
                // brand_list has its banner loaded yet hidden, together with its title row and
                // grid.
                if(band_lists_00.size()>0){
                   gd_01.setAdapter(adapter00);
                   gd_01.setVisibility(View.VISIBLE);
                   rl_tv_b00.setVisibility(View.VISIBLE);
                   img_banner01.setVisibility(View.VISIBLE);
                }else{
                	gd_01.setVisibility(View.GONE);
                	rl_tv_b00.setVisibility(View.GONE);
                	img_banner01.setVisibility(View.GONE);
                }
                if(band_lists_01.size()>0){
                	 gd_02.setAdapter(adapter01);
                     gd_02.setVisibility(View.VISIBLE);
                     rl_tv_b01.setVisibility(View.VISIBLE);
                     img_banner02.setVisibility(View.VISIBLE);
                }else{
                	gd_02.setVisibility(View.GONE);
                	rl_tv_b01.setVisibility(View.GONE);
                	img_banner02.setVisibility(View.GONE);
                }
                
                if(band_lists_02.size()>0){
                	gd_03.setAdapter(adapter02);
                    gd_03.setVisibility(View.VISIBLE);
                    rl_tv_b02.setVisibility(View.VISIBLE);
                    img_banner03.setVisibility(View.VISIBLE);
                }else{
                	gd_03.setVisibility(View.GONE);
                	rl_tv_b02.setVisibility(View.GONE);
                	img_banner03.setVisibility(View.GONE);
                }
                
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	//上方滚动公告
	private void initTopScrollAds() {	
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("area_id", MyApplication.Userinfo.getString("city_id", "").replace("分站", "").toString().trim());
		finalHttp.post("http://www.babymall.example/index.php?g=interface&m=index&a=index", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				JSONObject jo_ad_list=null;
				try {
					// Reads ad_list.top_title from the same home reply that initTopBanner and
					// initCateListData request.
					jo_ad_list = new JSONObject(t.toString()).getJSONObject("ad_list");
					JSONArray ja_top_title=jo_ad_list.getJSONArray("top_title");
					for (int i = 0; i < ja_top_title.length(); i++) {
						String  id=ja_top_title.getJSONObject(i).getString("id");
						String title=ja_top_title.getJSONObject(i).getString("title");
						String img="http://www.babymall.example"+ja_top_title.getJSONObject(i).getString("img");
						String ad_index=ja_top_title.getJSONObject(i).getString("ad_index");
						String flag=ja_top_title.getJSONObject(i).getString("flag");
						String tag_type=ja_top_title.getJSONObject(i).getString("tag_type");
						String type_id=ja_top_title.getJSONObject(i).getString("type_id");
						String uri=ja_top_title.getJSONObject(i).getString("uri");
						String areaname="";
						TopImage item=new TopImage(id,title,img,ad_index,flag,tag_type,type_id,areaname,uri);
						toptitles.add(item);
						// Titles "A" and "B" yield "A\t\t\t\tB\t\t\t\t", one continuous line for
						// the bulletin.
						str_toptitles.append(title+"\t"+"\t"+"\t"+"\t");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
                // Runs even after a parse error, so the bulletin gets one string built from
                // whatever titles were read.
                str_top_stitle.add(str_toptitles.toString());
				tv_sc_ad.setData(str_top_stitle);
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		
	}
	//获取(页面上层)广告图片top_img
	private void initTopBanner() {	
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("area_id", MyApplication.Userinfo.getString("city_id", "").replace("分站", "").toString().trim());
		finalHttp.post("http://www.babymall.example/index.php?g=interface&m=index&a=index", params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				// The HUD is shown only while the activity is alive and not already showing one,
				// because the three loaders can overlap.
				if (!isFinishing() && progressHUD != null && !progressHUD.isShowing()) {
					progressHUD.show();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				JSONObject jsonObject;
				JSONObject jo_ad_list=null;
				try {
					jsonObject = new JSONObject(t.toString());
					jo_ad_list = jsonObject.getJSONObject("ad_list");
					// optJSONArray returns null instead of throwing when top_img is absent or not
					// an array.
					if(jo_ad_list.optJSONArray("top_img")!=null){
						JSONArray ja_top_img=jo_ad_list.getJSONArray("top_img");
						for (int i = 0; i < ja_top_img.length(); i++) {
							String  id=ja_top_img.getJSONObject(i).getString("id");
							String title=ja_top_img.getJSONObject(i).getString("title");
							String img="http://www.babymall.example"+ja_top_img.getJSONObject(i).getString("img");
							String ad_index=ja_top_img.getJSONObject(i).getString("ad_index");
							String flag=ja_top_img.getJSONObject(i).getString("flag");
							String tag_type=ja_top_img.getJSONObject(i).getString("tag_type");
							String type_id=ja_top_img.getJSONObject(i).getString("type_id");
							String uri=ja_top_img.getJSONObject(i).getString("uri");
							String areaname="";
							TopImage item=new TopImage(id,title,img,ad_index,flag,tag_type,type_id,areaname,uri);
							topImages.add(item);
						}
						// A placeholder with all-empty fields gives both carousels one page; its
						// empty type_id makes taps on it do nothing.
						if(topImages.size()<1){
							TopImage topImage=new TopImage("", "", "", "", "", "", "","","");
							topImages.add(topImage);
						}
					}else{
						if(topImages.size()<1){
							TopImage topImage=new TopImage("", "", "", "", "", "", "","","");
							topImages.add(topImage);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				//广告图片轮播
				initViewPager();
				initViewPager2();
				// Success and failure both cancel the HUD, so it never stays up after this request
				// ends.
				if (!isFinishing() && progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (!isFinishing() && progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
	
				super.onFailure(t, errorNo, strMsg);
			}
		});
		
	}
	//广告图轮播
	private void initViewPager() {
		// Drops the previous page list so pages from an earlier load are not added again.
		if (allListView != null) {
			allListView.clear();
			allListView = null;
		}
		allListView = new ArrayList<>();
		for (int i = 0; i < topImages.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.pic_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
			fb.display(imageView,topImages.get(i).getImg());
			allListView.add(view);
		}
		// Pages are added and playback starts before the click listener is set.
		viewPager.addViews(allListView);
		viewPager.startPlay();
		viewPager.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				// An empty type_id, as in the placeholder, makes the tap do nothing.
				if(!"".equals(topImages.get(position).getType_id())){
					String type_id=topImages.get(position).getType_id();
					if("good".equals(topImages.get(position).getTag_type())){
						Intent toGoodDetailActivity=new Intent(FirstActivity.this, GoodDetaiBijialActivity.class);
						// For "good" ads type_id holds shop and product ids around its last ';'.
						// With "12;345", lastIndexOf gives 2, products_id is "345" and removing
						// ";345" leaves shop_id "12". With no ';' both extras get the whole
						// string.
						toGoodDetailActivity.putExtra("shop_id", type_id.replace(";"+type_id.substring(type_id.lastIndexOf(";")+1), "").toString());
						toGoodDetailActivity.putExtra("products_id",type_id.substring(type_id.lastIndexOf(";")+1));
						startActivity(toGoodDetailActivity);
						getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if("shop".equals(topImages.get(position).getTag_type())){
						Intent toShopDetailActivity=new Intent(FirstActivity.this,ShopDetailActivity.class);
						toShopDetailActivity.putExtra("shop_id",type_id);
						startActivity(toShopDetailActivity);
						getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if("web".equals(topImages.get(position).getTag_type())){
						if(!"".equals(topImages.get(position).getUri())){
							Intent intent=new Intent(FirstActivity.this,WebDetailActivity.class);
							intent.putExtra("uri", topImages.get(position).getUri());
							intent.putExtra("title", topImages.get(position).getTitle());
							startActivity(intent);
							getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}
				}
				
			}
		});
	}
	//广告图轮播2
	private void initViewPager2() {
		// A new adapter is built on every call over the shared topImages list, so later clears
		// show up after notifyDataSetChanged.
		imagePagerAdapter=new ImagePagerAdapter(context, topImages);
		viewPager2.setAdapter(imagePagerAdapter);
		indicator.setViewPager(viewPager2);
		imagePagerAdapter.notifyDataSetChanged();
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		// Slides advance every 3500 ms and wrap from the last page back to the first.
		viewPager2.setInterval(3500);
		viewPager2.setSlideBorderMode(0);
		viewPager2.setCycle(true);
		viewPager2.setBorderAnimation(true);
		viewPager2.startAutoScroll();
	}
	@Override
	public void onClick(View v) {
		// Tapping a brand banner dispatches exactly as the carousel click handler does, using
		// element 0 of that banner's ad list.
		switch(v.getId()){
		case R.id.tv_contact_us:
			Intent toABActivity=new Intent(FirstActivity.this, ABActivity.class);
			startActivity(toABActivity);
			getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.tv_city:
			Intent toCityListActivity=new Intent(FirstActivity.this, CityListActivity.class);
			// Request code 1 is passed, but onActivityResult only checks the result code.
			startActivityForResult(toCityListActivity, 1);
			getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_cuxiao:
			Intent toCuXiaoshangpinActivity=new Intent(FirstActivity.this, CuXiaoshangpinActivity.class);
			startActivity(toCuXiaoshangpinActivity);
			getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_baoguang:
			Intent toBaoguanglanActivity=new Intent(FirstActivity.this, BaoguanglanActivity.class);
			startActivity(toBaoguanglanActivity);
			getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_yuerbaike:
			Intent toYuerBaikeActivity=new Intent(FirstActivity.this, YuerBaikeActivity.class);
			startActivity(toYuerBaikeActivity);
			getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_hezuojigou:
			Intent toHezuoActivity=new Intent(FirstActivity.this, HezuoActivity.class);
			startActivity(toHezuoActivity);
			getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.img_banner01:
			// The size guard covers a block that never loaded, so a tap before data arrives does
			// nothing.
			if(milks.size()>=1){
				if(!"".equals(milks.get(0).getType_id())){
					String type_id=milks.get(0).getType_id();
					if("good".equals(milks.get(0).getTag_type())){
						Intent toGoodDetailActivity=new Intent(FirstActivity.this, GoodDetaiBijialActivity.class);
						toGoodDetailActivity.putExtra("shop_id", type_id.replace(";"+type_id.substring(type_id.lastIndexOf(";")+1), "").toString());
						toGoodDetailActivity.putExtra("products_id",type_id.substring(type_id.lastIndexOf(";")+1));
						startActivity(toGoodDetailActivity);
						getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if("shop".equals(milks.get(0).getTag_type())){
						Intent toShopDetailActivity=new Intent(FirstActivity.this,ShopDetailActivity.class);
						toShopDetailActivity.putExtra("shop_id",type_id);
						startActivity(toShopDetailActivity);
						getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if("web".equals(milks.get(0).getTag_type())){
						if(!"".equals(milks.get(0).getUri())){
							Intent intent=new Intent(FirstActivity.this,WebDetailActivity.class);
							intent.putExtra("title",milks.get(0).getTitle());
							intent.putExtra("uri", milks.get(0).getUri());
							startActivity(intent);
							getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}
				}
			}
			break;
		// Uses nappys, the ad from brand block 1.
		case R.id.img_banner02:
			if(nappys.size()>=1){
				if(!"".equals(nappys.get(0).getType_id())){
					String type_id=nappys.get(0).getType_id();
					if("good".equals(nappys.get(0).getTag_type())){
						Intent toGoodDetailActivity=new Intent(FirstActivity.this, GoodDetaiBijialActivity.class);
						toGoodDetailActivity.putExtra("shop_id", type_id.replace(";"+type_id.substring(type_id.lastIndexOf(";")+1), "").toString());
						toGoodDetailActivity.putExtra("products_id",type_id.substring(type_id.lastIndexOf(";")+1));
						startActivity(toGoodDetailActivity);
						getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if("shop".equals(nappys.get(0).getTag_type())){
						Intent toShopDetailActivity=new Intent(FirstActivity.this,ShopDetailActivity.class);
						toShopDetailActivity.putExtra("shop_id",type_id);
						startActivity(toShopDetailActivity);
						getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if("web".equals(nappys.get(0).getTag_type())){
						if(!"".equals(nappys.get(0).getUri())){
							Intent intent=new Intent(FirstActivity.this,WebDetailActivity.class);
							intent.putExtra("uri", nappys.get(0).getUri());
							intent.putExtra("title",nappys.get(0).getTitle());
							startActivity(intent);
							getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}
				}
			}
			break;	
		// Uses others, the ad from brand block 2.
		case R.id.img_banner03:
			if(others.size()>=1){
				if(!"".equals(others.get(0).getType_id())){
					String type_id=others.get(0).getType_id();
					if("good".equals(others.get(0).getTag_type())){
						Intent toGoodDetailActivity=new Intent(FirstActivity.this, GoodDetaiBijialActivity.class);
						toGoodDetailActivity.putExtra("shop_id", type_id.replace(";"+type_id.substring(type_id.lastIndexOf(";")+1), "").toString());
						toGoodDetailActivity.putExtra("products_id",type_id.substring(type_id.lastIndexOf(";")+1));
						startActivity(toGoodDetailActivity);
						getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if("shop".equals(others.get(0).getTag_type())){
						Intent toShopDetailActivity=new Intent(FirstActivity.this,ShopDetailActivity.class);
						toShopDetailActivity.putExtra("shop_id",type_id);
						startActivity(toShopDetailActivity);
						getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if("web".equals(others.get(0).getTag_type())){
						if(!"".equals(others.get(0).getUri())){
							Intent intent=new Intent(FirstActivity.this,WebDetailActivity.class);
							intent.putExtra("uri", others.get(0).getUri());
							intent.putExtra("title",others.get(0).getTitle());
							startActivity(intent);
							getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}
				}
			}
			break;
		}
	}
	//gridview adapter
	class Myadapter extends BaseAdapter{
		@Override
		public int getCount() {
			return catelists.size();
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
			// A new cell is inflated on every call and convertView is never reused.
			View inflate=getLayoutInflater().inflate(R.layout.grid_item_firstgrid, null);
			ImageView img=(ImageView) inflate.findViewById(R.id.img);
			TextView tv_name=(TextView) inflate.findViewById(R.id.tv_name);
			tv_name.setText(catelists.get(position).getTitle());
			// Category image paths are relative and get the server host prefixed.
			fb.display(img, "http://www.babymall.example"+catelists.get(position).getImg());
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toGoodsListActivity=new Intent(FirstActivity.this, GoodsListActivity.class);
					// A category tap lists goods by type_id, with empty brand and keyword filters.
					toGoodsListActivity.putExtra("type_id",catelists.get(position).getId());
					toGoodsListActivity.putExtra("brand_id", "");
					toGoodsListActivity.putExtra("keyword", "");
					startActivity(toGoodsListActivity);
					getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			return inflate;
		}		
	}
	/**
	 * Backs gd_01 with brand block 0; a tap lists goods by brand_id, with type_id left empty.
	 */
	class Myadapter00 extends BaseAdapter{
		@Override
		public int getCount() {
			return band_lists_00.size();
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
			View inflate=getLayoutInflater().inflate(R.layout.grid_item_firstgrid, null);
			ImageView img=(ImageView) inflate.findViewById(R.id.img);
			TextView tv_name=(TextView) inflate.findViewById(R.id.tv_name);
			tv_name.setText(band_lists_00.get(position).getTitle());
			fb.display(img, "http://www.babymall.example"+band_lists_00.get(position).getImg());
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toGoodsListActivity=new Intent(FirstActivity.this, GoodsListActivity.class);
					toGoodsListActivity.putExtra("type_id","");
					toGoodsListActivity.putExtra("brand_id", band_lists_00.get(position).getId());
					toGoodsListActivity.putExtra("keyword", "");
					startActivity(toGoodsListActivity);
					getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			return inflate;
		}		
	}
	/**
	 * Backs gd_02 with brand block 1; it works like Myadapter00.
	 */
	class Myadapter01 extends BaseAdapter{
		@Override
		public int getCount() {
			return band_lists_01.size();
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
			View inflate=getLayoutInflater().inflate(R.layout.grid_item_firstgrid, null);
			ImageView img=(ImageView) inflate.findViewById(R.id.img);
			TextView tv_name=(TextView) inflate.findViewById(R.id.tv_name);
			tv_name.setText(band_lists_01.get(position).getTitle());
			fb.display(img, "http://www.babymall.example"+band_lists_01.get(position).getImg());
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toGoodsListActivity=new Intent(FirstActivity.this, GoodsListActivity.class);
					toGoodsListActivity.putExtra("type_id","");
					toGoodsListActivity.putExtra("brand_id", band_lists_01.get(position).getId());
					toGoodsListActivity.putExtra("keyword", "");
					startActivity(toGoodsListActivity);
					getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			return inflate;
		}		
	}
	/**
	 * Backs gd_03 with brand block 2; it works like Myadapter00.
	 */
	class Myadapter02 extends BaseAdapter{
		@Override
		public int getCount() {
			return band_lists_02.size();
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
			View inflate=getLayoutInflater().inflate(R.layout.grid_item_firstgrid, null);
			ImageView img=(ImageView) inflate.findViewById(R.id.img);
			TextView tv_name=(TextView) inflate.findViewById(R.id.tv_name);
			tv_name.setText(band_lists_02.get(position).getTitle());
			fb.display(img, "http://www.babymall.example"+band_lists_02.get(position).getImg());
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toGoodsListActivity=new Intent(FirstActivity.this, GoodsListActivity.class);
					toGoodsListActivity.putExtra("type_id","");
					toGoodsListActivity.putExtra("brand_id", band_lists_02.get(position).getId());
					toGoodsListActivity.putExtra("keyword", "");
					startActivity(toGoodsListActivity);
					getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			return inflate;
		}		
	}
	//baidu定位
    private void loc(){
   		// The mode and coordinate type come from the tempMode and tempcoor fields.
   		LocationClientOption option = new LocationClientOption();
   		option.setLocationMode(tempMode);
   		option.setCoorType(tempcoor);
   		int span=1000;
   		// A 1000 ms span asks the client for periodic fixes, not a single one.
   		option.setScanSpan(span);
   		// Address details are requested together with the coordinates.
   		option.setIsNeedAddress(true);
   		mLocationClient.setLocOption(option);
   		// The client is started before requestLocation, which asks for an immediate fix.
   		mLocationClient.start();
   		mLocationClient.requestLocation();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only result code 1 from the city list triggers a reload; other results do nothing here.
    	if(resultCode==1){
    		// The reload runs only when a city is stored, and it uses whatever city_id Userinfo
    		// holds now, because no position lookup is repeated.
    		if(!"".equals(MyApplication.Userinfo.getString("city", ""))){
    			tv_city.setText(MyApplication.Userinfo.getString("city", ""));
    			if(allListView!=null){
    				allListView.clear();
    			}
    			// Removes the old pages from the first carousel before initViewPager adds new
    			// ones.
    			viewPager.removeAllViews();
    			topImages.clear();
    			toptitles.clear();
    			// A new buffer is needed because titles are appended, not overwritten.
    			str_toptitles=new StringBuffer("");
    			str_top_stitle.clear();
    			milks.clear();
    			nappys.clear();
    			others.clear();
    			// Emptying every list first is required, since the three loaders only append.
    			catelists.clear();
    			band_lists_00.clear();
    			band_lists_01.clear();
    			band_lists_02.clear();
    			// Makes the second carousel drop its old pages at once instead of waiting for the
    			// new adapter.
    			if(imagePagerAdapter!=null){
    				imagePagerAdapter.notifyDataSetChanged();
    			}
    			// The loaders run in the same order as in onCreate.
    			initTopBanner();
    			initTopScrollAds();
    			initCateListData();
    	        // Moves the push alias to the new city_id.
    	        JPushInterface.setAlias(this, MyApplication.Userinfo.getString("city_id", "").toString().replace("分站", "").toString().trim(), new TagAliasCallback() {
    				@Override
    				public void gotResult(int responseCode, String alias, Set<String> tags) {	
    				}
    			});
    		}
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    @Override
	protected void onResume() {	
    	// Bulletin scrolling runs only while the screen is in the foreground and is stopped again
    	// in onPause.
    	tv_sc_ad.startScroll();
    	super.onResume();
		//广告滚动
		viewPager2.startAutoScroll();
	}
	@Override
	protected void onPause() {
		tv_sc_ad.stopScroll();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// the located city is no longer shown in this screen's view
		if(((MyApplication)getApplication()).mLocationResult==tv_city){
			((MyApplication)getApplication()).mLocationResult=null;
		}
		super.onDestroy();
	}
}
