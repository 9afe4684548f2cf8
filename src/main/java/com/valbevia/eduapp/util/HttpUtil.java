package com.valbevia.eduapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valbevia.eduapp.Constant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;

import selverel.any123.openapi.estimate.OEstimateService;
import selverel.any123.openapi.identity.OIdentityService;
import selverel.any123.openapi.product.OProductService;
import selverel.any123.openapi.question.OQuestionService;
import selverel.any123.openapi.standard.OStandardService;

/**
 * Network helpers: the connection check, the Thrift clients of the five services and the
 * multipart upload.
 */
public class HttpUtil {

	/**
	 * Name of the cookie that carries the user token, as in the app's other requests.
	 */
	private static final String TOKEN_COOKIE = "any123_ut";

	/**
	 * Looked up once and used for both the request parts and the response body.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	//判断是否有可用的网络连接
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * The binary protocol over HTTP to the given service URL, with the token as cookie. Null when
	 * there is no network or the URL can't be used, so the callers' NullPointerException catch
	 * takes the "no network" path.
	 */
	private static TProtocol getProtocol(Context context, String url, String token) {
		// No network gives null without building a transport.
		if (!checkNetWork(context)) {
			return null;
		}
		try {
			// The THttpClient constructor throws TTransportException for a URL it can't use, and
			// that also gives null.
			THttpClient transport = new THttpClient(url);
			// Timeouts in milliseconds: 15 s to connect, 30 s to read.
			transport.setConnectTimeout(15000);
			transport.setReadTimeout(30000);
			// A null token still sends the cookie, with an empty value.
			transport.setCustomHeader("Cookie", TOKEN_COOKIE + "=" + (token == null ? "" : token));
			// Each call builds a new transport, so each client returned is separate.
			return new TBinaryProtocol(transport);
		} catch (TTransportException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * All five getters return null in exactly the cases where getProtocol does.
	 */
	public static OIdentityService.Iface getOIdentityService(Context context, String token) {
		TProtocol protocol = getProtocol(context, Constant.IDENTITY_URL, token);
		return protocol == null ? null : new OIdentityService.Client(protocol);
	}

	public static OProductService.Iface getOProductService(Context context, String token) {
		TProtocol protocol = getProtocol(context, Constant.PRODUCT_URL, token);
		return protocol == null ? null : new OProductService.Client(protocol);
	}

	public static OQuestionService.Iface getOQuestionService(Context context, String token) {
		TProtocol protocol = getProtocol(context, Constant.QUESTION_URL, token);
		return protocol == null ? null : new OQuestionService.Client(protocol);
	}

	public static OStandardService.Iface getOStandardService(Context context, String token) {
		TProtocol protocol = getProtocol(context, Constant.STANDARD_URL, token);
		return protocol == null ? null : new OStandardService.Client(protocol);
	}

	public static OEstimateService.Iface getOEstimateService(Context context, String token) {
		TProtocol protocol = getProtocol(context, Constant.ESTIMATE_URL, token);
		return protocol == null ? null : new OEstimateService.Client(protocol);
	}

	/**
	 * Multipart POST: the pair named "photo" holds a local file path and is sent as that file, the
	 * others go as text fields. The cookies of the store go with the request. Returns the response
	 * body; a status other than 2xx throws.
	 */
	public static String post(String url, List<NameValuePair> params, CookieStore cookieStore)
			throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Lays the parts out the way a browser form does.
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(UTF_8);
		ContentType text = ContentType.create("text/plain", UTF_8);
		if (params != null) {
			for (NameValuePair pair : params) {
				// The name is matched exactly and is case-sensitive; every pair named "photo" is
				// sent as a file. A missing file throws before any request is sent.
				if ("photo".equals(pair.getName())) {
					File file = new File(pair.getValue());
					if (!file.isFile()) {
						throw new IOException("no such file: " + pair.getValue());
					}
					builder.addBinaryBody(pair.getName(), file,
							ContentType.APPLICATION_OCTET_STREAM, file.getName());
				} else {
					// A null value is sent as an empty field instead of failing.
					builder.addTextBody(pair.getName(),
							pair.getValue() == null ? "" : pair.getValue(), text);
				}
			}
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		// A new client per call, shut down in finally. Cookies set by the response go into the
		// given store.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			if (cookieStore != null) {
				client.setCookieStore(cookieStore);
			}
			HttpResponse response = client.execute(post);
			// The body is read before the status is checked, so it is consumed even on failure;
			// the exception carries only the code.
			String body = response.getEntity() == null ? ""
					: EntityUtils.toString(response.getEntity(), UTF_8);
			int code = response.getStatusLine().getStatusCode();
			// Only 200..299 is accepted; a redirect status throws too.
			if (code < 200 || code >= 300) {
				throw new IOException("upload failed: HTTP " + code);
			}
			return body;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
