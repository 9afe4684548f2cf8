package com.valbevia.eduapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevia.eduapp.AppTestBase;
import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A subject's packs (MSKCBaoActivity), online and from the offline cache. */
public class CoursePacksTest extends AppTestBase {
	/** Indexes of km_array_tip / Constant.SUBJECT_ARR. */
	private static final int MATH = 1, ENGLISH = 2;

	private static MSKCBaoActivity open(int subject) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MSKCBaoActivity.class).putExtra("data", subject);
		return Robolectric.buildActivity(MSKCBaoActivity.class, i).setup().get();
	}

	private static ListView list(MSKCBaoActivity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** The packs the rows show, three to a row: "name count". */
	private static List<String> packs(MSKCBaoActivity a) {
		waitFor(() -> list(a).getChildCount() == list(a).getAdapter().getCount());
		int[][] ids = { { R.id.txt1, R.id.txt_1 }, { R.id.txt2, R.id.txt_2 }, { R.id.txt3, R.id.txt_3 } };
		List<String> out = new ArrayList<String>();
		for (int r = 0; r < list(a).getChildCount(); r++)
			for (int[] slot : ids) {
				TextView name = (TextView) list(a).getChildAt(r).findViewById(slot[0]);
				if (name.getVisibility() == View.VISIBLE)
					out.add(name.getText() + " " + ((TextView) list(a).getChildAt(r).findViewById(slot[1])).getText());
			}
		return out;
	}

	@Test
	public void packsNewestFirstThenSameFromCacheOffline() throws Exception {
		login();
		MSKCBaoActivity a = open(MATH);
		waitFor(() -> list(a).getAdapter() != null);
		List<String> shown = packs(a);
		assertEquals("[高一数学·函数 (共3讲), 高二数学·数列 (共2讲)]", shown.toString());
		assertEquals("数学", ((TextView) a.findViewById(R.id.txt_kc)).getText().toString());
		// a tap on a pack opens its videos
		list(a).getChildAt(0).findViewById(R.id.img2).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MSKCListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("高二数学·数列", next.getStringExtra("data_name"));

		// the list was cached under the subject's index; offline it is read from there
		assertTrue(new File(Constant.VIDEO_BAO_DATA_SAVE_PATH, MATH + "/" + MATH).isFile());
		server.stop();
		offline();
		assertEquals(shown, packs(open(MATH)));
	}

	/** No network: the cache of another subject isn't shown, and an unreachable server closes the screen. */
	@Test
	public void noCacheOrUnreachableServer() throws Exception {
		login();
		waitFor(() -> list(open(MATH)).getAdapter() != null);
		server.stop();
		// the server is gone while the device has a network
		MSKCBaoActivity gone = open(ENGLISH);
		waitFor(() -> gone.isFinishing());
		assertEquals("网络不给力，请检查网络连接...", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Constant.VIDEO_BAO_DATA_SAVE_PATH, ENGLISH + "/" + ENGLISH).exists());
		offline();
		MSKCBaoActivity english = open(ENGLISH);
		assertEquals(0, list(english).getAdapter().getCount());
		assertFalse(english.isFinishing());
	}
}
