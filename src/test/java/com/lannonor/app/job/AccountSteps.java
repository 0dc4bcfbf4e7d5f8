package com.lannonor.app.job;

import android.app.Activity;

import com.lannonor.app.JobTestBase;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityLogin;

import org.junit.After;

/** Steps the account, settings and Me-tab tests share: the phone sign-in, forgetting the third-party accounts. */
public abstract class AccountSteps extends JobTestBase {
	@After
	public void forgetThirdPartyAccounts() {
		for (String platform : new String[]{"QQ", "Wechat", "SinaWeibo"})
			System.clearProperty("lannonor.sharesdk." + platform);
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
		awaitDialog();
		return login;
	}
}
