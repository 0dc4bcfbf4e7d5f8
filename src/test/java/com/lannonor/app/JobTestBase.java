package com.lannonor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.fragment.FragmentNavi_1;
import com.lannonor.app.im.IMHelper;
import com.lannonor.app.fragment.FragmentNavi_2;
import com.lannonor.app.fragment.FragmentNavi_3;
import com.lannonor.app.fragment.FragmentNavi_4;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** Starts the server stand-in for each test, points NetRequest at it, and waits on the app's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected StubServer server;

	@Before
	public void startServer() {
		// frames come at a display's pace, not back to back (a screen that relayouts on every
		// layout pass would never let the looper go idle)
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		closeMain();
		server = StubServer.start(0);
		System.setProperty("lannonor.server", server.baseUrl());
		// the session lives in BaseInfo's statics, which outlive one test
		BaseInfo.clearUser();
		BaseInfo.clearIMKIT();
		BaseInfo.pp_token = null;
		IMHelper.lastUnReciveCount = 0;
	}

	@After
	public void stopServer() {
		closeMain();
		server.stop();
	}

	/** The tab fragments are singletons: take them off a main screen a test left open and close it, as a new process would. */
	private static void closeMain() {
		Activity old = FragmentNavi_1.getInstance().getActivity();
		for (Fragment tab : new Fragment[] {FragmentNavi_1.getInstance(), FragmentNavi_2.getInstance(),
				FragmentNavi_3.getInstance(), FragmentNavi_4.getInstance()})
			if (tab.getActivity() != null)
				tab.getActivity().getSupportFragmentManager().beginTransaction().remove(tab).commitNowAllowingStateLoss();
		if (old != null && !old.isDestroyed()) {
			Instrumentation in = InstrumentationRegistry.getInstrumentation();
			in.callActivityOnPause(old);
			in.callActivityOnStop(old);
			in.callActivityOnDestroy(old);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the frames this asked for
	}

	/** Runs the main looper until the condition holds (the network answers arrive on it). */
	protected void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				// the app's timers run on the paused main looper's clock: keep it in step
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs a user in as ActivityLogin does (code, verify, session in BaseInfo); returns the server's user. */
	protected JSONObject signIn(final String mobile) {
		final org.json.JSONObject[] answer = new org.json.JSONObject[1];
		NetHelper.getInstance().getLoginCode(mobile, new Answer() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				NetHelper.getInstance().doLogin(mobile, server.lastCode(mobile),
						responseInfo.getDataObj().optString("token"), "", new Answer() {
					@Override
					public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
						answer[0] = responseInfo.getDataObj();
					}
				});
			}
		});
		await(() -> answer[0] != null);
		JSONObject user = userByMobile(mobile);
		user.put("is_perfect", true);
		user.put("name", "用户" + mobile.substring(7));
		try {
			answer[0].put("is_perfect", true);
			answer[0].put("name", user.getString("name"));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
		BaseInfo.setMe(RuntimeEnvironment.getApplication(), answer[0]);
		BaseInfo.setIMKIT(RuntimeEnvironment.getApplication(), answer[0]);
		BaseInfo.setPp_token(RuntimeEnvironment.getApplication(), answer[0].optString("token"));
		return user;
	}

	protected JSONObject userByMobile(String mobile) {
		for (JSONObject u : server.store().users.values())
			if (mobile.equals(u.getString("mobile")))
				return u;
		return null;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return activity;
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every visible text on the screen, one string. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	protected static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** A callback that fails the test on an error answer. */
	protected abstract static class Answer extends NetRequestCallBack {
		@Override
		public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
			throw new AssertionError(responseInfo.getCode() + " " + responseInfo.getMessage());
		}

		@Override
		public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
			throw new AssertionError("no answer: " + responseInfo.getMessage());
		}
	}
}
