/*
 * Second step of binding a mobile number: it verifies the SMS code the user enters. It receives
 * the phone number and the activation id from the previous screen through the intent. A resend
 * runs requestActivation again, and submitting runs validateActivationAndCreateCredential with the
 * code and the latest id. Each background task returns an integer code, and onPostExecute maps
 * that code to a message for mHandler. The handler shows a toast, finishes on success, or starts a
 * 60-second resend countdown.
 */
package com.valbevia.eduapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class BdingCheckNumActivity extends LoginActivity implements View.OnClickListener
{
	private static final int GETCODE_CMD = 0;
	private static final int BANDDING_CMD = 1;
	private ImageButton btnFH;
	private EditText codeNum;
	private Button submitBtn,getNumBtn;
	private TextView timeTxt,title;
	/**
	 * This is a static field, so it outlives the activity and is shared by all instances; fillData
	 * overwrites it on each create.
	 */
	public static String num = "";
	/**
	 * Starts as the activation id passed from the previous screen. Every successful resend
	 * replaces it, so validation always refers to the most recent request.
	 */
	private long result_num = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bding_check);
		mContext = this;
		initView();
		fillData();
	}
	
	public void initView()
	{
		btnFH = (ImageButton) findViewById(R.id.fanhui);
		codeNum = (EditText) findViewById(R.id.checknum);
		submitBtn = (Button) findViewById(R.id.submit);
		getNumBtn = (Button) findViewById(R.id.get_num);
		timeTxt = (TextView) findViewById(R.id.time);
		title = (TextView) findViewById(R.id.title);
		btnFH.setVisibility(View.VISIBLE);
		title.setText("验证手机号");
		getNumBtn.setText("重新获取验证码");
	}
	
	public void fillData()
	{
		btnFH.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		getNumBtn.setOnClickListener(this);
		num = getIntent().getStringExtra("phone_num");
		// The key "reslut" must match the extra written by BdingNumActivity; if it is missing, the
		// id defaults to 0.
		result_num = getIntent().getLongExtra("reslut", 0);
		// The countdown stays hidden until a resend succeeds.
		timeTxt.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.get_num:
			new BdingCheckTask(GETCODE_CMD).execute();
			break;
		case R.id.submit:
			// Whitespace-only input passes this check and is then sent as an empty string after
			// trim.
			if("".equals(codeNum.getText().toString()))
				showToast("请输入验证码...");
			else
				new BdingCheckTask(BANDDING_CMD).execute(codeNum.getText().toString().trim());
			break;
		case R.id.fanhui:
			finish();
			break;
		}
	}
	
	/**
	 * Runs on the UI thread. -300 and 601 are server error codes, 0 means bound, 1 means a wrong
	 * code, and 3 means a new code was sent.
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
			case 0:
				showToast("绑定成功...");
				// Sets a static flag on SZActivity before this screen closes.
				SZActivity.bdNum = true;
				finish();
				break;
			case 1:
				showToast("验证码错误");
				break;
			case 3:
				regetCode();
				break;
			}
		}	
	};
	
	private class BdingCheckTask extends AsyncTask<String, String, Integer>
	{
		/**
		 * Chooses which branch doInBackground runs: resend the code or validate it.
		 */
		int cmd = -1;
		public BdingCheckTask(int cmd)
		{
			this.cmd = cmd;
		}
		
		@Override
		protected Integer doInBackground(String... params)
		{
			OIdentityService.Iface identityS = HttpUtil
					.getOIdentityService(BdingCheckNumActivity.this, getToken());
			// Stays -1 after a NullPointerException. No case in onPostExecute matches -1, so the
			// only feedback then is the NO_NETWORK message sent to the inherited myHandler.
			int result = -1;
			switch (cmd)
			{
			case GETCODE_CMD:
				Credential credential = new Credential();
				credential.setType(CredentialType.MOBILE);
				credential.setUid(PreferencesUtil
						.getUserId(getSharedPreferences(Constant.SHARE_DATA,
								MODE_PRIVATE)));
				credential.setName(num);
				try
				{
					result_num = identityS.requestActivation(credential, 60000);
					// 3 tells the handler to start the resend countdown.
					result = 3;
				}catch(NullPointerException e)
				{
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				}catch(AnyException e)
				{
					e.printStackTrace();
					// The service's own error code is passed through. Only -300 and 601 have
					// messages; any other code shows nothing.
					result = e.getCode();
				}catch(Exception e)
				{
					// 4 is shown as a network error toast.
					result = 4;
				}
				break;
			case BANDDING_CMD:
				Credential credential2 = new Credential();
				credential2.setType(CredentialType.MOBILE);
				credential2.setUid(PreferencesUtil
						.getUserId(getSharedPreferences(Constant.SHARE_DATA,
								MODE_PRIVATE)));
				credential2.setName(num);
				credential2.setValue(params[0]);
				// The id links the entered code to the activation request that produced it.
				credential2.setId(result_num);
				try
				{
					if (identityS
							.validateActivationAndCreateCredential(credential2))
						result = 0;
					else
						result = 1;
				}catch(NullPointerException e)
				{
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				}catch(AnyException e)
				{
					result = e.getCode();
				}catch(Exception e)
				{
					result = 4;
				}
				break;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// Code 2 is treated the same as 1, a wrong code. Codes not listed here are dropped
			// without a message.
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
	
	public void regetCode()
	{
		// Counts down 60 s in 1 s ticks.
		MyCount mc = new MyCount(60000, 1000);
		mc.start();
	}
	
	class MyCount extends CountDownTimer
	{
		public MyCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// Re-enables resending once the countdown ends.
			timeTxt.setVisibility(View.GONE);
			getNumBtn.setSelected(false);
			getNumBtn.setEnabled(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished)
		{
			timeTxt.setVisibility(View.VISIBLE);
			getNumBtn.setSelected(true);
			getNumBtn.setEnabled(false);
			// Integer division drops the fraction, so 45500 ms remaining shows as 45.
			timeTxt.setText("(" + millisUntilFinished / 1000 + ")秒后重新发送");
		}
	}
}
