/*
 * Tests the single-field edit screens for nickname, shop name and address. Each test writes
 * phone_id to pick the account, starts a screen, and save types the value, taps save and settles.
 * A successful save is checked three ways: the screen finishes with RESULT_OK and the value,
 * Userinfo holds it, and logging in again brings it back from the server. A refused or failed save
 * leaves the screen open and shows a toast.
 */
package com.evsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evsavan.application.MyApplication;

import org.junit.Test;

public class ProfileEditTest extends AppTest {
	/** Logs the account in and answers the name and address that the server now holds for it. */
	private String[] loginAgain(String phone) {
		// logIn refreshes Userinfo from the server's answer, so the name and address read next are
		// the ones the server stored, not those the edit screen wrote locally.
		logIn(new Intent(), phone, "123456");
		return new String[] { MyApplication.Userinfo.getString("name", ""), MyApplication.Userinfo.getString("address", "") };
	}

	private void save(Activity screen, int field, String value) {
		type(screen, field, value);
		click(screen, R.id.save);
		settle();
	}

	@Test
	public void theNicknameIsStoredOnTheServer() {
		// phone_id 1 is the account later logged in as 13800000001, so the saved name can be read
		// back.
		MyApplication.Userinfo.edit().putString("phone_id", "1").commit();
		SetNicknameActivity screen = start(SetNicknameActivity.class, new Intent());
		save(screen, R.id.et_nickname, "大明");
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("大明", shadowOf(screen).getResultIntent().getStringExtra("name"));
		assertEquals("大明", MyApplication.Userinfo.getString("name", ""));
		assertEquals("大明", loginAgain("13800000001")[0]);
	}

	@Test
	public void theShopNameAndAddressAreStoredOnTheServer() {
		MyApplication.Userinfo.edit().putString("phone_id", "2").commit();
		SetShopnameActivity name = start(SetShopnameActivity.class, new Intent());
		// Both screens edit the account with phone_id 2; the shop-name screen reuses the
		// et_nickname field id.
		save(name, R.id.et_nickname, "拾光二店");
		SetAdressActivity address = start(SetAdressActivity.class, new Intent());
		save(address, R.id.et_adress, "思明区湖滨南路1号");
		assertTrue(name.isFinishing() && address.isFinishing());
		assertEquals("思明区湖滨南路1号", shadowOf(address).getResultIntent().getStringExtra("address"));
		String[] stored = loginAgain("13800000002");
		assertEquals("拾光二店", stored[0]);
		assertEquals("思明区湖滨南路1号", stored[1]);
	}

	@Test
	public void anEmptyFieldARefusedSaveAndANetworkFailureKeepTheScreenOpen() {
		SetAdressActivity screen = start(SetAdressActivity.class, new Intent());
		// An empty address is refused on the screen itself with a toast.
		save(screen, R.id.et_adress, "");
		assertEquals("请填写要修改的地址", toast());

		// phone_id 999 names no account, so the server refuses the save and no name may reach
		// Userinfo.
		MyApplication.Userinfo.edit().putString("phone_id", "999").commit();
		SetNicknameActivity nickname = start(SetNicknameActivity.class, new Intent());
		save(nickname, R.id.et_nickname, "大明");
		assertFalse(nickname.isFinishing());
		assertEquals("用户不存在，请重新登录", toast());
		assertFalse(MyApplication.Userinfo.contains("name"));

		// With the server stopped, the same save fails at the network, and neither screen
		// finishes.
		server.stop();
		save(nickname, R.id.et_nickname, "大明");
		assertEquals("网络异常，请检查网络后重试", toast());
		assertFalse(nickname.isFinishing() || screen.isFinishing());
	}
}
