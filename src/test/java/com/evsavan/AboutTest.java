/*
 * Opens the about screen, taps its ad row, and checks that WebDetailActivity starts with the row's
 * title shown and Data.about_04 loaded in its WebView.
 */
package com.evsavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evsavan.application.Data;

import org.junit.Test;

public class AboutTest extends AppTest {
	@Test
	public void aRowOpensItsPageInTheWebView() {
		ABActivity about = start(ABActivity.class, new Intent());
		click(about, R.id.ll_ad);
		WebDetailActivity page = next(about, WebDetailActivity.class);
		assertEquals("广告投放", text(page, R.id.tv_title));
		assertEquals(Data.about_04, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
