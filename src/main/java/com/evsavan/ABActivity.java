/*
 * Shows a menu of five rows, and a tap on a row opens WebDetailActivity with that row's page
 * address and title, sliding the new page in from the left. initData is a separate path. It
 * requests Data.AB, shows a progress HUD while the request runs, and turns each entry of the
 * reply's "data" array into an Ab appended to abs. The HUD is cancelled when the request ends,
 * whether it succeeded or failed.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evsavan.application.Data;
import com.evsavan.bean.Ab;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 关于我们
 */
public class ABActivity extends Activity implements View.OnClickListener {
	/**
	 * Obtained in onCreate; the request callbacks check it for null and for its showing state
	 * before showing or cancelling it.
	 */
	private ZProgressHUD progressHUD;
	/**
	 * Filled only by initData's success callback, which appends without clearing, so a second
	 * successful fetch adds the same entries again.
	 */
	private ArrayList<Ab> abs = new ArrayList<Ab>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ab);
		progressHUD = ZProgressHUD.getInstance(this);
		LinearLayout ll_about_us = (LinearLayout)findViewById(R.id.ll_about_us);
		LinearLayout ll_shop = (LinearLayout)findViewById(R.id.ll_shop);
		LinearLayout ll_sa = (LinearLayout)findViewById(R.id.ll_sa);
		LinearLayout ll_ad = (LinearLayout)findViewById(R.id.ll_ad);
		LinearLayout ll_contact_us = (LinearLayout)findViewById(R.id.ll_contact_us);
		// All five rows share this activity as their listener; onClick tells them apart by view
		// id.
		ll_about_us.setOnClickListener(this);
		ll_shop.setOnClickListener(this);
		ll_sa.setOnClickListener(this);
		ll_ad.setOnClickListener(this);
		ll_contact_us.setOnClickListener(this);
	}
	/**
	 * 获取关于我们相关参数
	 */
	private void  initData() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(Data.AB, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				// The HUD is shown only while the activity is not finishing and the HUD is not
				// already showing.
				if (!ABActivity.this.isFinishing()) {
					if (progressHUD != null && !progressHUD.isShowing()) {
						progressHUD.show();
					}
				}
				super.onStart();
			}
			
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Only a reply with code 1 is read; any other code leaves abs unchanged, and
					// the HUD is still cancelled below.
					if (jsonObject.getInt("code")==1) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// Entries parsed before a JSONException stay in abs, because the catch
						// does not remove what was already added.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							String id = jsonObject2.getString("id");
							String title = jsonObject2.getString("title");
							String url = jsonObject2.getString("url");
							Ab ab = new Ab(id, title, url);
							abs.add(ab);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits after the try/catch, so the HUD is cancelled whether parsing succeeded
				// or threw.
				if (!ABActivity.this.isFinishing()) {
					if (progressHUD != null && progressHUD.isShowing()) {
						progressHUD.cancel();
					}
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (!ABActivity.this.isFinishing()) {
					if (progressHUD != null && progressHUD.isShowing()) {
						progressHUD.cancel();
					}
				}
				Toast.makeText(ABActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Every case builds the same kind of Intent, with the page address under "uri" and the
		// heading under "title". Only those two values differ between the rows, and the slide
		// animation is applied right after startActivity.
		switch (v.getId()) {
		case R.id.ll_about_us:
			Intent toWebDetailActivity1 = new Intent(ABActivity.this, WebDetailActivity.class);
			toWebDetailActivity1.putExtra("uri", Data.about_01);
			toWebDetailActivity1.putExtra("title", "关于拾光商城");
			startActivity(toWebDetailActivity1);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.ll_shop:
			Intent toWebDetailActivity2 = new Intent(ABActivity.this, WebDetailActivity.class);
			toWebDetailActivity2.putExtra("uri", Data.about_02);
			toWebDetailActivity2.putExtra("title", "我想代理");
			startActivity(toWebDetailActivity2);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.ll_sa:
			Intent toWebDetailActivity3 = new Intent(ABActivity.this, WebDetailActivity.class);
			toWebDetailActivity3.putExtra("uri", Data.about_03);
			toWebDetailActivity3.putExtra("title", "我想入驻");
			startActivity(toWebDetailActivity3);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.ll_ad:
			Intent toWebDetailActivity4 = new Intent(ABActivity.this, WebDetailActivity.class);
			toWebDetailActivity4.putExtra("uri", Data.about_04);
			toWebDetailActivity4.putExtra("title", "广告投放");
			startActivity(toWebDetailActivity4);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.ll_contact_us:
			Intent toWebDetailActivity5 = new Intent(ABActivity.this, WebDetailActivity.class);
			toWebDetailActivity5.putExtra("uri", Data.about_05);
			toWebDetailActivity5.putExtra("title", "联系我们");
			startActivity(toWebDetailActivity5);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break; 
		default:
			break;
		}
	}
}
