/*
 * Covers settings, profile editing, mobile binding, password change, the about page and the
 * back-key exit question, all against the test server. submit() fills fields in order, clicks and
 * returns the toast shown right away, which is how local validation messages are checked without
 * waiting. Outcomes that depend on the server are awaited through toasts or finishing. Each change
 * is then checked via the identity API and the stored preferences: a logged-out token gives 401,
 * and a new password comes with a new token.
 */
package com.valbevia.eduapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valbevia.eduapp.AppTestBase;
import com.valbevia.eduapp.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import selverel.any123.api.identity.CredentialType;
import selverel.any123.api.identity.User;
import selverel.any123.api.standard.Gender;
import selverel.any123.api.standard.Grade;
import selverel.any123.api.type.AnyException;
import stubs.StubState;

public class SettingsTest extends AppTestBase {
	/**
	 * The offline toast shared by several checks.
	 */
	private static final String NO_NET = "网络不给力，请检查网络连接...";

	/** Types the texts into the fields and clicks the button, giving the toast it shows at once. */
	private static String submit(Activity a, int button, int[] fields, String... texts) {
		// Fields and texts pair by index, so texts must be at least as many as fields.
		for (int i = 0; i < fields.length; i++)
			((EditText) a.findViewById(fields[i])).setText(texts[i]);
		a.findViewById(button).performClick();
		return toast();
	}

	private static SZActivity settingsShowingMobile() {
		SZActivity sz = Robolectric.buildActivity(SZActivity.class).setup().get();
		// The masked mobile appears only after loading, so waiting for it yields a screen filled
		// from the server.
		waitFor(() -> "1380****001".equals(text(sz, R.id.phone_num)));
		return sz;
	}

	@Test
	public void settingsShowMaskedMobileAndLogOutEndsTheSession() throws Exception {
		String token = login();
		SZActivity sz = settingsShowingMobile();
		assertEquals("已绑定手机号", text(sz, R.id.phone_tip));
		// the number, without the arrow beside it, keeps to the right of its label
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(sz.findViewById(R.id.phone_num).getLeft() > sz.findViewById(R.id.phone_tip).getRight());
		sz.findViewById(R.id.zhuxiao_btn).performClick();
		waitFor(() -> "注销成功...".equals(toast()));
		assertTrue(sz.isFinishing());
		assertEquals(EduHomeActivity.class.getName(),
				shadowOf(sz).getNextStartedActivity().getComponent().getClassName());
		// Logging out clears the stored token, and the server then rejects the old token with 401.
		assertEquals("", prefs().getString("token", ""));
		try {
			identity(token).validateTokenWithUser(token);
			fail("old token still accepted");
		} catch (AnyException e) {
			assertEquals(401, e.getCode());
		}
	}

	@Test
	public void editProfileLoadsChecksAndSaves() throws Exception {
		String token = login();
		XiuGaiXXActivity a = Robolectric.buildActivity(XiuGaiXXActivity.class).setup().get();
		waitFor(() -> "张小明".equals(text(a, R.id.edit_1)));
		assertEquals("高中二年级", text(a, R.id.edit_2));
		assertEquals("实验中学", text(a, R.id.edit_3));
		assertTrue(a.findViewById(R.id.da_a).isSelected());
		int[] f = { R.id.edit_1, R.id.edit_3 };
		// Each submit trips one check: a blank name, a name with no Chinese character, sixteen
		// characters against the limit of 15, an empty school.
		assertEquals("姓名不能为空", submit(a, R.id.baocun_btn, f, " ", "实验中学"));
		assertEquals("真实姓名必须包含一个中文", submit(a, R.id.baocun_btn, f, "Ming", "实验中学"));
		assertEquals("真实姓名长度不得超过15个字符", submit(a, R.id.baocun_btn, f, "张小明张小明张小明张小明张小明张", "实验中学"));
		assertEquals("学校不能为空", submit(a, R.id.baocun_btn, f, "张大明", ""));

		a.findViewById(R.id.edit_2).performClick();
		// Grade and school are chosen from list dialogs by item index; item 2 gives G15 and item 1
		// the school checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		a.findViewById(R.id.edit_3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		a.findViewById(R.id.da_b).performClick();
		a.findViewById(R.id.baocun_btn).performClick();
		waitFor(() -> "个人信息修改成功".equals(toast()));
		assertTrue(a.isFinishing());
		User u = identity(token).getUser(server.state.studentId);
		assertEquals("张大明", u.getRealName());
		assertEquals("第一中学", u.getSchool());
		assertEquals(Grade.G15, u.getGrade());
		assertEquals(Gender.FEMALE, u.getGender());
	}

	@Test
	public void bindMobileFromSettingsNeedsElevenDigitsAndTheSmsCode() throws Exception {
		// An email login gives a user with no bound mobile, so the bind prompt and phone_xy show.
		String token = login(StubState.EMAIL_STUDENT, StubState.STUDENT_PASSWORD);
		SZActivity sz = Robolectric.buildActivity(SZActivity.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("绑定手机号", text(sz, R.id.phone_tip));
		assertEquals(View.VISIBLE, sz.findViewById(R.id.phone_xy).getVisibility());
		sz.findViewById(R.id.layout_2).performClick();
		BdingNumActivity a = Robolectric.buildActivity(BdingNumActivity.class, shadowOf(sz).getNextStartedActivity()).setup().get();
		int[] f = { R.id.phonenum };
		// Ten digits fail the local check.
		assertEquals("请输入正确的手机号码...", submit(a, R.id.next, f, "1390000000"));
		submit(a, R.id.next, f, "13800000002");
		// This number is already bound, so the server refuses and no SMS code is recorded for it.
		waitFor(() -> "您手机号已经被绑定,请重新换个手机号...".equals(toast()));
		assertNull(server.state.lastSmsCode("13800000002"));
		submit(a, R.id.next, f, "13900000009");
		// A free number gets a code sent, and the screen finishes after starting the check screen.
		waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		String code = server.state.lastSmsCode("13900000009");
		assertNotNull(code);

		BdingCheckNumActivity c = Robolectric.buildActivity(BdingCheckNumActivity.class, next).setup().get();
		submit(c, R.id.submit, new int[] { R.id.checknum }, "12345");
		// A wrong code binds nothing; the recorded code then binds the number.
		waitFor(() -> "验证码错误".equals(toast()));
		assertTrue(identity(token).getUserCredentials(CredentialType.MOBILE).isEmpty());
		submit(c, R.id.submit, new int[] { R.id.checknum }, code);
		waitFor(() -> "绑定成功...".equals(toast()));
		assertTrue(c.isFinishing());
		assertEquals("13900000009", identity(token).getUserCredentials(CredentialType.MOBILE).get(0).getName());
	}

	@Test
	public void changePasswordChecksEachFieldThenLogsInWithTheNewOne() throws Exception {
		String old = login();
		XiuGaiMMActivity a = Robolectric.buildActivity(XiuGaiMMActivity.class).setup().get();
		int[] f = { R.id.edit_1, R.id.edit_2, R.id.edit_3 };
		int b = R.id.baocun_btn;
		// Checks in order: empty current, wrong current, empty new, under six characters, empty
		// repeat, mismatch, same as current, Chinese characters; each submit trips only the first
		// one that fails.
		assertEquals("请输入当前密码...", submit(a, b, f, "", "abcdef", "abcdef"));
		assertEquals("当前密码不正确，请重新输入...", submit(a, b, f, "111111", "abcdef", "abcdef"));
		assertEquals("请输入新密码...", submit(a, b, f, "123456", "", "abcdef"));
		assertEquals("请输入6-16位新密码...", submit(a, b, f, "123456", "abcde", "abcde"));
		assertEquals("请再次输入新密码...", submit(a, b, f, "123456", "abcdef", ""));
		assertEquals("两次输入的新密码必须一致...", submit(a, b, f, "123456", "abcdef", "abcdeg"));
		assertEquals("不能与原密码相同...", submit(a, b, f, "123456", "123456", "123456"));
		assertEquals("密码不能含有中文...", submit(a, b, f, "123456", "abc密码def", "abc密码def"));
		submit(a, b, f, "123456", "abcdef", "abcdef");
		waitFor(() -> "修改密码成功".equals(toast()));
		assertTrue(a.isFinishing());
		// Success stores the new password and a new token, and that token validates as the same
		// student.
		assertEquals("abcdef", prefs().getString("password", ""));
		String renewed = prefs().getString("token", "");
		assertNotEquals(old, renewed);
		assertEquals(server.state.studentId, identity(renewed).validateTokenWithUser(renewed).getId());
	}

	@Test
	public void aboutCoursePageAndExitQuestionOnBack() {
		GuanyuActivity about = Robolectric.buildActivity(GuanyuActivity.class).setup().get();
		assertEquals("关于", text(about, R.id.title));
		about.findViewById(R.id.fanhui).performClick();
		assertTrue(about.isFinishing());

		MSKTActivity mskt = Robolectric.buildActivity(MSKTActivity.class).setup().get();
		// The course page holds a single content child.
		assertEquals(1, ((ViewGroup) mskt.findViewById(android.R.id.content)).getChildCount());
		// Back on the course page asks whether to exit, and the negative button keeps the app
		// open.
		mskt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定退出应用?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !exit.isShowing());
		assertFalse(mskt.isFinishing());
	}

	@Test
	public void settingsWithoutNetworkUseTheStoredMobileAndKeepTheSession() throws Exception {
		login();
		// A visit while online first, so the mobile is stored before going offline.
		settingsShowingMobile();
		offline();
		SZActivity sz = Robolectric.buildActivity(SZActivity.class).setup().get();
		// Offline, the stored masked mobile shows at once, with no wait.
		assertEquals("1380****001", text(sz, R.id.phone_num));
		sz.findViewById(R.id.layout_2).performClick();
		assertEquals(NO_NET, toast());
		ShadowToast.reset();
		// Logging out offline shows a toast and leaves the screen, but the stored token is kept.
		sz.findViewById(R.id.zhuxiao_btn).performClick();
		waitFor(() -> NO_NET.equals(toast()));
		assertTrue(sz.isFinishing());
		assertNotEquals("", prefs().getString("token", ""));
	}
}
