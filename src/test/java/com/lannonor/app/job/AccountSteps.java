package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lannonor.app.JobTestBase;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityLogin;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

/** Steps the account, settings and Me-tab tests share: BaseActivity's dialog, the phone sign-in, the host's answers. */
public abstract class AccountSteps extends JobTestBase {
	@After
	public void forgetThirdPartyAccounts() {
		for (String platform : new String[]{"QQ", "Wechat", "SinaWeibo"})
			System.clearProperty("lannonor.sharesdk." + platform);
	}

	/** BaseActivity's shared dialog (layout_dialog) while it shows. */
	static Dialog dialog() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.btn_left) != null)
				return d;
		return null;
	}

	static String dialogText() {
		return dialog() == null ? null : ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString();
	}

	static void clickDialog(int button) {
		dialog().findViewById(button).performClick();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for a code on a phone-login screen (ActivityLogin, ActivityBindPhone) and types the one the server logged. */
	void enterCode(Activity screen, String mobile) {
		type(screen, R.id.edt_phone, mobile);
		screen.findViewById(R.id.btn_get_code).performClick();
		await(() -> "验证码发送成功，请注意查收".equals(toast()));
		type(screen, R.id.edt_code, server.lastCode(mobile));
	}

	/** Signs in on the login screen; returns it with the success dialog showing. */
	ActivityLogin phoneLogin(String mobile, String referral) {
		ActivityLogin login = start(ActivityLogin.class);
		enterCode(login, mobile);
		type(login, R.id.edt_recommend, referral);
		login.findViewById(R.id.btn_login).performClick();
		await(() -> dialogText() != null);
		return login;
	}

	/** The next screen the activity started, checked by class. */
	Intent started(Activity activity, Class<?> screen) {
		Intent next = nextStarted(activity);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The host hands a finished screen's result back to the one that started it. */
	static void returnResult(Activity starter, Intent request, Activity finished) {
		shadowOf(starter).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
