/*
 * Drives the practice list and the paper screen with Robolectric against the test server's state.
 * Each test logs in and records purchases before building an activity, so paper rows show bought,
 * unbought, expired or empty states. Loading is asynchronous, so openMath and settled wait for the
 * progress dialog to clear and for the paper list to reach an expected count before anything is
 * read. Rows are read from freshly inflated adapter views, and taps go through performItemClick so
 * the activity's item listeners run. The tests then check toasts and started intents to see
 * whether a paper opened or was refused.
 */
package com.valbevia.eduapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevia.eduapp.AppTestBase;
import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.entity.XitiTitleEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Practice (QHLXActivity): packs and papers of a subject with their states, and the paper screen's refusals. */
public class PracticeTest extends AppTestBase {
	/**
	 * One hour in milliseconds; the long literal keeps sums with currentTimeMillis in long
	 * arithmetic when purchase expiries are placed before or after now.
	 */
	static final long HOUR = 3600 * 1000L;

	/** Opens practice, waits for the first subject, switches to mathematics and waits for the first pack's papers. */
	private QHLXActivity openMath() {
		// setup() takes the activity through create, start and resume, so loading the first
		// subject begins here.
		QHLXActivity a = Robolectric.buildActivity(QHLXActivity.class).setup().get();
		ListView papers = a.findViewById(R.id.list_content);
		// The first subject is expected to list two papers; waiting for that before switching tabs
		// means the later count of three can only come from the mathematics load.
		waitFor(() -> a.progressDialog == null && papers.getAdapter() != null && papers.getAdapter().getCount() == 2);
		a.findViewById(R.id.txt2).performClick();
		return settled(a, 3);
	}

	/**
	 * The count check stops a stale list from passing, e.g. after a pack tap it waits for two
	 * papers instead of accepting the earlier three.
	 */
	private static QHLXActivity settled(QHLXActivity a, int papers) {
		ListView l = a.findViewById(R.id.list_content);
		waitFor(() -> a.progressDialog == null && l.getAdapter().getCount() == papers);
		return a;
	}

	/** Each row of a list as the texts of the given views, joined by a space. */
	private static List<String> rows(QHLXActivity a, int listId, int... textIds) {
		ListView l = a.findViewById(listId);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// A null convertView inflates a fresh row each time, so the text reflects the
			// adapter's current data.
			View row = l.getAdapter().getView(i, null, l);
			StringBuilder s = new StringBuilder();
			// The separator goes in only once the builder has text, so name and state give "name
			// state".
			for (int id : textIds)
				s.append(s.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
			out.add(s.toString());
		}
		return out;
	}

	private static void click(QHLXActivity a, int listId, int position) {
		ListView l = a.findViewById(listId);
		// The inflated row is the clicked view, and the position is passed as both position and id
		// to the list's item listener.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		// Waiting for the dialog to close lets any load the tap started finish before the caller
		// asserts.
		waitFor(() -> a.progressDialog == null);
	}

	private static List<String> papers(QHLXActivity a) {
		return rows(a, R.id.list_content, R.id.txt_name, R.id.txt_state);
	}

	/** The subject's packs and its papers with their states; only a bought paper opens. */
	@Test
	public void practiceShowsPacksAndPapersAndOpensOnlyBoughtOnes() throws Exception {
		login();
		// A purchase of the quiz product valid for 24 more hours makes that one paper show as
		// bought.
		server.state.recordPurchase(server.state.studentId, server.state.quizProductId, System.currentTimeMillis() + 24 * HOUR);
		QHLXActivity a = openMath();
		assertEquals(Arrays.asList("高一数学·函数", "高二数学·数列"), rows(a, R.id.list_bao, R.id.txt_bao));
		assertEquals(Arrays.asList("函数的概念 已购买", "函数的奇偶性 未购买", "函数的单调性 未购买"), papers(a));

		// Position 2 is an unbought paper, so the tap gives the refusal toast and starts nothing.
		click(a, R.id.list_content, 2);
		assertEquals(Constant.NO_BUY_TIP, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		click(a, R.id.list_content, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(QHLXDaTiActivity.class.getName(), next.getComponent().getClassName());
		// The paper id travels in the "data" extra and the subject index in "data_kc"; mathematics
		// gives 1 here.
		assertEquals(server.state.quizProductId, next.getLongExtra("data", 0));
		assertEquals(1, next.getIntExtra("data_kc", -1));

		click(a, R.id.list_bao, 1);
		settled(a, 2);
		assertEquals(Arrays.asList("等比数列 未购买", "等差数列 未购买"), papers(a));
		// the other pack tapped while the first one's papers still load: only its papers show
		ListView packs = a.findViewById(R.id.list_bao);
		View first = packs.getAdapter().getView(0, null, packs), other = packs.getAdapter().getView(1, null, packs);
		// No wait between the two taps, so the first pack's load is still pending when the second
		// is requested; only the later pack's two papers may end up listed.
		packs.performItemClick(first, 0, 0);
		packs.performItemClick(other, 1, 1);
		settled(a, 2);
		assertEquals(Arrays.asList("等比数列 未购买", "等差数列 未购买"), papers(a));
	}

	/** Papers sort newest first within valid, expired and unbought groups; a bought paper without quizzes and an expired one don't open. */
	@Test
	public void papersSortByPurchaseThenNewestAndExpiredOrEmptyOnesDontOpen() throws Exception {
		login();
		QHLXActivity a = openMath();
		// Ids come from the server's data, so they are collected by name across both packs before
		// purchases are recorded by id.
		Map<String, Long> ids = new HashMap<>();
		for (int pack = 0; pack < 2; pack++) {
			// The first pack is already listed on opening; only the second needs a tap.
			if (pack == 1) {
				click(a, R.id.list_bao, 1);
				settled(a, 2);
			}
			ListView l = a.findViewById(R.id.list_content);
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				XitiTitleEntity p = (XitiTitleEntity) l.getAdapter().getItem(i);
				ids.put(p.getName(), p.getId());
			}
		}
		long now = System.currentTimeMillis(), me = server.state.studentId;
		// Three purchases: the quiz product valid for an hour, a second paper of the first pack
		// valid for an hour, and a second-pack paper that expired an hour ago.
		server.state.recordPurchase(me, server.state.quizProductId, now + HOUR);
		server.state.recordPurchase(me, ids.get("函数的奇偶性"), now + HOUR);
		server.state.recordPurchase(me, ids.get("等差数列"), now - HOUR);

		// A new activity reloads the lists so they reflect the purchases just recorded.
		a = openMath();
		// Both valid purchases sort ahead of the unbought paper; the newest one has no quizzes, so
		// its state reads that instead of bought.
		assertEquals(Arrays.asList("函数的奇偶性 无练习", "函数的概念 已购买", "函数的单调性 未购买"), papers(a));
		click(a, R.id.list_content, 0);
		assertEquals("本课程暂无练习", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		click(a, R.id.list_bao, 1);
		settled(a, 2);
		// The expired purchase sorts before the unbought paper but is still refused on tap.
		assertEquals(Arrays.asList("等差数列 已过期", "等比数列 未购买"), papers(a));
		// Reset so the toast read after the tap cannot be left over from the earlier refusal.
		ShadowToast.reset();
		click(a, R.id.list_content, 0);
		assertEquals(Constant.NO_BUY_TIP, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private QHLXDaTiActivity openPaper(long productId) {
		Intent i = new Intent().putExtra("data", productId).putExtra("data_kc", 1).putExtra("data_name", "练习");
		return Robolectric.buildActivity(QHLXDaTiActivity.class, i).setup().get();
	}

	/** The paper screen: an unknown paper and an expired one (2002) say so and end the loading, asking no relogin. */
	@Test
	public void quizScreenRefusesUnknownAndExpiredPapers() throws Exception {
		login();
		// The purchase expired an hour ago, so the real paper is expected to be refused just like
		// an id the server does not list.
		server.state.recordPurchase(server.state.studentId, server.state.quizProductId, System.currentTimeMillis() - HOUR);
		// 987654321 is an id not among the server's papers.
		for (long paper : new long[] { 987654321L, server.state.quizProductId }) {
			ShadowToast.reset();
			QHLXDaTiActivity a = openPaper(paper);
			waitFor(() -> "获取习题出错...".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, a.findViewById(R.id.btn_next).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.btn_pre).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.re_dati).getVisibility());
			// The latest dialog being closed shows that loading ended and no relogin prompt stayed
			// open.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Without network, practice and the paper screen say so and leave (practice back to home). */
	@Test
	public void noNetworkLeavesPracticeAndPaper() throws Exception {
		login();
		server.state.recordPurchase(server.state.studentId, server.state.quizProductId, System.currentTimeMillis() + HOUR);
		offline();
		QHLXActivity a = Robolectric.buildActivity(QHLXActivity.class).setup().get();
		// After offline(), building the activity alone triggers the network check and the exit.
		waitFor(a::isFinishing);
		assertEquals("网络不给力，请检查网络连接...", ShadowToast.getTextOfLatestToast());
		assertEquals(EduHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		ShadowToast.reset();
		QHLXDaTiActivity b = openPaper(server.state.quizProductId);
		waitFor(b::isFinishing);
		assertEquals("网络不给力，请检查网络连接...", ShadowToast.getTextOfLatestToast());
		// The paper screen just finishes, with the answer area still hidden.
		assertEquals(View.GONE, b.findViewById(R.id.re_dati).getVisibility());
	}
}
