/*
 * Screen for writing a question, or an answer to an existing question when the caller asks for it,
 * with a chosen subject, text and an optional picture. On start it reads the intent extras, then a
 * background ZXDYTask with command 3 loads the remaining question count, which must be above zero
 * before submitting or picking a picture. A picture from the gallery or the camera is kept as a
 * file path plus a bitmap for preview. On submit, command 0 first uploads that path over HTTP to
 * get a file id, then builds a Question and sends it through the question service. Task results
 * reach the UI thread through mHandler, which shows the count, reports failures or closes the
 * screen.
 */
package com.valbevia.eduapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.util.HttpUtil;
import com.valbevia.eduapp.util.PreferencesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import selverel.any123.api.fs.File;
import selverel.any123.api.identity.User;
import selverel.any123.api.question.Question;
import selverel.any123.api.standard.Grade;
import selverel.any123.api.type.AnyException;
import selverel.any123.api.type.TerminalType;
import selverel.any123.openapi.identity.OIdentityService;
import selverel.any123.openapi.question.OQuestionService;

/**
 * Helpers used here without a definition (getToken, getUid, showProgress, dismissProgress,
 * showToast, showRelogin, myHandler, mContext) come from LoginActivity or its parents; showExit
 * and processData are overridden below.
 */
public class ZXDYTiwenActivity extends LoginActivity implements
		android.view.View.OnClickListener {
	private ImageButton btnFH;// 返回
	private ImageButton btnTj;// 提交
	private ImageView imgTp;// 上传图片
	private ImageView imgZx;// 拍照
	private ImageView imgSC;// 问题图片
	private TextView tiwenNum;// 提问剩余数量
	private TextView timuTxt;// 题目内容
	private TextView titleTxt;//标题
	private EditText neirongTxt;
	private ImageView rmImg;
	private ScrollView timuLayou;
	private Uri photoUri;
	private Bitmap wtBitmap;
	/**
	 * Id of the uploaded picture returned by the upload call; 0 means no attachment, and the
	 * remove button resets it to 0.
	 */
	private long imgId;// 图片id
	/**
	 * -1 when the caller passed no data_quiz_id; sent as the owner only when answering.
	 */
	private int ownerId;//父问题Id
	/**
	 * -1 means no subject is chosen, and submit is refused; otherwise an index 0 to 9 into
	 * Constant.SUBJECT_ARR, matching radio1 to radio10.
	 */
	private int km=-1;
	/**
	 * Stays 0 until command 3 succeeds, so submit and both picture buttons refuse until the count
	 * has loaded.
	 */
	private long leftCount = 0;// 剩余问题
	private boolean tiwenType=false;//true为回答问题，false为提问
	private RadioGroup xuekeRadio;
	private RadioButton ywBtn,sxBtn,yyBtn,wlBtn,hxBtn,swBtn,zzBtn,lsBtn,dlBtn,qtBtn;
	private String title;
	/**
	 * File path of the chosen picture, passed to the task as params[1]; an empty string means no
	 * upload is done.
	 */
	private String imgPath="";
	/**
	 * Set to true once a submit task starts its work and back to false in onPostExecute, so
	 * repeated submit taps do not start a second task meanwhile.
	 */
	private boolean isTiwen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before the layout is built, so a camera result delivered to a recreated
			// activity still knows where the photo was written.
			photoUri = savedInstanceState.getParcelable("photoUri");
		}

		setContentView(R.layout.zxdy_tiwen_home);

		mContext = this;
		initView();
		fillData();
	}

	public void initView() {
		titleTxt = (TextView)findViewById(R.id.title);
		xuekeRadio = (RadioGroup)findViewById(R.id.radioGroup1);
		btnFH = (ImageButton) findViewById(R.id.fanhui);
		btnTj = (ImageButton) findViewById(R.id.tijiao);
		imgTp = (ImageView) findViewById(R.id.dayi_tp);
		imgZx = (ImageView) findViewById(R.id.dayi_xj);
		tiwenNum = (TextView) findViewById(R.id.num);
		timuTxt=(TextView)findViewById(R.id.timu_txt);
		neirongTxt=(EditText)findViewById(R.id.wenti_edit);
		imgSC=(ImageView)findViewById(R.id.wenti_img);
		timuLayou=(ScrollView)findViewById(R.id.timu);
		ywBtn = (RadioButton)findViewById(R.id.radio1);
		sxBtn = (RadioButton)findViewById(R.id.radio2);
		yyBtn = (RadioButton)findViewById(R.id.radio3);
		wlBtn = (RadioButton)findViewById(R.id.radio4);
		hxBtn = (RadioButton)findViewById(R.id.radio5);
		swBtn = (RadioButton)findViewById(R.id.radio6);
		zzBtn = (RadioButton)findViewById(R.id.radio7);
		lsBtn = (RadioButton)findViewById(R.id.radio8);
		dlBtn = (RadioButton)findViewById(R.id.radio9);
		qtBtn = (RadioButton)findViewById(R.id.radio10);
		rmImg=(ImageView)findViewById(R.id.wenti_rm);
		titleTxt.setText("提问");
		btnFH.setVisibility(View.VISIBLE);
		btnTj.setVisibility(View.VISIBLE);
	}

	public void fillData() {
		title = getIntent().getStringExtra("data_title");
		String laiz = getIntent().getStringExtra("data_p");
		km=getIntent().getIntExtra("data_kc", -1);
		ownerId=getIntent().getIntExtra("data_quiz_id", -1);
		System.out.println(km+"============km");
		// Preselects the subject from the extra, which expects the group's child at index km to be
		// that subject's button. The listener is attached afterwards, so km already holds the
		// value and is not changed here.
		if(km!=-1){
			((RadioButton)xuekeRadio.getChildAt(km)).setChecked(true);
		}
		
		// Only the value "daan" switches the screen to answer mode; any other value, including a
		// missing extra, means a new question.
		if("daan".equals(laiz)){
			tiwenType=true;// true为回答
		}else{
			tiwenType=false;// false为提问
		}
		if(title==null){
			timuLayou.setVisibility(View.GONE);
		}else{
			timuLayou.setVisibility(View.VISIBLE);
			timuTxt.setText(Html.fromHtml(title));
		}
		
		btnFH.setOnClickListener(this);
		btnTj.setOnClickListener(this);
		imgTp.setOnClickListener(this);
		imgZx.setOnClickListener(this);
		rmImg.setOnClickListener(this);
		imgSC.setOnClickListener(this);
		// Maps each radio id to the same index used for Constant.SUBJECT_ARR; an unknown id leaves
		// km unchanged.
		xuekeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId ) {
				case R.id.radio1:
					System.out.println("=====yuwen====");
					km = 0;
					break;
				case R.id.radio2:
					km = 1;
					break;
				case R.id.radio3:
					km = 2;
					break;
				case R.id.radio4:
					km = 3;
					break;
				case R.id.radio5:
					km = 4;
					break;
				case R.id.radio6:
					km = 5;
					break;
				case R.id.radio7:
					km = 6;
					break;
				case R.id.radio8:
					km = 7;
					break;
				case R.id.radio9:
					km = 8;
					break;
				case R.id.radio10:
					km = 9;
					break;

				default:
					break;
				}
			}
		});
		showProgress();
		// Command 3 needs only the token as params[0].
		new ZXDYTask(3).execute(getToken());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:// 返回
			// Asks for confirmation only when text has been typed; an empty box closes at once.
			if(!"".equals(neirongTxt.getText().toString().trim())){
			showExit();
			}else{
				finish();
			}
			break;
		case R.id.tijiao:// 提交
			// Checks run in order: subject chosen, remaining count above zero, then non-empty
			// text; the first failing check shows its message and stops.
			if(km==-1){
				showToast("必须选择学科");
				break;
			}
			if (leftCount > 0) {
				if(!"".equals(neirongTxt.getText().toString().trim())){
				showProgress(false);
				if(!isTiwen){
					new ZXDYTask(0).execute(getToken(),imgPath);
				}
				
				break;
				}else{
					showToast("请输入提问内容");
					break;
				}
			}else{showToast("提问次数不足，无法提问");}
			break;
		case R.id.dayi_tp:// 上传图片
			if (leftCount > 0) {
				tpDayi();
			}else{
				showToast("提问次数不足，无法上传图片");
			}
			
			break;
		case R.id.dayi_xj:// 拍照
			if (leftCount > 0) {
				zxDayi();
			}else{
				showToast("提问次数不足，无法上传图片");
			}
			
			break;
		case R.id.wenti_img:
			if(wtBitmap!=null){
			showImage();
			}
			break;
		// Clears the bitmap, preview, id and path together, so a later submit neither uploads nor
		// attaches a picture.
		case R.id.wenti_rm:
			wtBitmap=null;
			imgSC.setImageBitmap(null);
			rmImg.setVisibility(View.GONE);
			imgId=0;
			imgPath="";
			break;
		default:
			break;
		}
	}
	public void showImage(){
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ImageView iv=new ImageView(this);
		iv.setImageBitmap(wtBitmap);
		ab.setView(iv);
		final AlertDialog am=ab.create();
		am.show();
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				am.dismiss();
				
			}
		});
	}

	public void tpDayi() {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.setType("image/*");
		startActivityForResult(getImage, 0);
	}

	public void zxDayi() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();

			// Inserts an empty MediaStore row to get a Uri the camera writes the full photo to;
			// the camera's result intent is then not needed, and case 1 reads this Uri.
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
		} else {
			showToast("内存卡不存在");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for the camera's result, which may come back to a new instance.
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("======" + requestCode + "==========" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Gallery pick: the picture Uri comes from the result intent and replaces photoUri.
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					showToast("选择图片文件出错");
					break;
				}
				photoUri = data.getData();
				Cursor cursor = this.getContentResolver().query(photoUri,
						null, null, null, null);
				// The upload path is read from the _data column of the first row; cursor.getString(2)
				// and getString(3) are read and discarded.
				cursor.moveToFirst();
				imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

				cursor.getString(2);
				cursor.getString(3);
				cursor.close();
				System.out.println(imgPath + "==========");
				
				ContentResolver cr = this.getContentResolver();
				try {

					InputStream in = cr.openInputStream(photoUri);
					wtBitmap = BitmapFactory.decodeStream(in);
					in.close();
					// 将Bitmap设定到ImageView
					imgSC.setImageBitmap(wtBitmap);
				} catch (IOException e) {

				}
				rmImg.setVisibility(View.VISIBLE);
			}
			break;
		// Camera shot: uses photoUri from zxDayi or from the saved state, since the camera wrote
		// the photo there.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				Cursor cursor = this.getContentResolver().query(photoUri,
						null, null, null, null);
				cursor.moveToFirst();
				imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

				cursor.getString(2);
				cursor.getString(3);
				cursor.close();
				System.out.println(imgPath + "==========");
				
				ContentResolver cr = this.getContentResolver();
				try {

					InputStream in = cr.openInputStream(photoUri);
					wtBitmap = BitmapFactory.decodeStream(in);
					in.close();
					// 将Bitmap设定到ImageView
					imgSC.setImageBitmap(wtBitmap);
				} catch (IOException e) {

				}
				rmImg.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void processData() {
		// After a relogin, the remaining count is loaded again.
		super.processData();
		new ZXDYTask(3).execute(getToken());
	}

	class ZXDYTask extends AsyncTask<String, String, Integer> {
		int cmd;

		public ZXDYTask(int cmd) {

			this.cmd = cmd;
		}

		@Override
		protected Integer doInBackground(String... params) {
			int result = 0;
			switch (cmd) {
			case 0:
				if (!HttpUtil.checkNetWork(mContext)) {
					myHandler.sendEmptyMessage(NO_NETWORK);
					break;
				}
				// Marked busy only after the network check, so a missing connection leaves submit
				// available.
				isTiwen = true;
				// Upload happens only when a path was given; otherwise imgId keeps its current
				// value.
				if (params[1] != null&&!"".equals(params[1])) {
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("bizKey",
							"FILESTORE_QUESTION"));
					String userId=String.valueOf(getUid());
					System.out.println(userId+"======uid=====");
					nameValuePair.add(new BasicNameValuePair("id",userId));
					// In answer mode the upload is tied to the parent question id; a new question
					// sends owner "0".
					if (tiwenType) {
						nameValuePair.add(new BasicNameValuePair("owner", String
								.valueOf(ownerId)));
					} else {
						nameValuePair.add(new BasicNameValuePair("owner", "0"));
					}

					nameValuePair.add(new BasicNameValuePair("photo",
							params[1]));
					try {
						String response = HttpUtil.post(Constant.UPLOAD_URL,
								nameValuePair, setCookie(getToken()));
						System.out.println(response+"=======request");
						// getImageId returns 0 on any JSON error; the submit then fails as a
						// failed upload does.
						imgId = getImageId(response);
						if (imgId == 0) {
							result = -1;
							break;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						result=-1;
						break;
					}
					System.out.println(imgId+"=======");
				}
				// A failed upload breaks out above with result -1, so the question is only created
				// after the upload succeeds or when there is no picture.
				try {
					OQuestionService.Iface oQuest = HttpUtil
							.getOQuestionService(mContext, params[0]);
					OIdentityService.Iface oIdent = HttpUtil
							.getOIdentityService(mContext, params[0]);
					
					Question q = new Question();
					String nr = getZYZF(neirongTxt.getText().toString().trim());
					// km was checked against -1 before the task started, so it is a valid index
					// here.
					q.setSubject(Constant.SUBJECT_ARR[km]);
					q.setTitle(neirongTxt.getText().toString().trim());
					// When a question title was passed in, it is put before the escaped text.
					// Example: title "T" and text "a b" give content "T<br/>a&nbsp;b".
					if(title!=null&&!"".equals(title)){
					q.setContent(title+"<br/>"+nr);
					}else{
						q.setContent(nr);
					}
					
					Set<String> set = new HashSet<String>();
					set.add("STUDENT_GRADE");
					Map<String, String> map = oIdent.getUserAttributes(set);
					User user=oIdent.getUser(PreferencesUtil.getUserId(mContext.getSharedPreferences(Constant.SHARE_DATA, Context.MODE_PRIVATE)));
					if(tiwenType){
						q.setBizKey("QUESTION_COURSE");
						q.setOwner(String.valueOf(ownerId));
					}
					
					q.setQuestioner(user.getId());
					q.setCreator(user.getId());
					q.setTerminal(TerminalType.PAD);

					// The user's own grade is used only when the STUDENT_GRADE attribute is
					// present and not "0"; otherwise Grade.G15 is set.
					if (map.get("STUDENT_GRADE") != null
							&& !"0".equals(map.get("STUDENT_GRADE"))) {
						
						q.setGrade(user.getGrade());
					}else{
						q.setGrade(Grade.G15);
					}
					q.setAttributes(null);
					// A non-zero imgId becomes the single attachment of the question.
					if (imgId != 0) {
						File file = new File();
						file.setId(imgId);
						q.setAttachments(Collections.singletonList(file));
					}
					oQuest.submitCreateQuestion(q);
					result = 1;
					break;
				} catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
					break;
				} catch (AnyException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
					break;
				} catch (Exception e) {
					result = -1;
					break;
				}
			case 3:
				OQuestionService.Iface oQuest = HttpUtil.getOQuestionService(
						mContext, params[0]);
				try {
					// On success the count is stored for the handler to show; on failure leftCount
					// keeps its old value.
					leftCount = oQuest.leftQuestionCount();
					result = 30;
					break;
				} catch (Exception e) {
					e.printStackTrace();
					result = -30;
					break;
				}
			default:
				break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			// Clearing isTiwen here on the UI thread lets submit be used again after any result,
			// including failures.
			dismissProgress();
			isTiwen = false;
			// The result code is passed on unchanged as the message's what value; 0 sends nothing.
			switch (result) {
			case 1:
				mHandler.sendEmptyMessage(1);
				break;
			case 30:
				mHandler.sendEmptyMessage(30);
				break;
			case -30:
				mHandler.sendEmptyMessage(-30);
				break;
			case -1:
				mHandler.sendEmptyMessage(-1);
				break;
			case 2:
				mHandler.sendEmptyMessage(2);
				break;
			case 3:
				mHandler.sendEmptyMessage(3);
				break;
			default:
				break;
			}
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("问题提交成功");
				finish();
				break;
			case 2:
				showRelogin();
				break;
			case 3:
				dismissProgress();
				rmImg.setVisibility(View.VISIBLE);
				break;
			// Both the success and failure codes show leftCount; after a failure it still holds
			// its previous value, which is 0 if it never loaded.
			case 30:
				dismissProgress();
				tiwenNum.setText("剩余提问次数：" + leftCount + "次");
				break;
			case -30:
				tiwenNum.setText("剩余提问次数：" + leftCount + "次");
				dismissProgress();
				break;
			case -1:
				dismissProgress();
				showToast("问题提交失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Escapes plain text for HTML content: each space becomes &nbsp;, > and < are replaced, and
	 * newlines become <br/>. Example: "a<b\nc" gives "a&lt;b<br/>c". & is not escaped.
	 */
	public String getZYZF(String text) {
		// Spaces go first and <br/> is added last, so the &nbsp; entities and the inserted break
		// tags are not escaped again by the > and < replacements.
		return text.replace(" ", "&nbsp;").replace(">", "&gt;")
				.replace("<", "&lt;").replace("\n", "<br/>");
	}

	/**
	 * Reads the numeric "id" field of the upload response, for example {"id":42} gives 42; a
	 * missing field or text that is not JSON gives 0.
	 */
	public long getImageId(String json) {
		long id = 0;
		try {
			JSONObject jobject = new JSONObject(json);
			id = jobject.getLong("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Builds a cookie store holding the login token as cookie any123_ut, scoped to the upload host
	 * and path "/", for the upload post call.
	 */
	public CookieStore setCookie(String token) {
		CookieStore cookieStore = new BasicCookieStore();
		BasicClientCookie basicClientCookie = new BasicClientCookie(
				"any123_ut", token);
		basicClientCookie.setDomain(Uri.parse(Constant.UPLOAD_URL).getHost());
		basicClientCookie.setPath("/");
		cookieStore.addCookie(basicClientCookie);
		return cookieStore;
	}

	// 拦截返回键
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		System.out.println(key + "     ===");
		boolean handled;
		// The back key, like the back button, asks before leaving only when text has been typed;
		// other keys get the default handling.
		if (key == KeyEvent.KEYCODE_BACK) {
			if(!"".equals(neirongTxt.getText().toString().trim())){
			showExit();
			handled=true;
			}else{
				handled=super.onKeyDown(key, event);
			}
		} else {
			handled=super.onKeyDown(key, event);
		}
		return handled;

	}
	/**
	 * Confirmation dialog: "确定" closes the screen and drops the typed content, "取消" only closes
	 * the dialog.
	 */
	@Override
	public void showExit(){
		AlertDialog.Builder b=new AlertDialog.Builder(this);
			b.setMessage("返回后数据将会丢失，是否返回?");

			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();

				}
			});
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			b.create().show();
		
		
	}
}
