/*
 * Robolectric tests of the play-history screen BofangJiluActivity and of the DataHelper and
 * DataUtil code beneath it. Each test seeds records with played(), which saves them through
 * DataHelper.SaveBFJL, then builds the activity and reads its ListView through the adapter. A load
 * sets a new adapter instead of changing the old one, so clickAndWait waits for a different
 * adapter before anything is asserted. The tests cover the time-range tabs, the row text, what a
 * tap starts online and offline, clearing, the exclusive range query with its newest-first order,
 * and the time formats.
 */
package com.valbevia.eduapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevia.eduapp.AppTestBase;
import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.entity.BFJLEntity;
import com.valbevia.eduapp.util.DataHelper;
import com.valbevia.eduapp.util.DataUtil;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends AppTestBase {
	/**
	 * Milliseconds in one day, 24 × 60 × 60 × 1000.
	 */
	private static final long DAY = 86400000L;
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Read once per test instance, so every seeded time in a test is an offset from the same
	 * instant.
	 */
	private final long now = System.currentTimeMillis();

	/** The record the player leaves: 75 s of 5 min played, last at `last`, bought until `expires`. */
	private void played(int id, String name, long last, long expires) {
		BFJLEntity e = new BFJLEntity();
		e.setProductId(String.valueOf(id));
		e.setName(name);
		// Millisecond strings: 75000 is 1 min 15 s and 300000 is 5 min, shown later as
		// 00:01:15/00:05:00.
		e.setBofangTime("75000");
		e.setTotleTime("300000");
		e.setBofangLast(String.valueOf(last));
		e.setGuoqiTime(String.valueOf(expires));
		// The URL ends in the id, so a replay intent's data_url can be matched to its record.
		e.setVideoUrl("fs/PRODUCT_VIDEO/" + id);
		new DataHelper(ctx).SaveBFJL(e);
	}

	/**
	 * Joins the names with single spaces and no leading space, so a whole order compares as one
	 * string; an empty list gives "".
	 */
	private static String names(List<BFJLEntity> l) {
		StringBuilder b = new StringBuilder();
		for (BFJLEntity e : l)
			b.append(b.length() == 0 ? "" : " ").append(e.getName());
		return b.toString();
	}

	private static String names(ListView l) {
		StringBuilder b = new StringBuilder();
		// Walks the adapter by count and casts each item to BFJLEntity.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			b.append(i == 0 ? "" : " ").append(((BFJLEntity) l.getItemAtPosition(i)).getName());
		return b.toString();
	}

	/** Clicks the view (none: the first load) and waits until the list has been loaded anew. */
	private static void clickAndWait(View v, ListView l) {
		// With no view this is the first load, and old stays null, so any non-null adapter ends
		// the wait; otherwise only a replaced adapter does.
		Adapter old = v == null ? null : l.getAdapter();
		if (v != null)
			v.performClick();
		waitFor(() -> l.getAdapter() != null && l.getAdapter() != old);
	}

	private static String rowText(ListView l, int pos, int id) {
		// Builds a fresh row through getView with no recycled view, then reads one TextView of it.
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	@Test
	public void rangesFilterByLastPlayClearEmptiesItAndATapReplays() {
		// Each name is how many days before now its last play lies, just inside or outside a range
		// bound, e.g. "7.1" is played now − 613440000 ms.
		String[] days = { "30.1", "6.9", "182.9", "365.1", "7.1", "364.9", "29.9", "183.1" };
		for (int i = 0; i < days.length; i++)
			played(i + 1, days[i], now - (long) (Double.parseDouble(days[i]) * DAY), now + DAY);
		// Month 4 is May because GregorianCalendar months start at 0. Only the last tab, which has
		// no bound, shows this play.
		played(9, "2013", new GregorianCalendar(2013, 4, 8, 14, 30).getTimeInMillis(), now + DAY);
		BofangJiluActivity a = Robolectric.buildActivity(BofangJiluActivity.class).setup().get();
		ListView l = a.findViewById(R.id.listView);
		// The default tab shows only plays within 7 days, so only "6.9" appears.
		clickAndWait(null, l);
		assertEquals("6.9", names(l));
		int[] tabs = { R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5 };
		// The lists are newest first, and each wider range keeps the previous rows and adds the
		// plays up to its bound (30, 183, 365 days, then all).
		String[] shown = { "6.9 7.1 29.9", "6.9 7.1 29.9 30.1 182.9", "6.9 7.1 29.9 30.1 182.9 183.1 364.9",
				"6.9 7.1 29.9 30.1 182.9 183.1 364.9 365.1 2013" };
		for (int i = 0; i < tabs.length; i++) {
			Adapter before = l.getAdapter();
			int rows = before.getCount();
			clickAndWait(a.findViewById(tabs[i]), l);
			// The old adapter still has its row count, so the reload went into a new adapter.
			assertEquals(rows, before.getCount()); // the list on screen isn't changed under it while loading
			assertEquals(shown[i], names(l));
			assertTrue(a.findViewById(tabs[i]).isSelected());
		}
		assertFalse(a.findViewById(R.id.layout_1).isSelected());
		// Row 8 is the 2013 record, the oldest one on the last tab.
		assertEquals("播放时长:00:01:15/00:05:00", rowText(l, 8, R.id.sp_bf_time));
		assertEquals("上次播放时间:2013-05-08 14:30", rowText(l, 8, R.id.sp_bf_last));

		// Position 1 on the last tab is "7.1", which was seeded with id 5 (index 4 + 1).
		l.performItemClick(null, 1, 1);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(MSKCSPBofangActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("7.1 5 75000 fs/PRODUCT_VIDEO/5", it.getStringExtra("data_name") + " "
				+ it.getLongExtra("data_id", 0) + " " + it.getLongExtra("data_bftime", 0) + " "
				+ it.getStringExtra("data_url"));

		a.findViewById(R.id.qingkong).performClick();
		// Clearing waits for the dialog's positive button, and idling the main looper runs the
		// work it queued.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, l.getAdapter().getCount());
		assertTrue(new DataHelper(ctx).getBFJLList().isEmpty());
	}

	@Test
	public void offlineATapPlaysOnlyADownloadedVideoNotExpired() throws Exception {
		// Records 1 and 2 get files below, but 2 expired 1 ms ago; record 3 has no file.
		played(1, "downloaded", now - DAY, now + DAY);
		played(2, "expired", now - 2 * DAY, now - 1);
		played(3, "online only", now - 3 * DAY, now + DAY);
		for (int id = 1; id <= 2; id++) {
			// A download is the path constant plus the product id, the same name the screen looks
			// for.
			File f = new File(Constant.VIDEO_PLAYER_FILE_PATH + id);
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile());
		}
		offline();
		BofangJiluActivity a = Robolectric.buildActivity(BofangJiluActivity.class).setup().get();
		ListView l = a.findViewById(R.id.listView);
		clickAndWait(null, l);
		// Rows are newest first (ids 1, 2, 3). The row with a file shows sp_state and the row
		// without one hides it.
		assertEquals(View.VISIBLE, l.getAdapter().getView(0, null, l).findViewById(R.id.sp_state).getVisibility());
		assertEquals(View.GONE, l.getAdapter().getView(2, null, l).findViewById(R.id.sp_state).getVisibility());
		l.performItemClick(null, 0, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(MSKCSPLXBFActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getLongExtra("data_id", 0));
		assertEquals(75000, it.getLongExtra("data_bftime", 0));
		l.performItemClick(null, 1, 1);
		// The expired download shows NO_BUY_TIP, and the record without a file shows the network
		// toast.
		assertEquals(Constant.NO_BUY_TIP, ShadowToast.getTextOfLatestToast());
		l.performItemClick(null, 2, 2);
		assertEquals("网络不给力，请检查网络连接...", ShadowToast.getTextOfLatestToast());
		// The first intent was already taken by getNextStartedActivity, so null means the later
		// taps started nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void rangeQueryTakesOnlyLaterPlaysNewestFirstAndAReplayKeepsOneRecordPlayedNow() {
		// The bound t lies between the plays at t − 1 and t + 1.
		long t = now - 10 * DAY;
		played(1, "before", t - 1, now);
		played(2, "at", t, now);
		played(3, "after", t + 1, now);
		DataHelper dh = new DataHelper(ctx);
		// The bound is exclusive: the play exactly at t is left out.
		assertEquals("after", names(dh.getBFJLList(String.valueOf(t))));
		assertEquals("after at before", names(dh.getBFJLList()));
		BFJLEntity again = new BFJLEntity();
		again.setProductId("2");
		again.setBofangTime("90000");
		again.setBofangLast(String.valueOf(now));
		// Saving an existing product id updates that record. The count stays 3, the position
		// becomes 90000, and the new last play moves it ahead of "after".
		dh.SaveBFJL(again);
		assertEquals("at after", names(dh.getBFJLList(String.valueOf(t))));
		assertEquals(3, dh.getBFJLList().size());
		assertEquals(90000, dh.getBFtime("2"));
		// An id with no record gives 0.
		assertEquals(0, dh.getBFtime("4"));
	}

	@Test
	public void playPositionsAndDatesFormatAsTheScreensShowThem() {
		// 999 ms is below one second and so shows as zero. A negative value shows as 00:00:00.
		assertEquals("00:00:00", DataUtil.getSPByLong(999));
		assertEquals("01:02:03", DataUtil.getSPByLong(3723000));
		assertEquals("00:00:00", DataUtil.getSPByLong(-5000));
		// The string is trimmed before parsing. Null or non-numeric text gives 00:00:00.
		assertEquals("01:02:03", DataUtil.getSPByString(" 3723000 "));
		assertEquals("00:00:00", DataUtil.getSPByString(null));
		assertEquals("00:00:00", DataUtil.getSPByString("未知"));
		long t = new GregorianCalendar(2013, 4, 8, 21, 5).getTimeInMillis();
		assertEquals("2013-05-08 21:05", DataUtil.getTimeByLong(t));
		assertEquals("2013-05-08 21:05", DataUtil.getTimeByString(String.valueOf(t)));
		assertEquals("2013-05-08", DataUtil.getDateByLong(t));
		// getTimeByString returns non-numeric text as it is and gives "" for null.
		assertEquals("昨天", DataUtil.getTimeByString("昨天"));
		assertEquals("", DataUtil.getTimeByString(null));
	}
}
