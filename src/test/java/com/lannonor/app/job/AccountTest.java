/*
 * Drives the sign-in and account screens end to end: each test starts activities, types into views
 * and clicks, then checks dialog or toast text, the Intents each screen started and the user
 * records in server.store(). Screens are chained by handing the Intent one activity started to
 * start, and results flow back through deliver. The phoneLogin and enterCode steps come from
 * AccountSteps, whose @After clears the third-party account properties that some tests here set.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityBindAccountList;
import com.lannonor.app.activity.ActivityBindPhone;
import com.lannonor.app.activity.ActivityBoot;
import com.lannonor.app.activity.ActivityLogin;
import com.lannonor.app.activity.ActivitySetting;
import com.lannonor.app.activity.ActivityWelcome;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.activity.UserBaseInfoActivity;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.view.wheelview.WheelView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

/** J02 welcome guide, J03 phone sign-in, J04 QQ/WeChat/Weibo sign-in, J05 bind a phone, J06 first profile, J07 bind accounts, J09 log out. */
public class AccountTest extends AccountSteps {
	@Test
	public void welcomeGuideOnFirstStartClosesPastTheLastPageThenAsksToSignIn() {
		MainActivity main = start(MainActivity.class);
		// Each screen starts from the Intent the previous one fired: launcher, then splash, then
		// the welcome guide.
		ActivityBoot boot = start(ActivityBoot.class, started(main, ActivityBoot.class));
		ActivityWelcome welcome = start(ActivityWelcome.class, started(boot, ActivityWelcome.class));
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		RadioGroup dots = (RadioGroup) welcome.findViewById(R.id.rg_index);
		assertEquals(5, pages.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());
		// Steps through pages 1 to 4 without animation, leaving the last page (index 4) current,
		// so the fifth dot is checked.
		for (int page = 1; page < 5; page++)
			pages.setCurrentItem(page, false);
		assertTrue(((RadioButton) dots.getChildAt(4)).isChecked());
		assertFalse(welcome.isFinishing());
		// A drag of -100 px moves the content left, past the last page; the drag, not reaching the
		// page, is what must close the guide.
		pages.beginFakeDrag();
		pages.fakeDragBy(-100);
		pages.endFakeDrag();
		assertTrue(welcome.isFinishing());
		// With a default of true this only passes if a false was stored, so the guide must record
		// that the first start is over.
		assertFalse(PreferencesHelper.getBooleanAttr(welcome, "is_first_start", true));
		started(welcome, ActivityLogin.class);
	}

	@Test
	public void phoneAndSmsCodeSignInWithAReferralOpensTheProfileForm() {
		JSONObject referrer = userByMobile("13900000001");
		// Points are read before sign-in and read again from the same object afterwards, so the
		// later comparison relies on that object reflecting the server's update.
		int fruit = referrer.getIntValue("points");
		ActivityLogin login = phoneLogin("13812345678", "13900000001");
		assertEquals("登录成功，推荐好友已获得水果", dialogText());
		// The new user's referred_by holds the referrer's id, which the test expects to be u1.
		assertEquals("u1", userByMobile("13812345678").getString("referred_by"));
		assertTrue(referrer.getIntValue("points") > fruit);
		// After sign-in the push alias is set to the session token.
		assertEquals(BaseInfo.pp_token, JPushInterface.getAlias());
		clickDialog(R.id.btn_left);
		Intent form = started(login, UserBaseInfoActivity.class);
		// The profile form receives the new user's record as text in the bundle's data string;
		// only the id is checked.
		assertTrue(form.getBundleExtra("bundle").getString("data").contains(userByMobile("13812345678").getString("id")));
	}

	@Test
	public void phoneSignInGuards() {
		ActivityLogin login = start(ActivityLogin.class);
		// Seven digits are rejected locally before any code is requested.
		type(login, R.id.edt_phone, "1381234");
		login.findViewById(R.id.btn_get_code).performClick();
		assertEquals("请输入正确格式手机号", dialogText());
		clickDialog(R.id.btn_left);
		enterCode(login, "13812345678");
		// The real code is kept before a wrong one is typed, so it can be typed back after the
		// length check.
		String code = server.lastCode("13812345678");
		// Two digits trip the four-digit check.
		type(login, R.id.edt_code, "12");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入4位数字验证码", dialogText());
		clickDialog(R.id.btn_left);
		type(login, R.id.edt_code, code);
		View referral = login.findViewById(R.id.layout_recommend_edt);
		// The referral field must be both shown and fully opaque.
		assertTrue(login.findViewById(R.id.edt_recommend).isShown() && referral.getAlpha() == 1);
		// A number with no account behind it, so the referral is refused.
		type(login, R.id.edt_recommend, "13000000000");
		login.findViewById(R.id.btn_login).performClick();
		awaitDialog();
		assertEquals("推荐码无效，是否继续登录？", dialogText());
		assertEquals("重新输入", text(dialog(), R.id.btn_left));
		// The right button goes on without a referrer; the left one, checked above, returns to
		// retyping.
		clickDialog(R.id.btn_right);
		await(() -> "登录成功，推荐码无效".equals(dialogText()));
		assertNull(userByMobile("13812345678").getString("referred_by"));
	}

	@Test
	public void thirdPartySignInWithoutTheClientAsksToInstallIt() {
		// The user count taken before the tap lets the check below prove no account was created.
		int users = server.store().users.size();
		ActivityLogin login = start(ActivityLogin.class);
		// No lannonor.sharesdk.SinaWeibo property is set in this test, and the dialog asks to
		// check the client's installation.
		login.findViewById(R.id.img_sina_weibo).performClick();
		awaitDialog();
		assertEquals("请检查新浪微博是否已正确安装", dialogText());
		assertEquals(users, server.store().users.size());
	}

	@Test
	public void bindPhoneAfterWeChatSignIn() {
		// Comma-separated profile: id wx-1, the name, an empty field and f, which the assertions
		// below expect to become gender 2.
		System.setProperty("lannonor.sharesdk.Wechat", "wx-1,微信用户,,f");
		final ActivityLogin login = start(ActivityLogin.class);
		login.findViewById(R.id.img_wechat).performClick();
		// The WeChat answer arrives later, so wait for the bind screen's Intent before reading it.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent request = started(login, ActivityBindPhone.class);
		assertEquals("wechat", request.getBundleExtra("bundle").getString("source"));
		final ActivityBindPhone bind = start(ActivityBindPhone.class, request);
		enterCode(bind, "13812345678");
		bind.findViewById(R.id.btn_submit).performClick();
		await(bind::isFinishing);
		// Hands the finished bind screen's result back to the login screen, which then shows the
		// success dialog.
		deliver(login, bind);
		awaitDialog();
		assertEquals("登陆成功", dialogText());
		JSONObject user = userByMobile("13812345678");
		assertEquals("wx-1", user.getJSONObject("bound").getString("wechat"));
		assertEquals("微信用户", user.getString("name"));
		assertEquals(2, user.getIntValue("gender"));
		// The bound phone is stored locally as the default number.
		assertEquals("13812345678", PreferencesHelper.getStringAttr(login, "phone_default", null));
	}

	@Test
	public void bindPhoneGuards() {
		ActivityBindPhone bind = start(ActivityBindPhone.class);
		// Submit starts disabled and stays so until the code has four characters: 123 keeps it
		// off, 1234 turns it on.
		assertFalse(bind.findViewById(R.id.btn_submit).isEnabled());
		type(bind, R.id.edt_phone, "138");
		bind.findViewById(R.id.btn_get_code).performClick();
		assertEquals("请输入正确格式手机号", dialogText());
		type(bind, R.id.edt_phone, "13812345678");
		type(bind, R.id.edt_code, "123");
		assertFalse(bind.findViewById(R.id.btn_submit).isEnabled());
		type(bind, R.id.edt_code, "1234");
		assertTrue(bind.findViewById(R.id.btn_submit).isEnabled());
	}

	@Test
	public void firstSignInCompletesTheProfile() throws Exception {
		// An empty referral gives a plain sign-in; the left dialog button then leads to the
		// profile form.
		ActivityLogin login = phoneLogin("13812345678", "");
		clickDialog(R.id.btn_left);
		Intent request = started(login, UserBaseInfoActivity.class);
		final UserBaseInfoActivity form = start(UserBaseInfoActivity.class, request);
		// The avatar is set first; pickAvatar waits for the upload and returns the URL without its
		// query string.
		String avatar = pickAvatar(form);
		type(form, R.id.edt_name, "小林");
		((RadioButton) form.findViewById(R.id.rb_woman)).setChecked(true);
		((WheelView) form.findViewById(R.id.wv_content_2)).setCurrentItem(4);
		((RadioButton) form.findViewById(R.id.rb_single_yes)).setChecked(true);
		// The second wheel at index 4 is expected to give month 05, hence the birthday checked
		// below.
		form.findViewById(R.id.btn_enter).performClick();
		await(form::isFinishing);
		assertEquals("保存成功", toast());
		JSONObject user = userByMobile("13812345678");
		assertEquals("小林", user.getString("name"));
		assertEquals(2, user.getIntValue("gender"));
		assertEquals("1990-05-01", user.getString("birthday"));
		assertTrue(user.getBooleanValue("is_single"));
		assertEquals(avatar, user.getString("avatar"));
		// The session token is persisted once the profile is saved.
		assertEquals(BaseInfo.pp_token, PreferencesHelper.getStringAttr(form, "pp_token", null));
		// The form's result closes the login screen as well.
		deliver(login, form);
		assertTrue(login.isFinishing());
	}

	@Test
	public void profileFormGuards() throws Exception {
		ActivityLogin login = phoneLogin("13812345678", "");
		clickDialog(R.id.btn_left);
		UserBaseInfoActivity form = start(UserBaseInfoActivity.class, started(login, UserBaseInfoActivity.class));
		// The checks fire in a fixed order, each seen before the next field is filled: name, blank
		// name, gender, avatar, a real date, single status.
		assertEquals("请填写姓名", submit(form));
		type(form, R.id.edt_name, "   ");
		assertEquals("姓名不能全部为空格喔", submit(form));
		type(form, R.id.edt_name, "小林");
		assertEquals("请选择性别", submit(form));
		((RadioButton) form.findViewById(R.id.rb_man)).setChecked(true);
		assertEquals("请上传头像", submit(form));
		pickAvatar(form);
		((WheelView) form.findViewById(R.id.wv_content_3)).setCurrentItem(30);
		((WheelView) form.findViewById(R.id.wv_content_2)).setCurrentItem(1);
		// Counting from zero, day wheel index 30 with month index 1 is 31 February, which does not
		// exist; index 27, day 28, passes.
		assertEquals("请选择正确日期", submit(form));
		((WheelView) form.findViewById(R.id.wv_content_3)).setCurrentItem(27);
		assertEquals("请选择是否单身", submit(form));
		// Backing out of an unfinished form asks before signing out, and the server's name field
		// is still empty.
		form.onBackPressed();
		assertEquals("资料未填写完整，返回将退出登录，是否确定返回？", dialogText());
		assertEquals("", userByMobile("13812345678").getString("name"));
	}

	@Test
	public void bindAndUnbindWeChatFromTheSettings() {
		// me is the server's record, so binding and unbinding are checked on it directly.
		JSONObject me = signIn("13812345678");
		System.setProperty("lannonor.sharesdk.Wechat", "wx-9,我,,m");
		ActivitySetting setting = start(ActivitySetting.class);
		setting.findViewById(R.id.layout_bind_account).performClick();
		ActivityBindAccountList accounts = start(ActivityBindAccountList.class, started(setting, ActivityBindAccountList.class));
		// The bound phone is masked, keeping the first three and last four digits.
		assertEquals("138****5678", ((TextView) accounts.findViewById(R.id.tv_bind_phone_content)).getText().toString());
		TextView wechat = (TextView) accounts.findViewById(R.id.tv_bind_wechat);
		assertEquals("绑定", wechat.getText().toString());
		accounts.findViewById(R.id.layout_bind_wechat).performClick();
		awaitDialog();
		assertEquals("微信绑定成功", dialogText());
		assertEquals("解绑", wechat.getText().toString());
		assertEquals("wx-9", me.getJSONObject("bound").getString("wechat"));
		// After dismissing, the same row now unbinds, but only after a confirmation.
		clickDialog(R.id.btn_left);
		accounts.findViewById(R.id.layout_bind_wechat).performClick();
		assertEquals("是否确定解绑微信", dialogText());
		clickDialog(R.id.btn_right);
		await(() -> "微信解绑成功".equals(dialogText()));
		assertEquals("绑定", wechat.getText().toString());
		// Unbinding removes the key rather than blanking it.
		assertFalse(me.getJSONObject("bound").containsKey("wechat"));
	}

	@Test
	public void logOutFromTheSettingsOpensTheLoginScreen() {
		signIn("13812345678");
		ActivitySetting setting = start(ActivitySetting.class);
		setting.findViewById(R.id.btn_exit).performClick();
		assertEquals("确认退出登录?", dialogText());
		clickDialog(R.id.btn_right);
		// Confirming ends the session: settings closes, login opens, and the user and push alias
		// are cleared.
		assertTrue(setting.isFinishing());
		started(setting, ActivityLogin.class);
		assertFalse(BaseInfo.isLogin(setting));
		assertNull(BaseInfo.me);
		assertEquals("", JPushInterface.getAlias());
	}

	/**
	 * Submits and returns the dialog text, dismissing it so the next submit starts with no dialog
	 * open.
	 */
	private String submit(UserBaseInfoActivity form) {
		form.findViewById(R.id.btn_enter).performClick();
		String text = dialogText();
		clickDialog(R.id.btn_left);
		return text;
	}

	/** The avatar popup's album row; the host answers as the gallery and the crop screen would; returns the uploaded URL. */
	private String pickAvatar(UserBaseInfoActivity form) throws Exception {
		// Opens the avatar popup and takes its album row, which must fire an ACTION_PICK.
		form.findViewById(R.id.img_avatar).performClick();
		popup().findViewById(R.id.btn_local).performClick();
		Intent pick = nextStarted(form);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(form.getCacheDir(), "album.jpg");
		// Five bytes starting with the JPEG start marker 0xFF 0xD8 give the picked file some
		// content.
		Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		// Answers the pick as a gallery would, with the file's Uri; the form then asks for a crop.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = nextStarted(form);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Writes the cropped image to the crop request's EXTRA_OUTPUT Uri, as a crop app would.
		Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		// The result carries no data, so the form must read the image from that output file.
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
		await(() -> "头像更新成功".equals(toast()));
		// Strips the query string, so a.jpg?v=2 becomes a.jpg; this relies on the stored avatar
		// URL containing a '?'.
		return BaseInfo.me.getAvatar().substring(0, BaseInfo.me.getAvatar().indexOf("?"));
	}
}
