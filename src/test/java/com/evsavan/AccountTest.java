/*
 * Drives the login, password reset, registration and profile screens through Robolectric and the
 * AppTest helpers, checking what lands in MyApplication.Userinfo and which screen starts next. The
 * private helpers chain the flows: register goes from the login screen to either the registration
 * screen or the already-registered screen, and pickArea and submit fill in that screen. login
 * clears stored user data before each sign-in, so assertions see only the latest account.
 */
package com.evsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.evsavan.application.MyApplication;
import com.photo.choosephotos.photo.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AccountTest extends AppTest {
	private LoginActivity login(String phone, String password) {
		// Clearing first means every user() value checked afterwards was written by this login,
		// not by an earlier test or step.
		MyApplication.Userinfo.edit().clear().commit();
		return logIn(new Intent(), phone, password);
	}

	private static String user(String key) {
		// Missing keys read as "", so a value the login did not store fails an equality check
		// instead of throwing.
		return MyApplication.Userinfo.getString(key, "");
	}

	/** Starts registration of the phone from the login screen, as the type chosen there. */
	private Activity register(String phone, int type) {
		// The radio id chooses personal or shop before reg is tapped; the started Intent then
		// decides what follows, RegisterActivity for a new phone and HadRegActivity otherwise.
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_phone, phone);
		((RadioGroup) login.findViewById(R.id.radioGroup)).check(type);
		click(login, R.id.reg);
		settle();
		Intent next = shadowOf(login).getNextStartedActivity();
		Class<? extends Activity> screenType = next.getComponent().getClassName().endsWith("RegisterActivity")
				? RegisterActivity.class : HadRegActivity.class;
		// Starting the screen with the captured Intent carries over the phone and any other extras
		// the login screen put.
		Activity screen = start(screenType, next);
		settle();
		return screen;
	}

	/** Picks the area in the register screen's three pickers and fills in name and password. */
	private void fillIn(Activity register, String name) {
		pickArea(register);
		submit(register, name);
	}

	/**
	 * Order matters: choosing a province or a city resets the pickers below it, so they are picked
	 * from the top down.
	 */
	private void pickArea(Activity register) {
		pick(register, R.id.get_shen, "福建省");
		pick(register, R.id.get_shi, "厦门市");
		pick(register, R.id.get_qu, "思明区");
	}

	private void pick(Activity register, int picker, String area) {
		click(register, picker);
		settle();
		// The picker's choices appear in the newest AlertDialog, and the row whose text matches
		// area is tapped.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		clickText((ListView) dialog.findViewById(R.id.listView), area);
	}

	private void submit(Activity register, String name) {
		type(register, R.id.et_username, name);
		// Both entries are 123456, the password that later login calls use for accounts made here.
		type(register, R.id.et_passward, "123456");
		type(register, R.id.et_make_sure_passward, "123456");
		click(register, R.id.next);
		settle();
	}

	@Test
	public void personalAndShopAccountsLogIn() {
		LoginActivity login = login("13800000001", "123456");
		// A successful login finishes the screen with result code 1; the personal account stores
		// type "0" and its ids, and the shop account below stores type "1" with its shop fields.
		assertTrue(login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());
		assertTrue(MyApplication.Userinfo.getBoolean("isLogin", false));
		assertEquals("0", user("type"));
		assertEquals("1", user("personal_id"));
		assertEquals("1", user("phone_id"));
		assertEquals("小明", user("name"));

		login = login("13800000002", "123456");
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("1", user("type"));
		assertEquals("1", user("shop_id"));
		assertEquals("拾光母婴店", user("name"));
		assertEquals("厦门市思明区", user("areaname"));
		assertTrue(user("shop_img").startsWith("http://"));
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldLogsNobodyIn() {
		// With the wrong password nothing is written, so isLogin stays absent after the clear in
		// login().
		LoginActivity login = login("13800000001", "654321");
		assertEquals("密码错误", toast());
		assertFalse(login.isFinishing());
		assertFalse(MyApplication.Userinfo.contains("isLogin"));

		// An empty password gets the prompt to fill in both fields, and the screen stays open.
		login = login("13800000001", "");
		assertEquals("请输入手机号和密码", toast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aPasswordIsResetWithTheSmsCode() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.find_passward);
		GetCodeActivity code = next(login, GetCodeActivity.class);
		((RadioGroup) code.findViewById(R.id.radioGroup)).check(R.id.radio2);
		type(code, R.id.et_phone, "13800000001");
		click(code, R.id.rl_getcode);
		// The same rl_getcode button later submits the code, so the test waits for the title to
		// switch before typing one.
		await(() -> "填写验证码".equals(text(code, R.id.tv_title)));
		// The sent code is read from the first SMSSDK log entry; "code 4821", for example, gives
		// group 1 = "4821".
		Matcher sms = Pattern.compile("code (\\d+)").matcher(ShadowLog.getLogsForTag("SMSSDK").get(0).msg);
		assertTrue(sms.find());

		// Picks a code that is sure to differ, "1111" if the real one is "0000" and "0000"
		// otherwise; a wrong code must start nothing.
		type(code, R.id.et_code, sms.group(1).equals("0000") ? "1111" : "0000");
		click(code, R.id.rl_getcode);
		settle();
		assertNull(shadowOf(code).getNextStartedActivity());

		type(code, R.id.et_code, sms.group(1));
		click(code, R.id.rl_getcode);
		// The correct code leads to the reset screen only after a delay, so the test polls until
		// an Intent is queued.
		await(() -> shadowOf(code).peekNextStartedActivity() != null);
		ReSetPasswardActivity reset = next(code, ReSetPasswardActivity.class);
		type(reset, R.id.et_passward, "654321");
		type(reset, R.id.et_make_sure_passward, "654321");
		click(reset, R.id.next);
		settle();
		assertTrue(reset.isFinishing());

		// The old password now fails and the new one succeeds with the same personal_id, which
		// shows that the existing account was changed rather than a new one made.
		assertFalse(login("13800000001", "123456").isFinishing());
		assertTrue(login("13800000001", "654321").isFinishing());
		assertEquals("1", user("personal_id"));
	}

	@Test
	public void aPersonalAccountRegistersAndATakenPhoneIsSentBack() {
		// A fresh phone goes through RegisterActivity and lands on RegSuActivity, whose tv_phone
		// text contains that phone.
		Activity register = register("13900000001", R.id.radio1);
		fillIn(register, "小红");
		RegSuActivity done = next(register, RegSuActivity.class);
		assertTrue(text(done, R.id.tv_phone).contains("13900000001"));
		assertTrue(login("13900000001", "123456").isFinishing());
		assertEquals("小红", user("name"));

		// A phone that is already registered sends register() to HadRegActivity, whose text adds
		// 已注册 after the phone.
		Activity taken = register("13800000001", R.id.radio1);
		assertTrue(text(taken, R.id.tv_phone).contains("13800000001 已注册"));
	}

	@Test
	public void aChangedProvinceOrCityDropsTheAreaPickedBelowIt() {
		Activity register = register("13900000003", R.id.radio1);
		// Changing the city after a full pick drops the district; the account still registers, and
		// the stored area_id follows the new choice.
		pickArea(register);
		pick(register, R.id.get_shi, "福州市");
		submit(register, "小红");
		login("13900000003", "123456");
		assertEquals("16", user("area_id"));

		register = register("13900000004", R.id.radio1);
		pickArea(register);
		// Changing the province drops both city and district, so submit is refused with the city
		// prompt until a city is chosen again; after that no district is needed.
		pick(register, R.id.get_shen, "广东省");
		submit(register, "小兰");
		assertEquals("请选择您所在的市或县", toast());
		pick(register, R.id.get_shi, "广州市");
		submit(register, "小兰");
		login("13900000004", "123456");
		assertEquals("17", user("area_id"));
	}

	@Test
	public void aRefusedRegistrationShowsTheServersMessage() {
		// RegisterActivity is started directly here, so reg_type is seeded in Userinfo before it
		// starts.
		MyApplication.Userinfo.edit().putString("reg_type", "个人").commit();
		RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("phone", "13800000001"));
		settle();
		fillIn(register, "小红");
		// The phone is taken, so the server's msg is toasted and the screen stays open.
		assertEquals("该手机号已注册", toast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void aShopRegistersAndIsLoggedInAfterItsProfile() throws Exception {
		Activity register = register("13900000002", R.id.radio2);
		// With the shop radio chosen the name label reads 店铺名, and a successful submit leads to
		// WriteProfileActivity instead of the success screen.
		assertEquals("店铺名", text(register, R.id.tv_username));
		fillIn(register, "新芽母婴店");
		WriteProfileActivity profile = next(register, WriteProfileActivity.class);
		type(profile, R.id.et_adress, "思明区湖滨北路8号");
		type(profile, R.id.et_tel, "0592-5550000");
		type(profile, R.id.et_phone, "13900000002");
		type(profile, R.id.et_ramark, "母婴用品");

		// Coordinates are stored before the map opens, and reply hands the map's save result back
		// to the profile.
		MyApplication.Userinfo.edit().putString("latitude", "24.48").putString("longitude", "118.09").commit();
		click(profile, R.id.tv_loc);
		Intent where = shadowOf(profile).getNextStartedActivity();
		ClickAMapActivity map = start(ClickAMapActivity.class, where);
		click(map, R.id.save);
		reply(profile, where, map);

		File picture = picture();
		click(profile, R.id.img_add);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		Intent album = shadowOf(profile).getNextStartedActivity();
		Uri licence = Uri.fromFile(picture);
		// The content resolver is primed with the picture's stream so the profile can read the
		// album Uri it receives.
		shadowOf(profile.getContentResolver()).registerInputStream(licence, new FileInputStream(picture));
		shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(licence));

		Gallery photos = (Gallery) profile.findViewById(R.id.allPic);
		// Tapping the first gallery item opens the popup whose pick-photo button starts the photo
		// picker; its result returns the chosen Items under "fileNames".
		photos.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivity();
		Item item = new Item();
		item.setPhotoPath(picture.getPath());
		ArrayList<Item> chosen = new ArrayList<Item>();
		chosen.add(item);
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileNames", chosen));

		click(profile, R.id.next);
		settle();
		// Submitting the profile finishes with result 1 and logs the shop in with its name and
		// address; logging in again then yields a shop_id.
		assertTrue(profile.isFinishing());
		assertEquals(1, shadowOf(profile).getResultCode());
		assertTrue(MyApplication.Userinfo.getBoolean("isLogin", false));
		assertEquals("1", user("type"));
		assertEquals("新芽母婴店", user("name"));
		assertEquals("思明区湖滨北路8号", user("address"));
		assertTrue(login("13900000002", "123456").isFinishing());
		assertFalse(user("shop_id").isEmpty());
	}

	@Test
	public void aPhotoTakenWhileTheProfileScreenIsRebuiltIsAdded() throws Exception {
		// External storage is mounted and MediaScan is registered under the media authority, so
		// starting the camera can get a file Uri.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScan.class).create("media");
		ActivityController<WriteProfileActivity> screen = Robolectric.buildActivity(WriteProfileActivity.class, new Intent()).setup();
		((Gallery) screen.get().findViewById(R.id.allPic)).performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(screen.get()).getNextStartedActivity();
		// Writes the test picture to the file named by the camera Intent's EXTRA_OUTPUT, as the
		// camera would before returning.
		Files.copy(picture().toPath(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);

		// The result goes to the rebuilt activity, so the photo path must survive recreate for the
		// photo to be added.
		screen.recreate();
		shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// Advancing the main looper by one second lets work posted while the result is handled
		// finish before the gallery is counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, ((Gallery) screen.get().findViewById(R.id.allPic)).getAdapter().getCount());
	}

	/** Starting the camera with a file asks the media store to scan it; this one answers the file itself. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			// path is the string argument of call, returned as a file Uri under EXTRA_STREAM.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		/**
		 * Only call is exercised; the remaining abstract methods are stubs that return defaults.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	private static File picture() throws Exception {
		// Always the same cache file, so each call overwrites the previous picture.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
		// Creates a 60 by 40 bitmap filled with one colour and writes it out as PNG.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void theProfileScreensShowWhatTheEditorsSaved() {
		login("13800000002", "123456");
		// The shop login makes ShopProfileActivity show the stored shop name; each editor's result
		// is returned through reply and must then appear on the profile.
		ShopProfileActivity profile = start(ShopProfileActivity.class, new Intent());
		assertEquals("拾光母婴店", text(profile, R.id.tv_nickname));
		click(profile, R.id.ll_set_username);
		Intent request = shadowOf(profile).getNextStartedActivity();
		SetShopnameActivity name = start(SetShopnameActivity.class, request);
		type(name, R.id.et_nickname, "拾光二店");
		click(name, R.id.save);
		settle();
		reply(profile, request, name);
		assertEquals("拾光二店", text(profile, R.id.tv_nickname));

		click(profile, R.id.ll_adress);
		request = shadowOf(profile).getNextStartedActivity();
		SetAdressActivity address = start(SetAdressActivity.class, request);
		type(address, R.id.et_adress, "湖里区1号");
		click(address, R.id.save);
		settle();
		reply(profile, request, address);
		assertEquals("湖里区1号", text(profile, R.id.tv_adress));
		// Edits made through the editors set the profile's own result code to 1 for its caller.
		assertEquals(1, shadowOf(profile).getResultCode());

		login("13800000001", "123456");
		PersonalProfileActivity personal = start(PersonalProfileActivity.class, new Intent());
		assertEquals("小明", text(personal, R.id.tv_nickname));
		click(personal, R.id.ll_set_username);
		// For a personal account the same row opens SetNicknameActivity, the base class's editor,
		// whereas the shop subclass opened SetShopnameActivity.
		assertEquals(SetNicknameActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
	}
}
