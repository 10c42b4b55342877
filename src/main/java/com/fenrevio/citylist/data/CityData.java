/*
 * One process-wide static string; CityListActivity parses whatever it holds each time it is
 * created.
 */
package com.fenrevio.citylist.data;

/**
 * 城市列表数据：首页取得的 area&a=index 原文，城市列表页面读取
 */
public class CityData {
	public static String cityJson = "";
}
