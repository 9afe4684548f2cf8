/*
 * Answers a bought paper's quizzes on QHLXDaTiActivity and checks the results on QHLXDaAnActivity.
 * openPaper records a purchase an hour ahead, builds the activity with the extras practice sends
 * and waits for the answer area. Answers live in the activity's static answer map, keyed by quiz
 * id, next to the static quizList; answers() reads both, so state outlives a single activity
 * instance. Finishing goes through the confirm dialog's positive button, and the main looper is
 * idled before the results intent is read.
 */
package com.valbevia.eduapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valbevia.eduapp.AppTestBase;
import com.valbevia.eduapp.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Answering a bought paper's quizzes (QHLXDaTiActivity) and its results (QHLXDaAnActivity). */
public class QuizTest extends AppTestBase {
	/**
	 * Kept so tests can run pause, stop, restart and resume on the same instance.
	 */
	private ActivityController<QHLXDaTiActivity> ctl;
	private QHLXDaTiActivity a;

	/** Buys the paper and opens it from practice's intent. */
	private void openPaper(long paper) throws Exception {
		login();
		server.state.recordPurchase(server.state.studentId, paper, System.currentTimeMillis() + 3600 * 1000L);
		Intent i = new Intent().putExtra("data", paper).putExtra("data_kc", 1)
				.putExtra("data_name", "函数的概念");
		ctl = Robolectric.buildActivity(QHLXDaTiActivity.class, i).setup();
		a = ctl.get();
		// re_dati turns visible once the quizzes are loaded; reading before that would see an
		// empty screen.
		waitFor(() -> a.findViewById(R.id.re_dati).getVisibility() == View.VISIBLE);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++)
			a.findViewById(id).performClick();
	}

	/** Finishes on the last quiz and confirms: the results screen's intent. */
	private Intent finishPaper() {
		click(R.id.btn_next, 1);
		// Idling the main looper runs work posted by the confirm, so the results activity is
		// started before its intent is taken.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Each quiz type's input, answers kept going back and forth, finish opens the results. */
	@Test
	public void answerEachTypeBackAndForthAndFinish() throws Exception {
		openPaper(server.state.quizProductId);
		assertEquals("答案: (单选题)", text(R.id.tip));
		click(R.id.da_b, 1);
		assertEquals("B", text(R.id.txt_daan));
		click(R.id.btn_next, 1);
		assertEquals("答案: (多选题)", text(R.id.tip));
		assertEquals(View.VISIBLE, a.findViewById(R.id.duoxuan_da).getVisibility());
		click(R.id.duoxuan_c, 1);
		// Multiple-choice letters come out sorted whatever the tap order: C then A gives "A,C".
		click(R.id.duoxuan_a, 1);
		assertEquals("A,C", text(R.id.txt_daan));
		// leaving the app and coming back keeps the question and the answers
		ctl.pause().stop().restart().resume();
		assertEquals("答案: (多选题)", text(R.id.tip));
		assertEquals("A,C", text(R.id.txt_daan));
		click(R.id.btn_next, 1);
		assertEquals("答案: (是非题)", text(R.id.tip));
		click(R.id.dui_a, 1);
		// Two nexts skip the fill-in quiz and land on the question-and-answer quiz.
		click(R.id.btn_next, 2);
		assertEquals("答案: (问答题)", text(R.id.tip));
		((TextView) a.findViewById(R.id.tikong_edit)).setText("三要素");
		// back on the skipped fill-in, the later answer's text isn't in the input
		click(R.id.btn_pre, 1);
		assertEquals("答案: (填空题)", text(R.id.tip));
		assertEquals("", text(R.id.tikong_edit));
		((TextView) a.findViewById(R.id.tikong_edit)).setText("x≥1");
		// Two nexts pass the question-and-answer quiz; on the last quiz the next button reads
		// finish.
		click(R.id.btn_next, 2);
		assertEquals("答案: (综合题)", text(R.id.tip));
		assertEquals("完  成", text(R.id.btn_next));

		// Going back restores each type's input from the stored answers: typed text, selected
		// boxes, the checked radio button.
		click(R.id.btn_pre, 2);
		assertEquals("x≥1", text(R.id.tikong_edit));
		click(R.id.btn_pre, 2);
		assertTrue(a.findViewById(R.id.duoxuan_a).isSelected() && a.findViewById(R.id.duoxuan_c).isSelected());
		assertFalse(a.findViewById(R.id.duoxuan_b).isSelected());
		assertEquals("A,C", text(R.id.txt_daan));
		click(R.id.btn_pre, 1);
		assertTrue(((CompoundButton) a.findViewById(R.id.da_b)).isChecked());
		click(R.id.btn_next, 2);
		assertEquals("对", text(R.id.txt_daan));
		click(R.id.btn_next, 3);
		((TextView) a.findViewById(R.id.tikong_edit)).setText("0");
		// finish, cancel, finish again: the last answer stays
		click(R.id.btn_next, 1);
		// Cancelling keeps the last quiz showing with its typed answer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("0", text(R.id.tikong_edit));

		Intent results = finishPaper();
		assertEquals(QHLXDaAnActivity.class.getName(), results.getComponent().getClassName());
		assertEquals(1, results.getIntExtra("data_kc", -1));
		// Answers in quiz order, including the fill-in answer typed after skipping it.
		assertEquals(Arrays.asList("B", "A,C", "对", "x≥1", "三要素", "0"), Arrays.asList(answers()));
	}

	/** A paper of one quiz: its first question is the last, and finishing it offers the results. */
	@Test
	public void paperOfOneQuizFinishes() throws Exception {
		openPaper(server.state.oneQuizProductId);
		// With one quiz, the next button reads finish at once.
		assertEquals("完  成", text(R.id.btn_next));
		click(R.id.da_b, 1);
		assertEquals(QHLXDaAnActivity.class.getName(), finishPaper().getComponent().getClassName());
		assertEquals(Arrays.asList("B"), Arrays.asList(answers()));
	}

	private String[] answers() {
		// Looks up each quiz id in the static map; a quiz with no answer gives null.
		String[] out = new String[QHLXDaTiActivity.quizList.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = QHLXDaTiActivity.answer.get(QHLXDaTiActivity.quizList.get(i).getId());
		return out;
	}

	/** Right and wrong per quiz, asking about a quiz (refused offline), redo starts over. */
	@Test
	public void resultsMarkEachQuizAskAboutOneAndRedo() throws Exception {
		openPaper(server.state.quizProductId);
		click(R.id.da_a, 1);
		click(R.id.btn_next, 1);
		click(R.id.duoxuan_a, 1);
		click(R.id.duoxuan_c, 1);
		click(R.id.btn_next, 1);
		click(R.id.dui_a, 1);
		click(R.id.btn_next, 1);
		((TextView) a.findViewById(R.id.tikong_edit)).setText("x≥1");
		click(R.id.btn_next, 2);
		QHLXDaAnActivity r = Robolectric.buildActivity(QHLXDaAnActivity.class, finishPaper()).setup().get();

		ListView l = r.findViewById(R.id.listView);
		assertEquals(6, l.getAdapter().getCount());
		// The first answer A is wrong against B. Marks are checked for the first three rows only,
		// the rest have the mark hidden, and right answers are compared for the first four.
		String[] mine = { "A", "A,C", "对", "x≥1", "", "" }, right = { "B", "A,C", "对", "x≥1" };
		int[] mark = { R.drawable.cuohao, R.drawable.duihao, R.drawable.duihao };
		View[] rows = new View[6];
		for (int i = 0; i < 6; i++) {
			rows[i] = l.getAdapter().getView(i, null, l);
			assertEquals(mine[i], ((TextView) rows[i].findViewById(R.id.txt_daan)).getText().toString());
			View m = rows[i].findViewById(R.id.answer_);
			if (i < 3)
				assertEquals(mark[i], shadowOf(m.getBackground()).getCreatedFromResId());
			else
				assertEquals(View.GONE, m.getVisibility());
			if (i < 4)
				assertEquals(right[i], ((TextView) rows[i].findViewById(R.id.txt_true_da)).getText().toString());
		}

		rows[1].findViewById(R.id.btn_tiwen).performClick();
		Intent ask = shadowOf(r).getNextStartedActivity();
		assertEquals(ZXDYTiwenActivity.class.getName(), ask.getComponent().getClassName());
		// Asking passes the quiz id, its question HTML as the title, "daan" as data_p and the
		// subject index.
		assertEquals(QHLXDaTiActivity.quizList.get(1).getId(), ask.getIntExtra("data_quiz_id", -1));
		assertEquals(QHLXDaTiActivity.quizList.get(1).getQuestion().getHtml(), ask.getStringExtra("data_title"));
		assertEquals("daan", ask.getStringExtra("data_p"));
		assertEquals(1, ask.getIntExtra("data_kc", -1));
		offline();
		rows[1].findViewById(R.id.btn_tiwen).performClick();
		assertEquals("网络不给力，请检查网络连接...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(r).getNextStartedActivity());

		// Redo finishes the results screen; resuming the paper activity should show a fresh start:
		// empty answer map, first quiz, no selection, previous button selected.
		r.findViewById(R.id.btn_chongzuo).performClick();
		assertTrue(r.isFinishing());
		ctl.pause().stop().restart().resume();
		assertTrue(QHLXDaTiActivity.answer.isEmpty());
		assertEquals("答案: (单选题)", text(R.id.tip));
		assertEquals("", text(R.id.txt_daan));
		assertEquals(View.NO_ID, ((RadioGroup) a.findViewById(R.id.danxuan_da)).getCheckedRadioButtonId());
		assertEquals("下一题  >", text(R.id.btn_next));
		assertTrue(a.findViewById(R.id.btn_pre).isSelected());
		// the second pass still marks a right true/false answer right
		click(R.id.btn_next, 2);
		click(R.id.dui_a, 1);
		click(R.id.btn_next, 3);
		r = Robolectric.buildActivity(QHLXDaAnActivity.class, finishPaper()).setup().get();
		l = r.findViewById(R.id.listView);
		assertEquals(R.drawable.duihao, shadowOf(l.getAdapter().getView(2, null, l).findViewById(R.id.answer_).getBackground()).getCreatedFromResId());
	}
}
