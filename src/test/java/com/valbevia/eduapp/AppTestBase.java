package com.valbevia.eduapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.valbevia.eduapp.util.HttpUtil;
import com.valbevia.eduapp.util.PreferencesUtil;

import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import selverel.any123.api.identity.Credential;
import selverel.any123.api.identity.CredentialType;
import selverel.any123.api.identity.User;
import selverel.any123.openapi.identity.OIdentityService;
import selverel.any123.openapi.question.OQuestionService;
import stubs.StubServer;
import stubs.StubState;

/**
 * Runs each test against a freshly seeded stand-in server on loopback, with Constant's settings
 * pointed at it, as the app on a landscape tablet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		pointAt(server);
	}

	/** Lets the tasks that the screens started, one after another, end while the stand-in is up. */
	@After
	public void stopServer() {
		FutureTask<Void> done = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		waitFor(done::isDone);
		server.stop();
	}

	/** Constant's server settings and the storage folders, as on this device. */
	public static void pointAt(StubServer server) {
		String base = server.baseUrl();
		Constant.IDENTITY_URL = base + StubServer.IDENTITY_PATH;
		Constant.PRODUCT_URL = base + StubServer.PRODUCT_PATH;
		Constant.QUESTION_URL = base + StubServer.QUESTION_PATH;
		Constant.ESTIMATE_URL = base + StubServer.ESTIMATE_PATH;
		Constant.STANDARD_URL = base + StubServer.STANDARD_PATH;
		Constant.ATTACHMENTS_URL = base + StubServer.ATTACHMENTS_PATH;
		Constant.DOWNLOAD_URL = base;
		Constant.UPLOAD_URL = base + StubServer.UPLOAD_PATH;
		String sd = Environment.getExternalStorageDirectory().getPath();
		Constant.IMAGE_FILE_PATH = sd + "/any123/img/";
		Constant.VIDEO_PLAYER_FILE_PATH = sd + "/any123/video/";
		Constant.VIDEO_BAO_DATA_SAVE_PATH = sd + "/any123/save/";
	}

	/** Logs the seed student in and keeps token and profile as the login dialog does. */
	protected String login() throws Exception {
		return login(StubState.STUDENT_MOBILE, StubState.STUDENT_PASSWORD);
	}

	protected String login(String name, String pwd) throws Exception {
		Credential credential = new Credential();
		credential.setType(name.contains("@") ? CredentialType.EMAIL : CredentialType.MOBILE);
		credential.setName(name);
		credential.setValue(pwd);
		String token = identity("").login(credential, 10000000L);
		User user = identity(token).validateTokenWithUser(token);
		SharedPreferences p = prefs();
		PreferencesUtil.saveUser(p.edit(), name, pwd);
		PreferencesUtil.saveToken(p.edit(), token);
		PreferencesUtil.saveUserId(p.edit(), user.getId());
		PreferencesUtil.saveUserInfo(p.edit(), user);
		return token;
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_DATA, Activity.MODE_PRIVATE);
	}

	protected static OIdentityService.Iface identity(String token) {
		return HttpUtil.getOIdentityService(RuntimeEnvironment.getApplication(), token);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The stand-in's question service, called with that token even when the device is offline. */
	protected static OQuestionService.Client questions(String token) throws Exception {
		THttpClient t = new THttpClient(Constant.QUESTION_URL);
		t.setCustomHeader("Cookie", "any123_ut=" + token);
		return new OQuestionService.Client(new TBinaryProtocol(t));
	}

	/** The device loses its network. */
	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not reached in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
