/*
 * Shows one product's price comparison: an image banner with the product's name, option and price,
 * and a list of shops offering it with price, delivery threshold and distance. onCreate fires two
 * POSTs to the same comparison endpoint with identical parameters taken from the intent extras and
 * MyApplication.Userinfo. initbannerPicData reads the compare_products block to fill urls and the
 * header texts and then builds the sliding pages. initBiJiaData reads shop_list into bijiaShops
 * for Myadapter. The two responses arrive independently, so either part of the screen can appear
 * first.
 */
package com.evsavan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.javis.ab.view.AbOnItemClickListener;
import com.javis.ab.view.AbSlidingPlayView;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.BijiaShop;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BijiaActivity extends Activity implements View.OnClickListener {
    private ImageView btn_back;
    private FinalBitmap fb;
    private AbSlidingPlayView viewPager;
    /**
     * Full image addresses, built by prefixing each figure_img path with the site host. Only
     * initbannerPicData fills this list, and initViewPager reads it.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<View> allListView;
    private TextView name;
    private TextView other;
    private TextView tv_price;
    private ListView listView;
    ArrayList<BijiaShop> bijiaShops = new ArrayList<BijiaShop>();
    /**
     * One-decimal pattern for distances in kilometres. The # after the point drops a trailing
     * zero, so 2000 m shows as 2km.
     */
    private DecimalFormat df;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bijia);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        name = (TextView) findViewById(R.id.name);
        other = (TextView) findViewById(R.id.other);
        tv_price = (TextView) findViewById(R.id.price);
        listView = (ListView) findViewById(R.id.listView);
        btn_back.setOnClickListener(this);
        fb=FinalBitmap.create(this);
        df = new DecimalFormat("#.#");
        viewPager = (AbSlidingPlayView) findViewById(R.id.viewPager_menu);
        viewPager.setPlayType(1);
        viewPager.setSleepTime(3000);
        initbannerPicData();
        initBiJiaData();
    }
    private void initBiJiaData() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // products_id and shop_id come from the intent. Longitude and latitude default to 0 when
        // Userinfo has none, and area_id is the stored city_id with the 分站 suffix removed and
        // whitespace trimmed.
        params.put("products_id", getIntent().getStringExtra("products_id"));
        params.put("shop_id", getIntent().getStringExtra("shop_id"));
        params.put("longitude", MyApplication.Userinfo.getString("longitude","0"));
        params.put("latitude", MyApplication.Userinfo.getString("latitude","0"));
        params.put("area_id", MyApplication.Userinfo.getString("city_id","").replace("分站","").toString().trim());
        finalHttp.post("http://www.market.example/?g=interface&m=index&a=comparise_price", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    int code = jsonObject.getInt("code");
                    if(code == 1){
                        JSONArray ja_shop_list = jsonObject.getJSONArray("shop_list");
                        // Only code 1 with a non-empty shop_list fills the list; any other
                        // response leaves the list with no adapter, so it stays empty.
                        if(ja_shop_list.length()>0){
                            for (int i = 0; i < ja_shop_list.length(); i++) {
                                JSONObject jo = ja_shop_list.getJSONObject(i);
                                String shopname = jo.getString("shopname");
                                String shop_id = jo.getString("shop_id");
                                String longitude = jo.getString("longitude");
                                String latitude = jo.getString("latitude");
                                String price = jo.getString("price");
                                String dispatching = jo.getString("dispatching");
                                String dispatching_price = jo.getString("dispatching_price");
                                // range is read as an integer, and Myadapter later shows it in
                                // metres or kilometres.
                                int range = jo.getInt("range");
                                BijiaShop bijiaShop = new BijiaShop(shopname, shop_id, longitude, latitude, price, dispatching, dispatching_price, range);
                                bijiaShops.add(bijiaShop);
                                if (myadapter!=null)
                                myadapter.notifyDataSetChanged();
                            }
                            // The adapter is created on the first successful response only; shops
                            // added after that are announced through notifyDataSetChanged inside
                            // the loop.
                            if(myadapter == null){
                                myadapter = new Myadapter();
                                listView.setAdapter(myadapter);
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

    /**
     * Sends the same request as initBiJiaData but reads the compare_products object and accepts
     * code 1 or 2. With code 2 the header and images still show while the shop list stays empty.
     */
    private void initbannerPicData() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("products_id", getIntent().getStringExtra("products_id"));
        params.put("shop_id", getIntent().getStringExtra("shop_id"));
        params.put("longitude", MyApplication.Userinfo.getString("longitude","0"));
        params.put("latitude", MyApplication.Userinfo.getString("latitude","0"));
        params.put("area_id", MyApplication.Userinfo.getString("city_id","").replace("分站","").toString().trim());
        finalHttp.post("http://www.market.example/?g=interface&m=index&a=comparise_price", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    int code = jsonObject.getInt("code");
                    if(code == 1 || code == 2){
                        JSONObject jo_compare_products = jsonObject.getJSONObject("compare_products");
                        JSONArray ja_img = jo_compare_products.getJSONArray("figure_img");
                        for (int i = 0; i < ja_img.length(); i++) {
                            String img = ja_img.getString(i);
                            urls.add("http://www.market.example" + img);
                        }
                        String productsname = jo_compare_products.getString("productsname");
                        String option_title = jo_compare_products.getString("option_title");
                        String option_value = jo_compare_products.getString("option_value");
                        String option_unit = jo_compare_products.getString("option_unit");
                        String price = jo_compare_products.getString("price");
                        name.setText(productsname);
                        other.setText(option_title + ":" + option_value + option_unit);
                        tv_price.setText(price);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, building pages from whatever urls holds, which
                // may be nothing.
                initViewPager();
                super.onSuccess(t);
            }
        });
    }
    /**
     * Discards any previous page list and inflates one pic_item view per url, with FinalBitmap
     * loading each image. It then hands the pages to the sliding view and starts auto-play; item
     * clicks are accepted and ignored.
     */
    private void initViewPager() {
        if (allListView != null) {
            allListView.clear();
            allListView = null;
        }
        allListView = new ArrayList<View>();
        for (int i = 0; i < urls.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.pic_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
            fb.display(imageView, urls.get(i));
            allListView.add(view);
        }
        viewPager.addViews(allListView);
        viewPager.startPlay();
        viewPager.setOnItemClickListener(new AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
    /**
     * Finishes with a slide transition before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Created by initBiJiaData and null until the first non-empty shop list arrives.
     */
    Myadapter myadapter;
    class Myadapter extends BaseAdapter{

        @Override
        public int getCount() {
            return bijiaShops.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView and fills it from
            // bijiaShops by position.
            View inflate = getLayoutInflater().inflate(R.layout.list_item_bijia,null);
            TextView tv_shopname = (TextView) inflate.findViewById(R.id.tv_shopname);
            TextView tv_dispatching = (TextView) inflate.findViewById(R.id.tv_01);
            TextView tv_shop_price = (TextView) inflate.findViewById(R.id.tv_02);
            TextView tv_distance = (TextView) inflate.findViewById(R.id.tv_03);
            tv_shopname.setText(bijiaShops.get(position).getShopname());
            tv_dispatching.setText(bijiaShops.get(position).getDispatching_price() + "元起配送");
            tv_shop_price.setText(bijiaShops.get(position).getPrice() +"元");
            // The unit is chosen by the digit count of range. Four or more characters means at
            // least 1000 m and shows kilometres, so 1530 becomes 1.53 and displays as 1.5km, while
            // 850 stays 850m.
            if((bijiaShops.get(position).getRange()+"").length()>3){
                tv_distance.setText(df.format(Double.parseDouble(bijiaShops.get(position).getRange()+"")/1000)+"km");
            }else{
                tv_distance.setText(bijiaShops.get(position).getRange() + "m");
            }
            return inflate;
        }
    }
}
