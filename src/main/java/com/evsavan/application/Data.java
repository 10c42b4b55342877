/*
 * Holds the app's fixed server endpoint URLs plus a few process-wide mutable values for the cart,
 * search keyword, current area and tutorial pages. Every member is static, so callers read and
 * write them directly without any instance. The cart list, its id counter and its total are plain
 * statics with no persistence, so they start empty or zero in each new process. Nothing here keeps
 * them consistent with each other; whichever code changes one must update the others.
 */
package com.evsavan.application;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every endpoint below is a GET-style URL whose query selects group g, module m and action a on
 * the same host as HOST; callers add their own parameters after these.
 */
public class Data {
	//根目录
	public static final String HOST = "http://www.shopportal.example";
	//支持首页的信息显示列表
	public static final String INDEX= "http://www.shopportal.example/index.php?g=interface&m=index&a=index";
	
	
	
	/**
	 * Unlike its neighbours this field is not final, so any code can replace the about-page URL at
	 * run time and every later reader sees the new value.
	 */
	public static String AB = "http://www.shopportal.example/?g=interface&m=index&a=about_show";//操作指南
	/**
	 * Same query as INDEX but without the index.php path segment; the trailing comment says
	 * callers use it when fetching data with an id.
	 */
	public static final String INDEX1= "http://www.shopportal.example/?g=interface&m=index&a=index";//获取数据带id

	//新增修改添加二级商品分类
	public static final String addOtherProducts="http://www.shopportal.example/?g=interface&m=addProducts&a=addOtherProducts";
	//添加商品规格
	public static final String addOtherProducts_for_Guige="http://www.shopportal.example/?g=interface&m=addProducts&a=addSpec";
	//上传图片
	public static final String addOtherProducts_for_IMG="http://www.shopportal.example/?g=interface&m=addProducts&a=addImg";
	
	//ANDROID 添加的二级商品反馈规格
	public static final String android_addOtherProducts="http://www.shopportal.example/?g=interface&m=addProducts&a=android_addOtherProducts";
	//ANDROID 操作后返回的显示分类 品牌
	public static final String android_show_type_brand="http://www.shopportal.example/index.php?g=interface&m=addProducts&a=android_show_type_brand";


	//检测库存
	public static final String show_option="http://www.shopportal.example/?g=interface&m=addProducts&a=show_option";

	//定位经纬度
	public static final String areaposition="http://www.shopportal.example/index.php?g=interface&m=area&a=position";
	
	//取消收藏商品
	public static final String cancel_college_products="http://www.shopportal.example/?g=interface&m=index&a=cancel_college_products";
	
	//取消收藏店铺
	public static final String cancel_college_shop="http://www.shopportal.example/?g=interface&m=index&a=cancel_college_shop";
	

	
	//按关键字搜索商品 全部商品
	public static final String SEARCH = "http://www.shopportal.example/?g=interface&m=index&a=search";
	
	//按地区检索并搜索
	public static final String EX_SEARCH = "http://www.shopportal.example/index.php?g=interface&m=index&a=ex_search";
	
	
	
///////////////////////////////////////////////////////////////////////////////////////////////	
	//曝光
	public static final String EXPOSURE = "http://www.shopportal.example/?g=interface&m=index&a=exposure";
	//曝光详情
	public static final String BAO_DETAIL = "http://www.shopportal.example/index.php?g=interface&m=index&a=exposure_info";
	//商品详情
	public static final String PRODUCT_INFO = "http://www.shopportal.example/?g=interface&m=index&a=products_info";
	//商品比价
	public static final String COMPARISE_PRICE = "http://www.shopportal.example/?g=interface&m=index&a=comparise_price";
	//店铺信息
	public static final String SHOP_INFO = "http://www.shopportal.example/?g=interface&m=index&a=shop_info";

	
	
	//极速秒杀
	public static final String KILL_SHOW = "http://www.shopportal.example/?g=interface&m=index&a=kill_show";
	//信息中心
	public static final String INFO_CENTER = "http://www.shopportal.example/?g=interface&m=index&a=info_center";
	//店铺圈
	public static final String MANGER_SHOP = "http://www.shopportal.example/?g=interface&m=index&a=manage_shop";
	//店铺圈详情右侧列表
	public static final String MANGER_SHOP_DETAIL = "http://www.shopportal.example/?g=interface&m=index&a=type_manage_shop";
	//代理商店铺显示
	public static final String AGENT_SHOW = "http://www.shopportal.example/?g=interface&m=index&a=agent_show";
	//附近店
	public static final String NEARBY_SHOP = "http://www.shopportal.example/?g=interface&m=index&a=nearby_shop";
	
	//登陆
	public static final String LOGIN="http://www.shopportal.example/?g=interface&m=index&a=login";
	//检测登陆手机号
	public static final String CHECK_PHONE="http://www.shopportal.example/?g=interface&m=register&a=checkPhone";	
	//个人详情
	public static final String PERSON_INFO = "http://www.shopportal.example/?g=interface&m=register&a=personal_info";
	//注册地址
	public static final String REGISTER_ADD = "http://www.shopportal.example/?g=interface&m=register&a=add";
	//修改店铺的具体信息
	public static final String ADD_SHOP = "http://www.shopportal.example/?g=interface&m=register&a=addshop";
	//重置密码地址
	public static final String RESET_PASSWORD = "http://www.shopportal.example/?g=interface&m=index&a=reset_password";
	
	//修改店铺图片地址
	public static final String RESET_SHOP_IMG = "http://www.shopportal.example/?g=interface&m=index&a=reset_shop_img";

	//店铺首页
	public static final String SHOP_INDEX = "http://www.shopportal.example/?g=interface&m=index&a=shop_index";
	//用户管理商店列表
	public static final String MANAGE_SHOP = "http://www.shopportal.example/?g=interface&m=index&a=manage_shop";
	//店铺详情分类
	public static final String SHOP_INDEX_TYPE = "http://www.shopportal.example/?g=interface&m=index&a=shop_index_type";
	
	//修改地址
	public static final String RESET_AREA = "http://www.shopportal.example/?g=interface&m=index&a=reset_area";
	
	//查看收藏商品
	public static final String COLLECT_PRODUCTS_INDEX = "http://www.shopportal.example/?g=interface&m=index&a=collect_products_index";
	//查看收藏店铺
	public static final String COLLECT_SHOP_INDEX = "http://www.shopportal.example/?g=interface&m=index&a=collect_shop_index";
	//地区
	public static final String AREA = "http://www.shopportal.example/?g=interface&m=area&a=index";
	
	//市跳转
	public static final String SHOW_CITY = "http://www.shopportal.example/?g=interface&m=area&a=show_city";
	//省跳转
	public static final String SHOW_PROPER = "http://www.shopportal.example/?g=interface&m=area&a=show_proper";
	//区域跳转
	public static final String SHOW_OMIT = "http://www.shopportal.example/?g=interface&m=area&a=show_omit";
	//管理商品下架
	public static final String OPERATE_PRODUCTS = "http://www.shopportal.example/?g=interface&m=index&a=operate_products";
	//管理后台登陆
	public static final String ADMIN_LOGIN = "http://www.shopportal.example/index.php?g=admin&m=index&a=login";
	//添加产品地址
	public static final String ADD_PRODUCT = "http://www.shopportal.example/?g=interface&m=index&a=add_products";
	//展示所有产品地址
	public static final String PRODUCT_LIST = "http://www.shopportal.example/?g=interface&m=index&a=products_show";
	//预告
	public static final String YU = "http://www.shopportal.example/?g=interface&m=index&a=information_list";
	//预告详情
	public static final String YU_DETAIL = "http://www.shopportal.example/?g=interface&m=index&a=information_show";
	//搜索代理
	public static final String SEARCH_AGENT = "http://www.shopportal.example/?g=interface&m=index&a=search_agent";
	//客户修改密码
	public static final String MODIFY_PASSWORD = "http://www.shopportal.example/?g=interface&m=index&a=modify_password";
	
	//营销预览
	public static final String ALERT_NAME= "http://www.shopportal.example/?g=interface&m=index&a=alert_name";
	//添加营销方法
	public static final String ADD_PRODUCT_SALE= "http://www.shopportal.example/?g=interface&m=index&a=add_products_sale";
	//营销员列表预览
	public static final String PRO_SALE= "http://www.shopportal.example/?g=interface&m=index&a=pro_sale";
	//收藏方法
	public static final String COLLECT_HADDLE= "http://www.shopportal.example/?g=interface&m=index&a=collect_haddle";
	//店铺备注方法
	public static final String SHOP_REMARK= "http://www.shopportal.example/?g=interface&m=index&a=shop_remark";
	
	
	//区域代理展示
	public static final String Hezuo_List= "http://www.shopportal.example/?g=interface&m=index&a=agency_list";
	//区域代理展示条件
	public static final String Hezuo_Type= "http://www.shopportal.example/?g=interface&m=index&a=agency_type";
	
	//非实时变量
	public static int arrayList_cart_id=0;//购物车ID记录器
	/**
	 * Shared cart contents, one HashMap per item with String keys; the key set is decided by the
	 * code that adds items. The list is not synchronized, so adds and removes from more than one
	 * thread need outside coordination. It is kept beside arrayList_cart_id, which counts ids for
	 * cart entries, and both start empty or zero in each process.
	 */
	public static ArrayList<HashMap<String, Object>> arrayList_cart = new ArrayList<HashMap<String, Object>>();
	/**
	 * Running cart total as a float. It is not recomputed from arrayList_cart, so code that adds
	 * or removes an item must adjust it too. Repeated float additions of prices can drift by small
	 * fractions.
	 */
	public static float Allprice_cart=0;//产品总价
	/**
	 * Last search keyword, kept static so another screen can read it later; it starts as the empty
	 * string.
	 */
	public static String gun_str="";//搜索关键字
	
	//全局变量
	public static String area_id = "15";
	/**
	 * Default area paired with area_id above; the two are separate fields, so code that changes
	 * the current area must set both together.
	 */
	public static String area_name = "厦门";
	//教程
	public static String about_01 = "http://www.shopportal.example/index.php?g=phone&m=about&a=show&id=1&is_app=1";
	public static String about_02 = "http://www.shopportal.example/index.php?g=phone&m=about&a=show&id=2&is_app=1";
	public static String about_03 = "http://www.shopportal.example/index.php?g=phone&m=about&a=show&id=3&is_app=1";
	public static String about_04 = "http://www.shopportal.example/index.php?g=phone&m=about&a=show&id=4&is_app=1";
	public static String about_05 = "http://www.shopportal.example/index.php?g=phone&m=about&a=show&id=5&is_app=1";
}
