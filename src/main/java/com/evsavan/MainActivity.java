/*
 * Builds a TabHost with three tabs, each hosting its own Activity, and switches between them by
 * the checked id of the bottom RadioGroup. The RadioGroup is kept in a static field so that to1
 * can be called from any screen to return to the first tab.
 */
package com.evsavan;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * 主界面：首页、分类和我的三个标签页，由底部的单选按钮切换
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private static final String TAB_FIRST = "first", TAB_SECOND = "second", TAB_FOURTH = "fourth";
	/**
	 * Static so that to1 can reach it. It is set in onCreate, so to1 must not be called before
	 * this Activity has been created.
	 */
	private static RadioGroup main_radio;
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(TAB_FIRST).setIndicator(TAB_FIRST).setContent(new Intent(this, FirstActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_SECOND).setIndicator(TAB_SECOND).setContent(new Intent(this, SecondActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_FOURTH).setIndicator(TAB_FOURTH).setContent(new Intent(this, FourthActivity.class)));
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		main_radio.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.mainTabs_radio_chosen:
			tabHost.setCurrentTabByTag(TAB_FIRST);
			break;
		case R.id.mainTabs_radio_information:
			tabHost.setCurrentTabByTag(TAB_SECOND);
			break;
		case R.id.mainTabs_radio_personal:
			tabHost.setCurrentTabByTag(TAB_FOURTH);
			break;
		}
	}

	/** 回到首页标签 */
	public static void to1() {
		// Checking the button fires onCheckedChanged, which performs the actual tab switch.
		main_radio.check(R.id.mainTabs_radio_chosen);
	}
}
