package com.valbevia.eduapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.valbevia.eduapp.AppTestBase;
import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import selverel.any123.api.product.ProductInfo;

/** A pack's videos (MSKCListActivity, MSKCShipListAdapter), playing and downloading them. */
public class CourseVideosTest extends AppTestBase {
	private static final long DAY = 24 * 3600 * 1000L;
	private static final String GAINIAN = "函数的概念", DANDIAO = "函数的单调性", JIOU = "函数的奇偶性";
	private static final String NO_NET = "网络不给力，请检查网络连接...";
	private final Map<String, Long> ids = new HashMap<String, Long>();
	private final Map<String, String> sizes = new HashMap<String, String>();
	private long uid;

	/** Logs in and learns the ids of the videos of the pack 高一数学·函数 (oldest first: 概念, 单调性, 奇偶性). */
	@Before
	public void setUp() throws Exception {
		String token = login();
		uid = server.state.studentId;
		long pack = server.state.mathPackId;
		Context c = RuntimeEnvironment.getApplication();
		for (ProductInfo pi : HttpUtil.getOProductService(c, token)
				.batchGetProductPackProductInfos(Collections.singleton(pack)).get(pack)) {
			ids.put(pi.getProduct().getName(), pi.getProduct().getId());
			sizes.put(pi.getProduct().getName(), pi.getProductAttrs().get("size"));
		}
		MSKCListActivity.asyncMap.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The pack's video list, as opened from the packs of 数学; waits for its rows. */
	private MSKCListActivity open() {
		MSKCBaoActivity.currBaoP = 1;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MSKCListActivity.class)
				.putExtra("data_id", server.state.mathPackId).putExtra("data_name", "高一数学·函数");
		MSKCListActivity a = Robolectric.buildActivity(MSKCListActivity.class, i).setup().get();
		waitFor(() -> grid(a).getAdapter() != null && grid(a).getChildCount() == grid(a).getAdapter().getCount());
		return a;
	}

	private static GridView grid(MSKCListActivity a) {
		return (GridView) a.findViewById(R.id.shiping_grid);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** name|state|end date|download button text, enabled. */
	private static String row(MSKCListActivity a, int pos) {
		View r = grid(a).getChildAt(pos);
		Button down = (Button) r.findViewById(R.id.btn_down);
		return text(r, R.id.kc_name) + "|" + text(r, R.id.down_bfb) + "|" + text(r, R.id.kc_yxq) + "|" + down.getText()
				+ (down.isEnabled() ? "" : " off");
	}

	/** Taps a row; returns the activity it started, or null. */
	private static Intent tap(MSKCListActivity a, int pos) {
		grid(a).performItemClick(grid(a).getChildAt(pos), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	private File videoFile(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), Constant.VIDEO_FILE_PATH), "" + ids.get(name));
	}

	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void videosStateOrderPlayAndOffline() throws Exception {
		long until = System.currentTimeMillis() + 30 * DAY;
		server.state.recordPurchase(uid, ids.get(GAINIAN), until);
		server.state.recordPurchase(uid, ids.get(DANDIAO), System.currentTimeMillis() - DAY);
		File got = videoFile(GAINIAN);
		got.getParentFile().mkdirs();
		new FileOutputStream(got).close(); // downloaded earlier
		MSKCListActivity a = open();
		// bought first, each group newest first
		assertEquals(DANDIAO + "|已过期||下载 off", row(a, 0));
		assertEquals(GAINIAN + "|已下载|截止:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(until)) + "|删除下载",
				row(a, 1));
		assertEquals(JIOU + "|未购买||下载 off", row(a, 2));

		Intent play = tap(a, 1);
		assertEquals(MSKCSPBofangActivity.class.getName(), play.getComponent().getClassName());
		assertEquals((long) ids.get(GAINIAN), play.getLongExtra("data_id", 0));
		assertEquals(until, play.getLongExtra("data_guoqi", 0));
		assertFalse(play.getStringExtra("data_url").contains("?"));
		assertNull(tap(a, 2));
		assertEquals(Constant.NO_BUY_TIP, ShadowToast.getTextOfLatestToast());

		// offline: the cached list, where only the downloaded one plays
		offline();
		MSKCListActivity off = open();
		assertEquals(row(a, 1), row(off, 1));
		Intent local = tap(off, 1);
		assertEquals(MSKCSPLXBFActivity.class.getName(), local.getComponent().getClassName());
		assertEquals((long) ids.get(GAINIAN), local.getLongExtra("data_id", 0));
		assertNull(tap(off, 2));
		assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadCancelAndDelete() throws Exception {
		server.state.recordPurchase(uid, ids.get(GAINIAN), System.currentTimeMillis() + DAY);
		MSKCListActivity a = open();
		View r = grid(a).getChildAt(0);
		Button down = (Button) r.findViewById(R.id.btn_down);
		File file = videoFile(GAINIAN);

		// cancel: the stand-in's store is held, so the download is still under way
		AsyncTask<String, String, String> task;
		synchronized (server.state) {
			down.performClick();
			assertEquals("取消下载", down.getText().toString());
			task = MSKCListActivity.asyncMap.get(0);
			down.performClick();
			confirm();
		}
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(task.isCancelled());
		assertFalse(file.exists());
		assertEquals("下载|0%", down.getText() + "|" + text(r, R.id.down_bfb));
		assertTrue(MSKCListActivity.asyncMap.isEmpty());

		down.performClick();
		AsyncTask<String, String, String> task2 = MSKCListActivity.asyncMap.get(0);
		waitFor(() -> task2.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(Long.parseLong(sizes.get(GAINIAN)), file.length());
		assertEquals("删除下载|已下载", down.getText() + "|" + text(r, R.id.down_bfb));
		grid(a).getAdapter().getView(0, r, grid(a)); // bound again, as after scrolling
		assertEquals("删除下载|已下载", down.getText() + "|" + text(r, R.id.down_bfb));
		assertTrue(MSKCListActivity.asyncMap.isEmpty());

		down.performClick();
		confirm();
		assertFalse(file.exists());
		assertEquals("下载|0%", down.getText() + "|" + text(r, R.id.down_bfb));

		// the purchase runs out meanwhile: the store's error answer is no video
		server.state.recordPurchase(uid, ids.get(GAINIAN), System.currentTimeMillis() - 1);
		down.performClick();
		AsyncTask<String, String, String> task3 = MSKCListActivity.asyncMap.get(0);
		waitFor(() -> task3.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(file.exists());
		assertEquals("下载|0%", down.getText() + "|" + text(r, R.id.down_bfb));
		assertEquals("下载失败", toast());
	}

	/** Expired and unbought videos neither play nor download; being bought again lifts both, the cache follows. */
	@Test
	public void expiryAndPurchaseBranches() throws Exception {
		server.state.recordPurchase(uid, ids.get(JIOU), System.currentTimeMillis() - 1);
		MSKCListActivity a = open();
		assertEquals(JIOU + "|已过期||下载 off", row(a, 0));
		for (int pos = 0; pos < 2; pos++) {
			ShadowToast.reset();
			assertNull(tap(a, pos));
			assertEquals(Constant.NO_BUY_TIP, ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			grid(a).getChildAt(pos).findViewById(R.id.btn_down).performClick();
			assertEquals(Constant.NO_BUY_TIP, ShadowToast.getTextOfLatestToast());
		}
		assertTrue(MSKCListActivity.asyncMap.isEmpty());

		server.state.recordPurchase(uid, ids.get(JIOU), System.currentTimeMillis() + DAY);
		a = open();
		assertTrue(row(a, 0).startsWith(JIOU + "|0%|截止:"));
		assertEquals(MSKCSPBofangActivity.class.getName(), tap(a, 0).getComponent().getClassName());
		offline();
		assertEquals(row(a, 0), row(open(), 0));
	}

	/** An unreachable server closes the list; without network or a mounted SD card nothing is downloaded. */
	@Test
	public void noNetworkOrCard() throws Exception {
		server.state.recordPurchase(uid, ids.get(GAINIAN), System.currentTimeMillis() + DAY);
		server.state.recordPurchase(uid, ids.get(JIOU), System.currentTimeMillis() + DAY);
		MSKCListActivity a = open();
		server.stop();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MSKCListActivity.class)
				.putExtra("data_id", server.state.mathPackId);
		MSKCListActivity gone = Robolectric.buildActivity(MSKCListActivity.class, i).setup().get();
		waitFor(() -> gone.isFinishing());
		assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		grid(a).getChildAt(0).findViewById(R.id.btn_down).performClick();
		waitFor(() -> "没有SD卡，不支持下载！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(videoFile(JIOU).exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the stopped server breaks the download: said so, and offered again
		View r = grid(a).getChildAt(1);
		r.findViewById(R.id.btn_down).performClick();
		AsyncTask<String, String, String> task = MSKCListActivity.asyncMap.get(1);
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals("下载失败", toast());
		assertEquals("下载|0%", text(r, R.id.btn_down) + "|" + text(r, R.id.down_bfb));
		offline();
		grid(a).getChildAt(1).findViewById(R.id.btn_down).performClick();
		assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
		assertNull(MSKCListActivity.asyncMap.get(1));
		assertFalse(videoFile(GAINIAN).exists());
	}
}
