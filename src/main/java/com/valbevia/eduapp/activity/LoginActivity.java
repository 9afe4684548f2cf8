/*
 * Base activity for screens that need a login: it reads a saved token from shared preferences and,
 * when none is stored, shows a login dialog whose button runs LoginTask off the main thread.
 * LoginTask picks an email or mobile credential type, logs in for a token, then fetches the user
 * for that token; on success its onPostExecute stores name, password, token, user id and user info
 * in preferences and posts a code to myHandler. myHandler turns each result code into a UI
 * reaction, and on success calls processData, which is empty here, as are onDoData and sendMsg, so
 * a subclass decides what follows. The fields dialog and progressDialog are shared between these
 * paths so later steps can close what earlier steps opened.
 */
package com.valbevia.eduapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.util.HttpUtil;
import com.valbevia.eduapp.util.PreferencesUtil;

import selverel.any123.api.identity.Credential;
import selverel.any123.api.identity.CredentialType;
import selverel.any123.api.identity.User;
import selverel.any123.api.type.AnyException;

public class LoginActivity extends FragmentActivity {
	/**
	 * Token read by checkToken; LoginTask keeps its own separate token field.
	 */
	String token;
	/**
	 * Written by LoginTask on its background thread, then read and saved in onPostExecute.
	 */
	User user;
	/**
	 * Login dialog built by showLogin; myHandler checks it to choose between a toast and reopening
	 * the dialog.
	 */
	Dialog dialog;
	/**
	 * Compared against three activity classes in reLogin and passed to checkCurrActivity.
	 */
	public Context mContext;
	/**
	 * Codes used both as LoginTask results and as myHandler msg.what values; a
	 * USERNAME_PASSWORD_EXIST result is forwarded to the handler as USERNAME_PASSWORD_WRONG.
	 */
	public static final int LOGIN_SUCCESS = 0;
	public static final int USERNAME_PASSWORD_EXIST = 1;
	public static final int MUST_LOGIN = -100;
	public static final int TOKE_IS_OUT_SERVICE = 2;
	public static final int ACCOUNT_IS_LOGIN_OTHER = -200;
	public static final int SYSTEM_EXCEPTION = -1;
	public static final int NO_NETWORK = 3;
	public static final int USERNAME_PASSWORD_NO_NULL = 4;
	public static final int USERNAME_PASSWORD_WRONG = 5;
	//处理登录成功后的数据
	public static final int ON_DO_DATA = 6;
	
	
	/**
	 * Expects params[0] as user name and params[1] as password; every caller shown passes exactly
	 * two strings.
	 */
	class LoginTask extends AsyncTask<String, String, Integer>{
		
		String token = "";
		String name = "";
		String pwd = "";

		@Override
		protected Integer doInBackground(String... params) {
			
			Integer reslut = LOGIN_SUCCESS;
			name = params[0];
			pwd = params[1];
			try {
				Credential credential = new Credential();
				if(params[0].contains("@")){
					credential.setType(CredentialType.EMAIL);
				}else{
					credential.setType(CredentialType.MOBILE);
				}
				credential.setName(name);
				credential.setValue(pwd);
				// Login runs on a service built with an empty token; the token it returns then
				// builds the second service that validates it and returns the user.
				token = HttpUtil.getOIdentityService(LoginActivity.this, "").login(credential, 10000000L);
				// A failure here reports SYSTEM_EXCEPTION even though login itself succeeded, so
				// nothing gets saved.
				try {
					user = HttpUtil.getOIdentityService(LoginActivity.this, token).validateTokenWithUser(token);
				} catch (Exception e) {
					e.printStackTrace();
					reslut = SYSTEM_EXCEPTION;
				}
				System.out.println(user+"--------");
				
			} catch (AnyException e) {
				e.printStackTrace();
				System.out.println(e.getCode());
				reslut = USERNAME_PASSWORD_EXIST;
			} catch (Exception e) {
				e.printStackTrace();
				reslut = SYSTEM_EXCEPTION;
			}
			return reslut;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before any outcome is handled.
			dismissProgress();
			// Only three codes can arrive; SYSTEM_EXCEPTION goes to sendMsg, which is empty in
			// this class.
			switch (result) {
			case LOGIN_SUCCESS:
				// Each save gets a fresh editor on the same preferences file.
				PreferencesUtil.saveUser(getSharedPreferences(Constant.SHARE_DATA, Activity.MODE_PRIVATE).edit(), name, pwd);
				PreferencesUtil.saveToken(getSharedPreferences(Constant.SHARE_DATA, Activity.MODE_PRIVATE).edit(), token);
				PreferencesUtil.saveUserId(getSharedPreferences(Constant.SHARE_DATA, Activity.MODE_PRIVATE).edit(), user.getId());
				PreferencesUtil.saveUserInfo(getSharedPreferences(Constant.SHARE_DATA, Activity.MODE_PRIVATE).edit(), user);
				myHandler.sendEmptyMessage(LOGIN_SUCCESS);
				break;
			case SYSTEM_EXCEPTION:
				sendMsg(SYSTEM_EXCEPTION);
				break;
			case USERNAME_PASSWORD_EXIST:
				myHandler.sendEmptyMessage(USERNAME_PASSWORD_WRONG);
				break;
			}
		}
		
		
	}
	
	public ProgressDialog progressDialog = null;
	/**
	 * Built without a looper argument, so it is bound to the thread that creates the activity and
	 * runs its cases there.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				showToast("登录成功");
				// A login started by reLogin or showRelogin may have no dialog to close.
				if(dialog!=null){
					dialog.dismiss();
				}
				processData();
				break;
			case ON_DO_DATA:
				onDoData();
				break;
			case USERNAME_PASSWORD_EXIST:
				System.out.println("====未登录=====");
				showLogin();
				break;
			case USERNAME_PASSWORD_NO_NULL:
				showToast("用户名和密码不能为空...");
				break;
			case USERNAME_PASSWORD_WRONG:
				// With the dialog open, wrong credentials only show a toast; with none showing, as
				// after a background relogin, the dialog opens so the user can type new ones.
				if(dialog!=null && dialog.isShowing()){
					showToast("用户名或密码错误...");
				}else{
					showLogin();
				}
				break;
			case TOKE_IS_OUT_SERVICE:
				System.out.println("====token 失效=====");
				reLogin();
				break;
			case MUST_LOGIN:
				reLogin();
				break;
			// Shows a toast, drops the progress dialog, then leaves this screen through
			// checkCurrActivity.
			case NO_NETWORK:
				System.out.println("====没网络=====");
				showToast("网络不给力，请检查网络连接...");
				dismissProgress();
				checkCurrActivity(mContext);
				break;
			// This code is received but triggers nothing.
			case SYSTEM_EXCEPTION:
				
				break;

			}
		};
	};

	/**
	 * The argument is not read; like the overload below, the dialog is created only while
	 * progressDialog is null, so repeated calls do nothing.
	 */
	public void showProgress(boolean isCancel) {
		if(progressDialog==null){
			// The call asks for a cancelable dialog, but setCancelable(false) then stops the back
			// key from dismissing it.
			progressDialog = ProgressDialog.show(this, "", "正在加载数据,请稍后...", true, true);
			progressDialog.setCancelable(false);
		}
	}

	public void showProgress() {
		if(progressDialog==null){
			progressDialog = ProgressDialog.show(this, "", "正在加载数据,请稍后...", true, true);
			progressDialog.setCancelable(false);
		}
	}
	
	/**
	 * Clearing the field lets the next showProgress build a new dialog.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * A missing or empty token opens the login dialog through the handler; otherwise processData
	 * runs directly on the caller's thread.
	 */
	public void checkToken() {
		token = PreferencesUtil.getToken(getSharedPreferences(Constant.SHARE_DATA,
				Activity.MODE_PRIVATE));
		// Logs only whether a token exists, printing "***" instead of its value.
		System.out.println("token======"+(token == null || "".equals(token) ? "" : "***"));
		if (token == null || "".equals(token)) {
			myHandler.sendEmptyMessage(USERNAME_PASSWORD_EXIST);
		} else {
			processData();
		}
	}
	
	public String getToken(){
		return PreferencesUtil.getToken(getSharedPreferences(Constant.SHARE_DATA,
				Activity.MODE_PRIVATE));
	}
	
	public String getPwd(){
		return PreferencesUtil.getPassword(getSharedPreferences(Constant.SHARE_DATA,
				Activity.MODE_PRIVATE));
	}
	
	public long getUid(){
		return PreferencesUtil.getUserId(getSharedPreferences(Constant.SHARE_DATA,
				Activity.MODE_PRIVATE));
	}

	public void processData() {
		
	}
	
	public void onDoData() {
		
	}
	
	/**
	 * For the three activity classes below, the stored name and password are re-sent without
	 * asking; elsewhere the user confirms first through showRelogin.
	 */
	public void reLogin() {
		if(SZActivity.class.isInstance(mContext)||ZXDYActivity.class.isInstance(mContext)||
				QHLXActivity.class.isInstance(mContext)){
			new LoginTask().execute(
					PreferencesUtil.getUserName(getSharedPreferences(Constant.SHARE_DATA,
							Activity.MODE_PRIVATE)),
					PreferencesUtil.getPassword(getSharedPreferences(Constant.SHARE_DATA,
							Activity.MODE_PRIVATE)));
		}else{
			showRelogin();
		}
	}
	
	public void sendMsg(int msgCode){
	}
	

	/**
	 * Builds the login dialog from R.layout.login, pre-filled with the stored name and password.
	 */
	public void showLogin() {
		dialog = new Dialog(this);
		dialog.show();
		LayoutInflater inflater = LayoutInflater.from(this);
		final View textEntryView = inflater.inflate(R.layout.login, null);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(textEntryView);
		final EditText nameEdit = (EditText) textEntryView
				.findViewById(R.id.name);
		final EditText pwdEdit = (EditText) textEntryView
				.findViewById(R.id.password);
		nameEdit.setText(PreferencesUtil.getUserName(getSharedPreferences(Constant.SHARE_DATA,
				Activity.MODE_PRIVATE)));
		pwdEdit.setText(PreferencesUtil.getPassword(getSharedPreferences(Constant.SHARE_DATA,
				Activity.MODE_PRIVATE)));
		Button btn = (Button) textEntryView.findViewById(R.id.login_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed fields are checked in order, name then password, and the network is
				// checked before any task starts.
				String name = nameEdit.getText().toString().trim();
				String pwd = pwdEdit.getText().toString().trim();
				if("".equals(name)){
					showToast("请输入用户名...");
				}else if("".equals(pwd)){
					showToast("请输入密码...");
				}else{
					if (HttpUtil.checkNetWork(LoginActivity.this)) {
						showProgress();
						new LoginTask().execute(
								name,
								pwd);
					} else {
						showToast("网络不给力，请检查网络连接...");
					}
				}
				
			}
		});
		Button reg = (Button) textEntryView.findViewById(R.id.btn_reg);
		reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("===开始注册===");
				Uri uri = Uri.parse("http://i.any123.com/register");
				Intent it = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
			}
		});
		// Closing sends the user to EduHomeActivity and finishes this activity.
		ImageView close = (ImageView) textEntryView.findViewById(R.id.colse_btn);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				loginFailed(LoginActivity.this);
				finish();
			}
		});
		
		// Fixed width and height in pixels; outside touches do not close it and the back key is
		// consumed unless it is a repeat, so only its buttons leave it.
		dialog.getWindow().setLayout(774, 532);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true; 
				} else {
					return false;
				}
			}
		});
	}
	
	public void showToast(String str){
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing EduHomeActivity in the task.
	 */
	public void loginFailed(Context context){
		Intent intent = new Intent(context,
				EduHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	public void showExit() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("退出");
		b.setMessage("你确定退出应用?");

		b.setPositiveButton("确定", (new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ends the app by killing its own process.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				finish();
			}
		}));

		b.setNegativeButton("取消", (new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}));
		b.create().show();
	}
	
	/**
	 * Offers only a re-login button, which re-sends the stored credentials through LoginTask
	 * without a progress dialog; cancelling does nothing.
	 */
	public void showRelogin(){
		
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage("您的账号在另一地点登录，您被迫下线；\n 如果这不是您本人的操作，那么您的账号密码很可能已经泄露.");

		b.setPositiveButton("重新登录", (new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new LoginTask().execute(
						PreferencesUtil.getUserName(getSharedPreferences(Constant.SHARE_DATA,
								Activity.MODE_PRIVATE)),
						PreferencesUtil.getPassword(getSharedPreferences(Constant.SHARE_DATA,
								Activity.MODE_PRIVATE)));
			}
		}));
		
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		b.create().show();
	}
	
	/**
	 * For the three listed classes, EduHomeActivity is opened before finishing; any other activity
	 * just finishes.
	 */
	public void checkCurrActivity(Context context) {
		if(SZActivity.class.isInstance(context)||ZXDYActivity.class.isInstance(context)||
				QHLXActivity.class.isInstance(context)){
			Intent intent = new Intent(context,
					EduHomeActivity.class);
			context.startActivity(intent);
			finish();
		}else{
			finish();
		}
    }
}
