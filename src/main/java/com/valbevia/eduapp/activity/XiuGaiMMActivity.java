/*
 * Lets the user change the password. The save button checks the three fields in a fixed order,
 * stops at the first failure with a toast, and only calls processData once all checks pass. MMTask
 * changes the password on the server, logs in again with the stored user name and the new password
 * to obtain token1, and reports back through onPostExecute. On success, mmHandler stores the new
 * password and token1 in preferences and closes the screen.
 */
package com.valbevia.eduapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.util.HttpUtil;
import com.valbevia.eduapp.util.PreferencesUtil;

import selverel.any123.api.identity.Credential;
import selverel.any123.api.identity.CredentialType;
import selverel.any123.api.type.AnyException;
import selverel.any123.openapi.identity.OIdentityService;

/**
 * 修改密码界面
 *
 */
public class XiuGaiMMActivity extends LoginActivity implements
		View.OnClickListener {

	private ImageButton fhBtn;
	private EditText edit1, edit2, edit3;
	private Button bcBtn;
	private TextView titleTxt;
	private String token1;

	private Handler mmHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showToast("修改密码成功");
				PreferencesUtil.savePassword(getSharedPreferences(Constant.SHARE_DATA, MODE_PRIVATE).edit(), edit3.getText().toString().trim());
				PreferencesUtil.saveToken(getSharedPreferences(Constant.SHARE_DATA, MODE_PRIVATE).edit(), token1);
				finish();
				break;
			case 1:
				showToast("密码错误.请重试");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugaimima);
		mContext = this;
		initView();
		fillData();
	}

	public void initView() {
		edit1 = ((EditText) findViewById(R.id.edit_1));
		edit2 = ((EditText) findViewById(R.id.edit_2));
		edit3 = ((EditText) findViewById(R.id.edit_3));
		titleTxt = ((TextView) findViewById(R.id.title));

		bcBtn = ((Button) findViewById(R.id.baocun_btn));
		fhBtn = ((ImageButton) findViewById(R.id.fanhui));
		fhBtn.setVisibility(View.VISIBLE);
		titleTxt.setText("修改密码");
	}

	public void fillData() {
		bcBtn.setOnClickListener(this);
		fhBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.baocun_btn:
			String older = edit1.getText().toString().trim();
			String newPwd = edit2.getText().toString().trim();
			String newPwd1 = edit3.getText().toString().trim();
			if ("".equals(older)) {
				showToast("请输入当前密码...");
				break;
			}

			// The current password is checked locally against getPwd() before any server call.
			if (!older.equals(getPwd())) {
				showToast("当前密码不正确，请重新输入...");
				break;
			}
			if ("".equals(newPwd)) {
				showToast("请输入新密码...");
				break;
			}
			// Bounds are inclusive and apply to the trimmed text: 6 and 16 characters pass, 5 and
			// 17 fail.
			if (newPwd.length() < 6 || newPwd.length() > 16) {
				showToast("请输入6-16位新密码...");
				break;
			}
			if ("".equals(newPwd1)) {
				showToast("请再次输入新密码...");
				break;
			}
			if (!newPwd.equals(newPwd1)) {
				showToast("两次输入的新密码必须一致...");
				break;
			}
			if (newPwd.equals(older)) {
				showToast("不能与原密码相同...");
				break;
			}
			// Android's default charset is UTF-8, so any non-ASCII character makes the byte count
			// larger than the length. For example, "abcdef中" has 7 characters but 9 bytes and is
			// rejected.
			if (newPwd.getBytes().length != newPwd.length()) {
				showToast("密码不能含有中文...");
				break;
			}
			processData();
			break;
		}
	}

	@Override
	public void processData() {
		super.processData();
		// The fields are read again here. They match the values just validated, because the task
		// starts within the same click.
		new MMTask()
				.execute(edit1.getText().toString().trim(), edit2.getText().toString().trim());
	}

	/**
	 * 修改密码方法
	 *
	 */
	private class MMTask extends AsyncTask<String, String, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			int result = -1;
			try {
				OIdentityService.Iface identityS =  HttpUtil.getOIdentityService(XiuGaiMMActivity.this, getToken());
				identityS.changePassword(params[0], params[1]);
				
				String name = PreferencesUtil.getUserName(getSharedPreferences(Constant.SHARE_DATA, MODE_PRIVATE));
				String pwd = params[1];
			
				Credential credential = new Credential();
				// A stored name that contains @ is sent as an EMAIL credential, and any other name
				// as MOBILE.
				if(name.contains("@")){
					credential.setType(CredentialType.EMAIL);
				}else{
					credential.setType(CredentialType.MOBILE);
				}
				credential.setName(name);
				credential.setValue(pwd);
				// token1 is set only if both changePassword and login succeed, and mmHandler saves
				// it.
				token1 = identityS.login(credential, 10000000L);
				result = 0;
			}catch (NullPointerException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(NO_NETWORK);
			} catch (AnyException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
			} catch (Exception e) {
				result = 1;
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case 0:
				mmHandler.sendEmptyMessage(0);
				// The message is only queued, so reLogin runs before mmHandler saves the password
				// and token and finishes the screen.
				reLogin();
				break;

			case 1:
				mmHandler.sendEmptyMessage(1);
				break;
			}

		}

	}
}
