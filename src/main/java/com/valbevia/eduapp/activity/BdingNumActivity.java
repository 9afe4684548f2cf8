/*
 * First step of binding a mobile number. It takes an 11-character number and asks the identity
 * service to send an activation code to it. When the request succeeds, result code 3 goes through
 * mHandler to onDoData. onDoData passes the number and the returned activation id to
 * BdingCheckNumActivity and closes this screen. Server errors -300 and 601 and network failures
 * are reported as toasts.
 */
package com.valbevia.eduapp.activity;

import android.content.Intent;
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

public class BdingNumActivity extends LoginActivity implements View.OnClickListener
{
	private ImageButton btnFH;
	private EditText phoneNum;
	private Button nextBtn;
	private TextView title;
	/**
	 * Trimmed input, stored before the task starts so the background thread and onDoData read the
	 * same value.
	 */
	private String phone = "";
	/**
	 * Activation id returned by requestActivation; it is forwarded to the next screen under the
	 * "reslut" key.
	 */
	private long result_num = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bding_phone);
		mContext = this;
		initView();
		fillData();
		
	}
	
	public void initView()
	{
		btnFH = (ImageButton) findViewById(R.id.fanhui);
		phoneNum = (EditText) findViewById(R.id.phonenum);
		title = (TextView) findViewById(R.id.title);
		nextBtn = (Button) findViewById(R.id.next);
		btnFH.setVisibility(View.VISIBLE);
		title.setText("绑定手机号");
	}
	
	public void fillData()
	{
		btnFH.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.next:
			phone = phoneNum.getText().toString().trim();
			// Requires exactly 11 characters after trimming.
			if(11!=phone.length())
				showToast("请输入正确的手机号码...");
			else if(!"".equals(phone))
				new BdingTask().execute();
			else
				showToast("请输入手机号码...");
			break;
		case R.id.fanhui:
			finish();
			break;
		}
	}
	
	/**
	 * Overrides the LoginActivity hook. It calls finish so that going back skips this screen.
	 */
	@Override
	public void onDoData()
	{
		super.onDoData();
		Intent it= new Intent(this,BdingCheckNumActivity.class);
		it.putExtra("phone_num", phone);
		it.putExtra("reslut", result_num);
		startActivity(it);
		finish();
	}
	
	/**
	 * Handles only -300, 601 and 3. The 0 and 1 messages that onPostExecute can send are ignored
	 * here.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case -300:
				showToast("已经超过访问最大次数，24小时之后再试...");
				break;
			case 601:
				showToast("您手机号已经被绑定,请重新换个手机号...");
				break;
			case 3:
				onDoData();
				break;
			}
		}	
	};
	
	private class BdingTask extends AsyncTask<String, String, Integer>
	{
		@Override
		protected Integer doInBackground(String... params)
		{
			OIdentityService.Iface identityS = HttpUtil.getOIdentityService(BdingNumActivity.this,getToken());
			// Stays -1 if a NullPointerException occurs. That value matches no case below, so only
			// the NO_NETWORK message is sent.
			int result = -1;
			Credential credential = new Credential();
			credential.setType(CredentialType.MOBILE);
			credential.setUid(PreferencesUtil
					.getUserId(getSharedPreferences(Constant.SHARE_DATA,
							MODE_PRIVATE)));
			credential.setName(phone);
			try
			{
				result_num = identityS.requestActivation(credential, 60000);
				// 3 is the success code that leads to onDoData.
				result = 3;
			}catch(NullPointerException e)
			{
				e.printStackTrace();
				myHandler.sendEmptyMessage(NO_NETWORK);
			}catch(AnyException e)
			{
				e.printStackTrace();
				// Server error codes are passed through. Only -300 and 601 produce a message.
				result = e.getCode();
			}catch(Exception e)
			{
				// Any other failure becomes 4, which shows a network error toast.
				result = 4;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// Relays most codes to mHandler but shows code 4 directly.
			switch (result)
			{
			case -300:
				mHandler.sendEmptyMessage(-300);
				break;
			case 601:
				mHandler.sendEmptyMessage(601);
				break;
			case 0:
				mHandler.sendEmptyMessage(0);
				break;
			case 1:
				mHandler.sendEmptyMessage(1);
				break;
			case 2:
				mHandler.sendEmptyMessage(1);
				break;
			case 3:
				mHandler.sendEmptyMessage(3);
				break;
			case 4:
				showToast("网络异常...");
				break;
			}
		}
	}
	
}
