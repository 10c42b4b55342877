/*
 * Shows one product's details, fetched by the products_id and shop_id Intent extras along with the
 * user's personal_id and stored location, and plays its pictures in an AbSlidingPlayView. From
 * here the user can open the price-comparison or shop screen with the same two ids, or add the
 * product to favorites. Adding a favorite needs a login, so a user who is not logged in is sent to
 * LoginActivity instead. Server messages and network failures are shown as toasts.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.application.Data;
import com.evsavan.application.MyApplication;
import com.javis.ab.view.AbSlidingPlayView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情：图片、名称、价格和店铺；可以比价、进店和收藏
 */
public class GoodDetaiBijialActivity extends Activity implements View.OnClickListener {
    private FinalBitmap fb;
    private AbSlidingPlayView viewPager;
    private TextView name, other, tv_price, tv_shopname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gooddetail_bijia);
        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
        ImageView iv_baby_collection = (ImageView) findViewById(R.id.iv_baby_collection);
        TextView tv_bi = (TextView) findViewById(R.id.tv_bi);
        TextView tv_goShop = (TextView) findViewById(R.id.tv_goShop);
        name = (TextView) findViewById(R.id.name);
        other = (TextView) findViewById(R.id.other);
        tv_price = (TextView) findViewById(R.id.price);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        btn_back.setOnClickListener(this);
        iv_baby_collection.setOnClickListener(this);
        tv_bi.setOnClickListener(this);
        tv_goShop.setOnClickListener(this);
        fb = FinalBitmap.create(this);
        viewPager = (AbSlidingPlayView) findViewById(R.id.viewPager_menu);
        // Play type 1 and a 3000 ms sleep time are set before any pages exist; the pictures are
        // added later by the request callback.
        viewPager.setPlayType(1);
        viewPager.setSleepTime(3000);
        initData();
    }

    private void initData() {
        AjaxParams params = new AjaxParams();
        params.put("products_id", getIntent().getStringExtra("products_id"));
        params.put("shop_id", getIntent().getStringExtra("shop_id"));
        params.put("personal_id", MyApplication.Userinfo.getString("personal_id", ""));
        // Missing coordinates are sent as the text 0, while personal_id is sent empty when no user
        // is logged in.
        params.put("longitude", MyApplication.Userinfo.getString("longitude", "0"));
        params.put("latitude", MyApplication.Userinfo.getString("latitude", "0"));
        new FinalHttp().post(Data.PRODUCT_INFO, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    if (jsonObject.getInt("code") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        name.setText(data.getString("productsname"));
                        // e.g. option_title Size, option_value 500 and option_unit ml show as
                        // Size:500ml.
                        other.setText(data.getString("option_title") + ":" + data.getString("option_value") + data.getString("option_unit"));
                        tv_price.setText("￥" + data.getString("price"));
                        tv_shopname.setText(data.getString("shopname"));
                        JSONArray figure_img = data.getJSONArray("figure_img");
                        ArrayList<View> pics = new ArrayList<View>();
                        // Inflates one pic_item view per picture path, each loaded asynchronously
                        // with the Data.HOST prefix.
                        for (int i = 0; i < figure_img.length(); i++) {
                            View view = LayoutInflater.from(GoodDetaiBijialActivity.this).inflate(R.layout.pic_item, null);
                            fb.display((ImageView) view.findViewById(R.id.pic_item), Data.HOST + figure_img.getString(i));
                            pics.add(view);
                        }
                        // startPlay comes after addViews so that playback starts with the pages
                        // already in place.
                        viewPager.addViews(pics);
                        viewPager.startPlay();
                    } else {
                        Toast.makeText(GoodDetaiBijialActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(GoodDetaiBijialActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_bi:
                open(BijiaActivity.class);
                break;
            case R.id.tv_goShop:
                open(ShopDetailActivity.class);
                break;
            case R.id.iv_baby_collection:
                // LoginActivity writes isLogin as true after a successful login, so a second tap
                // after logging in reaches collect.
                if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 11);
                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                } else {
                    collect();
                }
                break;
        }
    }

    /** 比价和店铺页面都要商品和店铺两个 id */
    private void open(Class<?> activity) {
        // Forwards the ids this screen received, not values from the response, so it works even
        // before the details have loaded.
        Intent intent = new Intent(this, activity);
        intent.putExtra("products_id", getIntent().getStringExtra("products_id"));
        intent.putExtra("shop_id", getIntent().getStringExtra("shop_id"));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void collect() {
        AjaxParams params = new AjaxParams();
        params.put("personal_id", MyApplication.Userinfo.getString("personal_id", ""));
        params.put("products_id", getIntent().getStringExtra("products_id"));
        params.put("shop_id", getIntent().getStringExtra("shop_id"));
        params.put("type", "0");
        // The server's msg is shown whatever the code, so both success and refusal appear as a
        // toast.
        new FinalHttp().post(Data.COLLECT_HADDLE, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                try {
                    Toast.makeText(GoodDetaiBijialActivity.this, new JSONObject(t.toString()).getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(GoodDetaiBijialActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }
}
