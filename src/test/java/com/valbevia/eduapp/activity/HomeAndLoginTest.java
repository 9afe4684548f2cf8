/*
 * Robolectric tests of the home tab host, the login dialog, the course cover flow, renewing a
 * refused token, and logging in offline, run against the server object from AppTestBase.
 * loginDialog waits for the dialog that has a login button, and typeAndLogin fills it and clicks;
 * the tests reuse one dialog for several tries. The tests check what login stores by reading
 * prefs() and by validating the stored token through identity().
 */
package com.valbevia.eduapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.valbevia.eduapp.AppTestBase;
import com.valbevia.eduapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


public class HomeAndLoginTest extends AppTestBase {
	/**
	 * Separators in left-to-right order, so suxian_s sits at index s − 1.
	 */
	private static final int[] SUXIAN = { R.id.suxian_1, R.id.suxian_2, R.id.suxian_3, R.id.suxian_4, R.id.suxian_5,
			R.id.suxian_6 };

	/** The login dialog once it shows. */
	private static Dialog loginDialog() {
		// Checks for the login button because another dialog, such as a progress dialog, can be
		// the latest one.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.login_btn) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void typeAndLogin(Dialog d, String name, String pwd) {
		((EditText) d.findViewById(R.id.name)).setText(name);
		((EditText) d.findViewById(R.id.password)).setText(pwd);
		d.findViewById(R.id.login_btn).performClick();
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, reach the view as one tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void homeTabsOpenTheirScreensAndHideTheSeparatorsBeside() throws Exception {
		EduHomeActivity home = Robolectric.buildActivity(EduHomeActivity.class).setup().get();
		TabHost tabs = home.getTabHost();
		// The arrays are paired by index: the button clicked, the tab tag it selects, the first
		// separator it hides, and the screen it opens.
		int[] buttons = { R.id.img_btn_2, R.id.img_btn_3, R.id.img_btn_4, R.id.img_btn_5, R.id.img_btn_1 };
		String[] tags = { "zxdy", "qhlx", "mskt", "sz", "mskc" };
		// The separators at firstHidden and firstHidden + 1 become invisible and the rest stay
		// visible; e.g. img_btn_2 selects "zxdy" and hides suxian_3 and suxian_4.
		int[] firstHidden = { 3, 2, 4, 5, 1 };
		Class<?>[] screens = { ZXDYActivity.class, QHLXActivity.class, MSKTActivity.class, SZActivity.class,
				MSKCActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], tabs.getCurrentTabTag());
			for (int s = 1; s <= 6; s++)
				assertEquals("suxian_" + s + " after " + tags[i],
						s == firstHidden[i] || s == firstHidden[i] + 1 ? View.INVISIBLE : View.VISIBLE,
						home.findViewById(SUXIAN[s - 1]).getVisibility());
			// The tab content is an intent. Its target is checked, and then that screen is built
			// with it to show it does not finish at start.
			Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], content).setup().get();
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void loginDialogChecksNameAndPasswordAndStoresTokenAndProfile() throws Exception {
		// no token stored: the settings screen asks to log in
		SZActivity sz = Robolectric.buildActivity(SZActivity.class).setup().get();
		Dialog d = loginDialog();
		// An empty name is refused first, and a password of one space is refused like an empty
		// one.
		typeAndLogin(d, "", "123456");
		assertEquals("请输入用户名...", toast());
		typeAndLogin(d, "13800000001", " ");
		assertEquals("请输入密码...", toast());
		// A wrong password leaves the dialog open and stores no token.
		typeAndLogin(d, "13800000001", "654321");
		waitFor(() -> "用户名或密码错误...".equals(toast()));
		assertTrue(d.isShowing());
		assertEquals("", prefs().getString("token", ""));
		// the user behind the new token can't be fetched: no success, nothing stored
		server.state.failUserFetch = server.state.studentId;
		typeAndLogin(d, "13800000001", "123456");
		waitFor(() -> sz.progressDialog == null);
		assertTrue(d.isShowing());
		assertEquals("", prefs().getString("token", ""));
		server.state.failUserFetch = 0;

		typeAndLogin(d, "13800000001", "123456");
		waitFor(() -> "登录成功".equals(toast()));
		assertFalse(d.isShowing());
		String token = prefs().getString("token", "");
		// The stored token validates to the student, and the user id, password, real name and
		// school are stored with it.
		assertEquals(server.state.studentId, identity(token).validateTokenWithUser(token).getId());
		assertEquals(server.state.studentId, prefs().getLong("user", 0));
		assertEquals("123456", prefs().getString("password", ""));
		assertEquals("张小明", prefs().getString("userrealname", ""));
		assertEquals("实验中学", prefs().getString("userSchool", ""));
		// then the screen loads with the new token
		waitFor(() -> "1380****001".equals(((TextView) sz.findViewById(R.id.phone_num)).getText().toString()));
	}

	@Test
	public void coverFlowArrowsMoveTheSubjectAndTopTileOpensItsPacks() throws Exception {
		MSKCActivity a = Robolectric.buildActivity(MSKCActivity.class).setup().get();
		View plate = a.findViewById(R.id.mingcheng_img);
		View right = a.findViewById(R.id.right_one);
		// The plate's background resource shows the current subject: two steps right, then one
		// back left.
		right.performClick();
		right.performClick();
		waitFor(() -> shadowOf(plate.getBackground()).getCreatedFromResId() == R.drawable.mingcheng_yingyu);
		a.findViewById(R.id.left_one).performClick();
		waitFor(() -> shadowOf(plate.getBackground()).getCreatedFromResId() == R.drawable.mingcheng_shuxue);

		View flow = ((LinearLayout) a.findViewById(R.id.cverflow)).getChildAt(0);
		// A tap at the centre of the first cover-flow child opens MSKCBaoActivity with int extra
		// "data" 1.
		tap(flow, flow.getWidth() / 2f, flow.getHeight() / 2f);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MSKCBaoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("data", -1));
	}

	@Test
	public void refusedTokenLogsInAgainOrAsksToRelogin() throws Exception {
		String old = login();
		// Logging out on the server makes it refuse the stored token.
		identity(old).logout(old);
		// the settings screen logs in again by itself with the stored name and password
		SZActivity sz = Robolectric.buildActivity(SZActivity.class).setup().get();
		waitFor(() -> "1380****001".equals(((TextView) sz.findViewById(R.id.phone_num)).getText().toString()));
		String renewed = prefs().getString("token", "");
		// The settings screen got a new token by itself, not the old one back.
		assertNotEquals(old, renewed);
		assertEquals(server.state.studentId, identity(renewed).validateTokenWithUser(renewed).getId());

		// other screens ask first
		identity(renewed).logout(renewed);
		XiuGaiXXActivity xx = Robolectric.buildActivity(XiuGaiXXActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.startsWith("您的账号在另一地点登录"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The stored token does not change until the user confirms the dialog.
		assertEquals(renewed, prefs().getString("token", ""));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button the screen logs in again, and its form then loads the profile.
		waitFor(() -> "张小明".equals(((EditText) xx.findViewById(R.id.edit_1)).getText().toString()));
		String third = prefs().getString("token", "");
		assertEquals(server.state.studentId, identity(third).validateTokenWithUser(third).getId());
	}

	@Test
	public void loginWithoutNetworkSaysSo() {
		// Going offline before the screen is built makes the login attempt end in the network
		// toast, with no token stored.
		offline();
		Robolectric.buildActivity(QHLXActivity.class).setup();
		typeAndLogin(loginDialog(), "13800000001", "123456");
		assertEquals("网络不给力，请检查网络连接...", toast());
		assertEquals("", prefs().getString("token", ""));
	}
}
