/*
 * Robolectric tests of the online player MSKCSPBofangActivity and the offline player
 * MSKCSPLXBFActivity against the stub server. bought() logs in, records a purchase and builds the
 * launch intent; open() builds the player and waits for its video path. prepared() acts as the
 * platform's media player, making a prepared player and handing it to the view's prepared
 * listener; drag() and tap() act as the user. The tests cover the start position, fullscreen,
 * pausing by tap, the play record saved on destroy, completion and errors, comments, screenshots,
 * and resuming offline from the saved position.
 */
package com.valbevia.eduapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.valbevia.eduapp.AppTestBase;
import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.entity.BFJLEntity;
import com.valbevia.eduapp.entity.EstimateEntity;
import com.valbevia.eduapp.util.DataHelper;
import com.valbevia.eduapp.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import selverel.any123.api.comment.Comment;
import selverel.any123.api.product.ProductInfo;
import stubs.StubState;

public class PlayerTest extends AppTestBase {
	/**
	 * Five minutes in ms. Both the shadow view and the player report this duration, so a drag of p
	 * percent means p × 3000 ms; e.g. 25 gives 75000.
	 */
	private static final int DURATION = 300000;
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by bought(); download() and the assertions read it, so bought() must run first.
	 */
	private long pid;

	/** Logs in, buys the first math video and gives the intent its list row starts the player with. */
	private Intent bought(boolean downloaded) throws Exception {
		// video stays null if no product in the pack has id pid, and then data_url is null too.
		String token = login(), video = null;
		pid = server.state.quizProductId;
		// The purchase expires 30 days from now.
		long mp = server.state.mathPackId, expires = System.currentTimeMillis() + 30 * 86400000L;
		server.state.recordPurchase(server.state.studentId, pid, expires);
		// Reads the "video" attribute of product pid from the math pack's product list, fetched
		// with the logged-in token.
		for (ProductInfo p : HttpUtil.getOProductService(ctx, token)
				.batchGetProductPackProductInfos(Collections.singleton(mp)).get(mp))
			if (p.getProduct().getId() == pid)
				video = (String) p.getProductAttrs().get("video");
		// data_downState tells the player whether to play the local file or stream from the
		// server.
		return new Intent(ctx, MSKCSPBofangActivity.class).putExtra("data_name", "函数的概念").putExtra("data_id", pid)
				.putExtra("data_downState", downloaded).putExtra("data_url", video)
				.putExtra("data_teacher", String.valueOf(server.state.teacherId)).putExtra("data_des", "讲解")
				.putExtra("data_img", "").putExtra("data_lx", true).putExtra("data_size", "0")
				.putExtra("data_guoqi", expires);
	}

	/** Opens the player and waits until it has loaded and handed the video to its view. */
	private static ActivityController<MSKCSPBofangActivity> open(Intent it) {
		ActivityController<MSKCSPBofangActivity> c = Robolectric.buildActivity(MSKCSPBofangActivity.class, it).setup();
		VideoView v = c.get().findViewById(R.id.shiping_video);
		// The path is set only once the player has loaded, and the duration is set after that, so
		// the view reports five minutes.
		waitFor(() -> shadowOf(v).getVideoPath() != null);
		shadowOf(v).setDuration(DURATION);
		return c;
	}

	/** The view's media player gets the video ready, as the platform does. */
	private static MediaPlayer prepared(Activity a) throws Exception {
		VideoView v = a.findViewById(R.id.shiping_video);
		String path = shadowOf(v).getVideoPath();
		// Registers the media info for the path, so prepare() on a player set to this path reaches
		// the prepared state with DURATION.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		mp.prepare();
		shadowOf(v).setDuration(DURATION);
		// What the listener does to mp, such as seeking or starting, is what the tests read back
		// from the returned player.
		shadowOf(v).getOnPreparedListener().onPrepared(mp);
		// Runs whatever the listener posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return mp;
	}

	/** The user drags the progress bar to progress (of 100). */
	private static void drag(Activity a, int progress) {
		SeekBar bar = a.findViewById(R.id.videoSeekBar);
		// fromUser is true, so the screen treats the change as the user dragging the bar.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	/** One tap on the video, as this Android delivers it: the finger goes down, then up. */
	private static void tap(Activity a) {
		View v = a.findViewById(R.id.shiping_video);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The up follows the down by 80 ms, and idling runs the handlers the tap posted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File download() throws Exception {
		// This is the file the players look for by product id. The 4096 zero bytes keep it
		// non-empty.
		File f = new File(Constant.VIDEO_PLAYER_FILE_PATH + pid);
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(new byte[4096]);
		}
		return f;
	}

	@Test
	public void playsFromStoredPositionSwitchesFullscreenAndSavesRecordOnLeaving() throws Exception {
		Intent it = bought(false);
		ActivityController<MSKCSPBofangActivity> c = open(it);
		MSKCSPBofangActivity a = c.get();
		// Online, the path is DOWNLOAD_URL plus the video URL, with the token as the any123_ut
		// query parameter.
		assertEquals(Constant.DOWNLOAD_URL + it.getStringExtra("data_url") + "?any123_ut=" + a.getToken(),
				shadowOf((VideoView) a.findViewById(R.id.shiping_video)).getVideoPath());
		// The first open has no record, so playback starts at 0.
		assertEquals(0, prepared(a).getCurrentPosition());
		// 25% of five minutes is 75000 ms, the position the saved record must hold later.
		drag(a, 25);
		View f = a.findViewById(R.id.shiping_f);
		// The window layout params are kept so the test can check that the same object comes back
		// on leaving fullscreen.
		ViewGroup.LayoutParams window = f.getLayoutParams();
		a.findViewById(R.id.quanp).performClick();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, f.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, f.getLayoutParams().height);
		assertEquals(View.GONE, a.findViewById(R.id.jieshao).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.pingjia).getVisibility());
		// a tap pauses, shows the play overlay and toggles the controller bar; the next undoes it
		VideoView v = a.findViewById(R.id.shiping_video);
		View bar = a.findViewById(R.id.mediaControllerLayout);
		// The bar's visibility is read rather than assumed, since each tap flips it.
		int shown = bar.getVisibility();
		assertTrue(v.isPlaying());
		tap(a);
		assertFalse(v.isPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bofang).getVisibility());
		assertEquals(shown == View.GONE ? View.VISIBLE : View.GONE, bar.getVisibility());
		tap(a);
		assertTrue(v.isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.bofang).getVisibility());
		assertEquals(shown, bar.getVisibility());
		a.findViewById(R.id.quanp).performClick();
		assertSame(window, f.getLayoutParams());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pingjia).getVisibility());
		// The record is written only as the player passes through pause, stop and destroy.
		c.pause().stop().destroy();
		List<BFJLEntity> saved = new DataHelper(ctx).getBFJLList();
		assertEquals(1, saved.size());
		BFJLEntity r = saved.get(0);
		assertEquals(pid + " 函数的概念 75000/300000", r.getProductId() + " " + r.getName() + " " + r.getBofangTime()
				+ "/" + r.getTotleTime());
		// The last play is stamped within a minute of now.
		assertTrue(System.currentTimeMillis() - Long.parseLong(r.getBofangLast()) < 60000);
		ActivityController<MSKCSPBofangActivity> again = open(it);
		// Reopening with the same intent resumes at the saved 75000 and reports it as 00:01:15.
		assertEquals(75000, prepared(again.get()).getCurrentPosition());
		assertEquals("继上次学习时间00:01:15继续学习", ShadowToast.getTextOfLatestToast());
		again.pause().stop().destroy();
	}

	@Test
	public void playbackEndLeavesFullscreenAndErrorsSaySo() throws Exception {
		MSKCSPBofangActivity a = open(bought(false)).get();
		VideoView v = a.findViewById(R.id.shiping_video);
		// The drag puts the video at 150000 ms before completion, and completion puts it back to 0
		// and leaves fullscreen, so jieshao shows again.
		drag(a, 50);
		a.findViewById(R.id.quanp).performClick();
		shadowOf(v).getOnCompletionListener().onCompletion(null);
		assertEquals(0, v.getCurrentPosition());
		assertFalse(v.isPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bofang).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.jieshao).getVisibility());
		assertEquals("00:00:00 / 00:05:00", text(a, R.id.curr_txt));
		// An unknown error and a server death give different toasts, and the server death also
		// hides the play overlay.
		shadowOf(v).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("视频播放出错", ShadowToast.getTextOfLatestToast());
		shadowOf(v).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertEquals("网络异常,无法播放视频请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.bofang).getVisibility());
	}

	@Test
	public void commentOfTenToHundredShowsAsOwnAndASecondIsRefused() throws Exception {
		Intent it = bought(false);
		// Both players are open before anyone comments, so b still shows the comment form after a
		// has commented.
		MSKCSPBofangActivity a = open(it).get(), b = open(it).get();
		ListView list = a.findViewById(R.id.pl_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("4 分", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fenshu)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.wd_pj_layout).getVisibility());
		EditText t = a.findViewById(R.id.edit_pl);
		// The text is trimmed before the length check, which leaves 9 characters, one short of 10.
		t.setText("  太短了，九个字而已  ");
		a.findViewById(R.id.tijiao_pl).performClick();
		assertEquals("请输入10-100个字.", ShadowToast.getTextOfLatestToast());
		((RatingBar) a.findViewById(R.id.rating_xx)).setRating(3);
		// Trimmed, this is 10 characters, the lowest length accepted.
		t.setText("  讲得很清楚，一听就懂  ");
		// the user pauses the video to write, while 王小红 comments too
		tap(a);
		// A second student comments with score 60 between the form being filled and submitted;
		// login() then runs again before the submit.
		String other = login(StubState.EMAIL_STUDENT, StubState.STUDENT_PASSWORD);
		HttpUtil.getOEstimateService(ctx, other).submitEstimate(new Comment().setBizKey("CURRICULUM_ESTIMATE")
				.setOwner(String.valueOf(pid)).setBody("例题再多一些就好了"), 60);
		login();
		// The adapter on screen is kept to prove the reload gives a new one.
		ListAdapter shown = list.getAdapter();
		a.findViewById(R.id.tijiao_pl).performClick();
		waitFor(() -> a.findViewById(R.id.wd_pj_layout).getVisibility() == View.VISIBLE);
		// the reload comes in a new list: the one on screen till then kept its row, the video stays paused
		assertEquals(1, shown.getCount());
		assertFalse(((VideoView) a.findViewById(R.id.shiping_video)).isPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bofang).getVisibility());
		assertEquals("评价成功 ", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.pj_layout).getVisibility());
		assertEquals("讲得很清楚，一听就懂", text(a, R.id.wd_pingl));
		assertEquals("3", text(a, R.id.wd_fensu));
		// The comment time shows as year-month-day hour:minute.
		assertTrue(text(a, R.id.wd_shijian).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// The list now has two rows, the first comment and the other student's, while the user's
		// own comment shows in the wd_ views.
		assertEquals(2, list.getAdapter().getCount());
		// b, opened before, still offers the form; 100 characters (the field's most) pass the check
		((EditText) b.findViewById(R.id.edit_pl)).setText(String.join("", Collections.nCopies(100, "好")));
		b.findViewById(R.id.tijiao_pl).performClick();
		waitFor(() -> "你已评价该视频 ".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anUnreachableServerClosesThePlayerSayingSo() throws Exception {
		Intent it = bought(false);
		// The server stops after the purchase but before the player loads.
		server.stop();
		MSKCSPBofangActivity a = Robolectric.buildActivity(MSKCSPBofangActivity.class, it).setup().get();
		waitFor(a::isFinishing);
		assertEquals("网络不给力，请检查网络连接...", toast());
		assertNull(a.progressDialog);
	}

	@Test
	public void commentsSortNewestFirstKeepingTies() {
		List<EstimateEntity> l = new ArrayList<EstimateEntity>();
		// The second character of each body is its cTime (as a char code), so the order of the
		// bodies shows the sort.
		for (String s : new String[] { "a1", "b3", "c2", "d3" }) {
			EstimateEntity e = new EstimateEntity();
			e.setBody(s);
			e.setcTime(s.charAt(1));
			l.add(e);
		}
		// The activity is only built, not set up, to reach the inner SPBFTask.
		MSKCSPBofangActivity a = Robolectric.buildActivity(MSKCSPBofangActivity.class).get();
		a.new SPBFTask(0).sorftList(l);
		StringBuilder order = new StringBuilder();
		for (EstimateEntity e : l)
			order.append(e.getBody()).append(' ');
		// Newest first, and of the two 3s b3 stays ahead of d3 as in the input, so ties keep their
		// order.
		assertEquals("b3 d3 c2 a1 ", order.toString());
	}

	@Test
	public void screenshotOfDownloadedVideoIsSavedOfOnlineOneRefused() throws Exception {
		Intent it = bought(true);
		File video = download();
		// A frame is registered at 75000000 µs, i.e. 75 s, which is where the 25% drag puts the
		// video.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 75000000L,
				Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
		MSKCSPBofangActivity a = open(it).get();
		assertEquals(video.getPath(), shadowOf((VideoView) a.findViewById(R.id.shiping_video)).getVideoPath());
		drag(a, 25);
		a.findViewById(R.id.jieping).performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), Constant.IMAGE_TEMP_FILE_PATH);
		// The file name is the product id and the position in ms, under IMAGE_TEMP_FILE_PATH in
		// external storage.
		assertTrue(new File(dir, pid + "_75000.jpg").length() > 0);
		assertEquals("图片保存到" + dir.getPath() + "下", ShadowToast.getTextOfLatestToast());
		// The same intent with data_downState false plays online even though the file exists.
		MSKCSPBofangActivity online = open(it.putExtra("data_downState", false)).get();
		drag(online, 25);
		online.findViewById(R.id.jieping).performClick();
		assertEquals("在线视频不支持截屏", ShadowToast.getTextOfLatestToast());
		// The refused screenshot wrote nothing, so the folder still holds only the one file.
		assertEquals(1, dir.list().length);
	}

	@Test
	public void downloadedVideoPlaysOfflineFromItsPositionAndKeepsTheNewOne() throws Exception {
		ActivityController<MSKCSPBofangActivity> online = open(bought(false));
		// 10% is 30000 ms, saved when this player is destroyed.
		drag(online.get(), 10);
		online.pause().stop().destroy();
		File video = download();
		offline();
		Intent it = new Intent(ctx, MSKCSPLXBFActivity.class).putExtra("data_name", "函数的概念").putExtra("data_id", pid)
				.putExtra("data_bftime", new DataHelper(ctx).getBFtime(String.valueOf(pid)));
		ActivityController<MSKCSPLXBFActivity> c = Robolectric.buildActivity(MSKCSPLXBFActivity.class, it).setup();
		MSKCSPLXBFActivity a = c.get();
		assertEquals(video.getPath(), shadowOf((VideoView) a.findViewById(R.id.shiping_video)).getVideoPath());
		MediaPlayer mp = prepared(a);
		assertTrue(mp.isPlaying());
		// Resumes at the saved 30000 and reports it as 00:00:30.
		assertEquals(30000, mp.getCurrentPosition());
		assertEquals("继上次学习时间00:00:30继续学习", ShadowToast.getTextOfLatestToast());
		VideoView v = a.findViewById(R.id.shiping_video);
		tap(a);
		assertFalse(v.isPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bofang).getVisibility());
		tap(a);
		assertTrue(v.isPlaying());
		// 40% is 120000 ms, the position expected in the record.
		drag(a, 40);
		// the screen closes while the timer's next update is queued; the replay counts as the last play
		c.pause().stop();
		// The sleep lets wall time pass, so closed comes after anything stamped before destroy,
		// and the saved last play must be taken at destroy or later.
		Thread.sleep(1500);
		long closed = System.currentTimeMillis();
		c.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The saved position is still the dragged 120000 after the queued update has run.
		assertEquals(120000, new DataHelper(ctx).getBFtime(String.valueOf(pid)));
		assertTrue(Long.parseLong(new DataHelper(ctx).getBFJLList().get(0).getBofangLast()) >= closed);
	}
}
