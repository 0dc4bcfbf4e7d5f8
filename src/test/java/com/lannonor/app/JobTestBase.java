package com.lannonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.activity.ActivityUserInfo;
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
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
	public void stopServer() throws InterruptedException {
		closeMain();
		server.stop();
		// answers still on their way fail at once now: let them land in this test, not in the next one's setup
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			idle();
		}
		closeMain();
	}

	/**
	 * Ends the screens a test left open, as a new process would: the tab fragments are singletons, so they are
	 * taken off their host first, and no live view may ask for frames that would run in the next test's setup.
	 */
	private static void closeMain() {
		for (Fragment tab : new Fragment[] {FragmentNavi_1.getInstance(), FragmentNavi_2.getInstance(),
				FragmentNavi_3.getInstance(), FragmentNavi_4.getInstance()})
			if (tab.getActivity() != null) {
				tab.getActivity().finish();
				tab.getActivity().getSupportFragmentManager().beginTransaction().remove(tab).commitNowAllowingStateLoss();
			}
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED})
			for (Activity open : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
				if (stage == Stage.RESUMED)
					in.callActivityOnPause(open);
				if (stage != Stage.STOPPED && stage != Stage.CREATED)
					in.callActivityOnStop(open);
				in.callActivityOnDestroy(open);
			}
		frames(); // the frames this asked for
	}

	/** Lets a few frames pass, so lists lay out their rows. */
	protected static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs what is due on the main looper, without moving its clock. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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
		idle();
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

	/** The next screen the activity started, checked by class. */
	protected Intent started(Activity activity, Class<?> screen) {
		Intent next = nextStarted(activity);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** A user's profile, once the server's answer has enabled its actions. */
	protected ActivityUserInfo profile(String userId) {
		final ActivityUserInfo screen = start(ActivityUserInfo.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityUserInfo.class).putExtra("user_id", userId));
		await(() -> screen.findViewById(R.id.btn_chat).isEnabled());
		return screen;
	}

	/** Back, as a device does it: Robolectric's Activity.onBackPressed would skip the screen's own finish(). */
	protected static void back(Activity activity) {
		activity.finish();
	}

	/** The host hands a finished screen's result back to the screen that started it, through a parcel as the system does. */
	protected static void deliver(Activity starter, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), parceled(shadowOf(finished).getResultIntent()));
	}

	/** An intent as the other screen gets it: a copy, not the sender's objects. */
	protected static Intent parceled(Intent intent) {
		if (intent == null)
			return null;
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		copy.setExtrasClassLoader(JobTestBase.class.getClassLoader());
		return copy;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the row of a list or grid that shows the text. */
	protected static void clickText(AdapterView<?> list, String text) {
		frames();
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) {
				View row = list.getChildAt(i);
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** The shown pop-up window's content (the newest window on the screen). */
	protected static View popup() {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
		return views.get(views.size() - 1);
	}

	/** BaseActivity's shared dialog (layout_dialog, also the frame of its wheel and list dialogs): the newest that shows, or null. */
	protected static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.btn_left) != null)
				return shown.get(i);
		return null;
	}

	/** The shared dialog, once one shows. */
	protected Dialog awaitDialog() {
		await(() -> dialog() != null);
		return dialog();
	}

	/** The shown shared dialog's message, or null when none shows. */
	protected static String dialogText() {
		Dialog d = dialog();
		return d == null ? null : text(d, R.id.tv_content);
	}

	/** Every visible text of the shown shared dialog (title, message, its own view, buttons); "" when none shows. */
	protected static String dialogTexts() {
		Dialog d = dialog();
		return d == null ? "" : texts(d.getWindow().getDecorView());
	}

	/** Presses a button of the shown shared dialog (btn_left, btn_center, btn_right). */
	protected static void clickDialog(int button) {
		dialog().findViewById(button).performClick();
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

	/** The text of a TextView under the root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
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
