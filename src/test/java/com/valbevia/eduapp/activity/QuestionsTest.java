/*
 * Exercises the question-and-answer screen against the test server. open() logs in and keeps the
 * token for direct API calls, then builds the activity and waits for its list adapter. To switch
 * lists or subjects, a test clicks a control and waits for a different adapter instance, so each
 * assertion reads the list that click produced. Questions and answers are seeded through the
 * server state and the question API. Writes made by the app, such as the viewed mark, are read
 * back through the same API.
 */
package com.valbevia.eduapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevia.eduapp.AppTestBase;
import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.entity.QuestionEntity;
import com.valbevia.eduapp.util.HttpUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selverel.any123.api.question.Question;
import selverel.any123.api.question.QuestionFetchTypes;
import selverel.any123.api.standard.Subject;

/** Questions and answers (ZXDYActivity): the three lists by subject, the detail, the viewed marks. */
public class QuestionsTest extends AppTestBase {
	/**
	 * Titles of two questions expected in the student's own list; MINE also appears in the hot
	 * list under its knowledge point.
	 */
	static final String MINE = "f(x)=2^x 与 g(x)=log₂x 的图像有什么关系？", OPEN = "为什么汽车刹车时人会向前倾？";
	/**
	 * Session token from login, used for API calls made outside the app.
	 */
	private String token;
	private ZXDYActivity act;
	private ListView list;


	private void open() throws Exception {
		token = login();
		act = Robolectric.buildActivity(ZXDYActivity.class).setup().get();
		list = act.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
	}

	/** Clicks a button or subject and waits for the list it loads. */
	private void reload(int id) {
		// The old adapter is captured before the click; the wait ends only when a different
		// adapter is set, so this relies on the activity installing a new adapter for each load.
		ListAdapter old = list.getAdapter();
		act.findViewById(id).performClick();
		waitFor(() -> list.getAdapter() != old);
	}

	private QuestionEntity item(int i) {
		return (QuestionEntity) list.getAdapter().getItem(i);
	}

	/** The list as "#heading|title|...". */
	private String rows() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			b.append(item(i).getType() == 0 ? "#" + item(i).getName() : item(i).getTitle()).append('|');
		return b.toString();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private View answer(int i) {
		// Answers are the children of an_layout in display order, so answer(0) is the first answer
		// of the question being shown.
		return ((LinearLayout) act.findViewById(R.id.an_layout)).getChildAt(i);
	}

	private static Bitmap bitmap(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// Null when the image holds no bitmap drawable, which is how an answer without a picture
		// is detected.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private String viewed(long id) {
		QuestionFetchTypes all = new QuestionFetchTypes();
		// All fetch types are requested so the attributes map is filled; the mark comes back as
		// the string "true" or "false".
		all.setAll(true);
		try {
			return questions(token).getQuestion(id, all).getAttributes().get("answeredAndViewed");
		} catch (Exception e) {
			// The checked exception is wrapped so viewed() can be used inside a waitFor lambda.
			throw new RuntimeException(e);
		}
	}

	private void assertMarks(int... res) {
		for (int i = 0; i < res.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			Drawable mark = ((ImageView) row.findViewById(R.id.img_status)).getBackground();
			// Marks are compared by the drawable resource the row's background was created from,
			// with the row index as the failure message.
			assertEquals("row " + i, res[i], shadowOf(mark).getCreatedFromResId());
		}
	}

	@Test
	public void hotClassicAndOwnListsBySubjectWithDetail() throws Exception {
		open();
		// hot: mathematics first, knowledge points (the biggest first) with their questions
		assertTrue(rows(), rows().startsWith("#函数的单调性|") && rows().contains("|#反函数|" + MINE + "|"));
		reload(R.id.radio4);
		assertEquals("#牛顿第二定律|质量 2kg 的物体受 10N 合力，加速度多大？|", rows());
		assertEquals("质量 2kg 的物体受 10N 合力，加速度多大？", text(act.getWindow().getDecorView(), R.id.wenti));
		assertEquals("赵老师", text(answer(0), R.id.dati_ren));
		assertEquals("由 F=ma 得 a=F/m=5 m/s²。", text(answer(0), R.id.dati_neirong));
		assertEquals("知识点：   牛顿第二定律  ", text(answer(0), R.id.dati_zsd));
		// one's own, all subjects: the answered one first, shown with its pictures, and marked viewed;
		// a later answer without a picture leaves the picture in its own answer
		for (Question q : questions(token).listStudentQuestions(null, server.state.studentId, null, -1, -1, null).getQuestions())
			if (MINE.equals(q.getTitle()))
				server.state.answerQuestion(q.getId(), server.state.teacherId, "也可以取几个点描出来看看。", null, null);
		reload(R.id.wode_dayi);
		assertEquals(MINE + "|" + OPEN + "|", rows());
		long mine = item(0).getId();
		// Pictures load asynchronously, so both the question's image and the first answer's image
		// are awaited before their sizes are read.
		waitFor(() -> bitmap(act.findViewById(R.id.wt_fj_img)) != null && bitmap(answer(0).findViewById(R.id.da_fj_img)) != null);
		assertEquals(64, bitmap(act.findViewById(R.id.wt_fj_img)).getWidth());
		assertEquals(48, bitmap(answer(0).findViewById(R.id.da_fj_img)).getHeight());
		assertNull(bitmap(answer(1).findViewById(R.id.da_fj_img)));
		// Showing the first question of one's own list sets its viewed attribute on the server.
		waitFor(() -> "true".equals(viewed(mine)));
		reload(R.id.radio4);
		// radio4 filters one's own list to its subject, which leaves only OPEN.
		assertEquals(OPEN + "|", rows());
		// classic: question types of the subject
		reload(R.id.jingdian_dayi);
		assertTrue(rows(), rows().contains("#选择题|") && rows().contains("#解答题|") && rows().contains("#填空题|"));
		reload(R.id.radio1);
		assertEquals("#鉴赏题|“无边落木萧萧下”用了什么修辞？|", rows());
		// a subject without classic questions shows its empty list, with no failure, and stays
		reload(R.id.radio5);
		assertEquals("", rows());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}

	@Test
	public void ownQuestionsSortByStateWithMarksAndTapMarksViewed() throws Exception {
		open();
		// a newest question of one's own, answered with a file that is no picture
		questions(token).submitCreateQuestion(new Question().setSubject(Subject.MATHEMATICS).setTitle("Q3").setContent("Q3"));
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		Files.write(f.toPath(), "notes".getBytes());
		long file = new JSONObject(HttpUtil.post(Constant.UPLOAD_URL + "?any123_ut=" + token,
				Collections.singletonList(new BasicNameValuePair("photo", f.getPath())), null)).getLong("id");
		// The first question in the student's list is taken as Q3, the newest one.
		long q3 = questions(token).listStudentQuestions(null, server.state.studentId, null, -1, -1, null).getQuestions().get(0).getId();
		server.state.answerQuestion(q3, server.state.teacherId, "见附件", file, null);
		reload(R.id.wode_dayi);
		// answered and not viewed first (newest first), then open ones
		assertEquals("Q3|" + MINE + "|" + OPEN + "|", rows());
		// The two answered, unviewed rows share one mark and the open question has another.
		assertMarks(R.drawable.status_luse, R.drawable.status_luse, R.drawable.status_hongse);
		TextView link = answer(0).findViewById(R.id.da_fj);
		assertEquals("notes.txt", link.getText().toString());
		link.performClick();
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The link opens a view intent built from ATTACHMENTS_URL, the store path, the file id and
		// the download flags.
		assertEquals(Constant.ATTACHMENTS_URL + "FILESTORE_QUESTION/" + file + "?dl=true&uin=true", view.getDataString());
		// the first is marked viewed on showing, a tapped one on the tap; viewed ones go last
		long mine = item(1).getId();
		// Q3 is shown first and so gets marked viewed, while MINE stays unviewed until it is
		// tapped.
		waitFor(() -> "true".equals(viewed(q3)));
		assertEquals("false", viewed(mine));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitFor(() -> "true".equals(viewed(mine)));
		reload(R.id.radio0);
		// After the reload the open question leads, and the viewed rows follow with a third mark.
		assertEquals(OPEN + "|Q3|" + MINE + "|", rows());
		assertMarks(R.drawable.status_hongse, R.drawable.status_huise, R.drawable.status_huise);
	}

	@Test
	public void withoutNetworkNoQuestionFormAndBackHome() throws Exception {
		open();
		act.findViewById(R.id.tiwen_1).performClick();
		// Online, the ask button opens the question form.
		assertEquals(ZXDYTiwenActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		offline();
		act.findViewById(R.id.tiwen_1).performClick();
		// Offline, the same button only shows a toast and starts nothing.
		assertEquals("网络不给力，请检查网络连接...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
		act.findViewById(R.id.radio3).performClick();
		waitFor(act::isFinishing);
		// Two toasts in all: one from the ask button and one from the subject switch, which then
		// returns to home.
		assertEquals(2, ShadowToast.shownToastCount());
		Intent home = shadowOf(act).getNextStartedActivity();
		assertNotNull(home);
		assertEquals(EduHomeActivity.class.getName(), home.getComponent().getClassName());
	}
}
