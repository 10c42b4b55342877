/*
 * Shows a page whose title and address come from the "title" and "uri" Intent extras; the back
 * image and the system back key both leave through onBackPressed with the slide-out animation.
 */
package com.evsavan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 网页详情：标题栏显示 title，WebView 打开 uri
 */
public class WebDetailActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_detail);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		WebView webView = (WebView) findViewById(R.id.webView);
		tv_title.setText(getIntent().getStringExtra("title"));
		btn_back.setOnClickListener(this);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("uri"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
