package com.valbevia.eduapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valbevia.eduapp.AppTestBase;
import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import selverel.any123.api.question.Question;
import selverel.any123.api.question.QuestionFetchTypes;
import selverel.any123.api.standard.Subject;

/** Asking a question (ZXDYTiwenActivity): subject and text, a picture uploaded with it, the allowance. */
public class AskQuestionTest extends AppTestBase {
	private String token;
	private ZXDYTiwenActivity act;
	private ActivityController<ZXDYTiwenActivity> form;


	/** Opens the form as the questions screen does and waits for the allowance. */
	private TextView open() {
		form = Robolectric.buildActivity(ZXDYTiwenActivity.class, new Intent().putExtra("data_p", "zxdy")).setup();
		act = form.get();
		TextView num = act.findViewById(R.id.num);
		waitFor(() -> num.length() > 0);
		return num;
	}

	/** Picks a subject and types the question. */
	private void fill(String text) {
		((RadioButton) act.findViewById(R.id.radio2)).setChecked(true);
		((EditText) act.findViewById(R.id.wenti_edit)).setText(text);
	}

	private void click(int id, String toast) {
		act.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Types the question and submits it: the form says so and leaves, and it is stored first. */
	private Question ask(String text) throws Exception {
		fill(text);
		act.findViewById(R.id.tijiao).performClick();
		waitFor(act::isFinishing);
		assertEquals("问题提交成功", ShadowToast.getTextOfLatestToast());
		Question q = own().get(0);
		assertEquals(text, q.getTitle());
		return q;
	}

	private List<Question> own() throws Exception {
		QuestionFetchTypes all = new QuestionFetchTypes();
		all.setAll(true);
		return questions(token).listStudentQuestions(null, server.state.studentId, null, -1, -1, all).getQuestions();
	}

	@Test
	public void askWithPictureUploadsItAndCountsDown() throws Exception {
		token = login();
		assertEquals("剩余提问次数：5次", open().getText().toString());
		click(R.id.tijiao, "必须选择学科");
		fill("");
		click(R.id.tijiao, "请输入提问内容");
		// a photo: the camera writes it where the form asked, into the row it made in the media store
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		act.findViewById(R.id.dayi_xj).performClick();
		IntentForResult shot = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// the system makes the form anew while the camera is open
		act = form.recreate().get();
		waitFor(() -> ((TextView) act.findViewById(R.id.num)).length() > 0);
		byte[] photo = picture(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(act).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, act.findViewById(R.id.wenti_rm).getVisibility());
		assertEquals(8, ((BitmapDrawable) ((ImageView) act.findViewById(R.id.wenti_img)).getDrawable()).getBitmap().getWidth());
		Question q = ask("对数函数的定义域怎么求？");
		assertEquals(Subject.MATHEMATICS, q.getSubject());
		URL stored = new URL(Constant.ATTACHMENTS_URL + q.getAttachments().get(0).getBizKey() + "/" + q.getAttachments().get(0).getId());
		assertArrayEquals(photo, stored.openStream().readAllBytes());
		assertEquals("剩余提问次数：4次", open().getText().toString());
	}

	/** The picture of a media store row: its file, where the row says, and its content. */
	private byte[] picture(Uri row) throws Exception {
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", photo);
		try (Cursor c = act.getContentResolver().query(row, new String[] { "_data" }, null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(0));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), photo.toByteArray());
		}
		shadowOf(act.getContentResolver()).registerInputStream(row, new ByteArrayInputStream(photo.toByteArray()));
		return photo.toByteArray();
	}

	@Test
	public void pictureRemovedBeforeSubmitIsNotSent() throws Exception {
		token = login();
		open();
		act.findViewById(R.id.dayi_tp).performClick();
		IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri row = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		picture(row);
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));
		assertEquals(View.VISIBLE, act.findViewById(R.id.wenti_rm).getVisibility());
		act.findViewById(R.id.wenti_rm).performClick();
		Question q = ask("图删掉了，只问文字");
		assertTrue(q.getAttachments() == null || q.getAttachments().isEmpty());
	}

	@Test
	public void pictureFromAGalleryAppIsSent() throws Exception {
		token = login();
		open();
		act.findViewById(R.id.dayi_tp).performClick();
		IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		// a gallery app's own row for a stored picture: the file's path is its third column
		Uri stored = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		byte[] photo = picture(stored);
		Uri row = Uri.parse("content://gallery/1");
		ShadowContentResolver.registerProviderInternal("gallery", new ContentProvider() {
			@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				return act.getContentResolver().query(stored, new String[] { "_id", "_display_name", "_data", "mime_type" }, null, null, null);
			}
			@Override public boolean onCreate() { return true; }
			@Override public String getType(Uri u) { return "image/png"; }
			@Override public Uri insert(Uri u, ContentValues v) { return null; }
			@Override public int delete(Uri u, String s, String[] a) { return 0; }
			@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		shadowOf(act.getContentResolver()).registerInputStream(row, new ByteArrayInputStream(photo));
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));
		Question q = ask("这张图里的题怎么做？");
		URL sent = new URL(Constant.ATTACHMENTS_URL + q.getAttachments().get(0).getBizKey() + "/" + q.getAttachments().get(0).getId());
		assertArrayEquals(photo, sent.openStream().readAllBytes());
	}

	@Test
	public void noAllowanceLeftRefusesQuestionAndPictures() throws Exception {
		token = login();
		server.state.setQuestionAllowance(server.state.studentId, 0);
		assertEquals("剩余提问次数：0次", open().getText().toString());
		fill("还能提问吗？");
		click(R.id.tijiao, "提问次数不足，无法提问");
		click(R.id.dayi_tp, "提问次数不足，无法上传图片");
		click(R.id.dayi_xj, "提问次数不足，无法上传图片");
		assertNull(shadowOf(act).getNextStartedActivityForResult());
		assertEquals(2, own().size());
	}

	@Test
	public void withoutNetworkNothingIsAsked() throws Exception {
		token = login();
		open();
		fill("断网时的提问");
		offline();
		act.findViewById(R.id.tijiao).performClick();
		waitFor(act::isFinishing);
		assertEquals("网络不给力，请检查网络连接...", ShadowToast.getTextOfLatestToast());
		assertEquals(2, own().size());
		assertEquals(5, questions(token).leftQuestionCount());
		// the allowance can't be loaded: none to ask with
		assertEquals("剩余提问次数：0次", open().getText().toString());
	}
}
