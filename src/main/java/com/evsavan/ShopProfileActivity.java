/*
 * Reuses PersonalProfileActivity with the shop layout, the "shop_img" stored image key and
 * SetShopnameActivity as the name editor.
 */
package com.evsavan;

/**
 * 店铺资料：店铺图片、店铺名和地址；店铺名和地址可以修改
 */
public class ShopProfileActivity extends PersonalProfileActivity {
	@Override
	protected int layout() {
		return R.layout.activity_shop_profile;
	}

	@Override
	protected String imgKey() {
		return "shop_img";
	}

	@Override
	protected Class<?> nameEditor() {
		return SetShopnameActivity.class;
	}
}
