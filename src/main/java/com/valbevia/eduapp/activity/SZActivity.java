/*
 * Shows the account settings screen. Six rows and a button share one click handler, which opens
 * other screens, opens a web page or starts a background logout. With a network, showProgress and
 * the inherited checkToken run first, and processData starts an SZTask that validates the token
 * and reads the user's mobile credential into bdNumStr; on success mmHandler shows the number
 * masked and caches it. Offline, the cached number is shown instead. Task results reach the views
 * only through onPostExecute and mHandler on the main thread.
 */
package com.valbevia.eduapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.util.HttpUtil;
import com.valbevia.eduapp.util.PreferencesUtil;

import java.util.List;

import selverel.any123.api.identity.Credential;
import selverel.any123.api.identity.CredentialType;
import selverel.any123.api.identity.User;
import selverel.any123.api.type.AnyException;
import selverel.any123.openapi.identity.OIdentityService;

public class SZActivity extends LoginActivity implements View.OnClickListener {

	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private RelativeLayout layout5;
	private RelativeLayout layout6;
	
	private TextView phoneTip;
	private TextView phoneNum;
	private ImageView phoneImg;
	private TextView kefuNum;
	private Button zxBtn;
	
	/**
	 * Bound mobile number, empty when none is known. It is filled by SZTask off the main thread,
	 * or from preferences when offline. mHandler reads it, and so does the layout_2 click, which
	 * refuses to open the binding screen once the number is non-empty.
	 */
	private String bdNumStr = "";
	

	private User user;
	private SZTask zxTask;
	/**
	 * Static, so another screen can set it. While it is true, onRestart shows
	 * BdingCheckNumActivity.num masked, then clears the flag so the update happens once.
	 */
	public static boolean bdNum = false;

	private static final int GET_DATA = 0;
	private static final int ZHUXIAO_USER = 1;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case GET_DATA:
					// Runs only after SZTask has finished writing bdNumStr, because the message is
					// sent from onPostExecute.
					if (bdNumStr != null && !"".equals(bdNumStr)) {
						phoneImg.setVisibility(View.GONE);
						phoneTip.setText("已绑定手机号");
						PreferencesUtil.saveUserBDNum(mContext.getSharedPreferences(Constant.SHARE_DATA, 
								Context.MODE_PRIVATE).edit(), bdNumStr);
						// Keeps the first four characters and everything from index 8 on, so
						// 13800001234 becomes 1380****234. The full number is saved just above.
						String nn = bdNumStr.substring(0, 4) + "****"
								+ bdNumStr.substring(8);
						phoneNum.setText(nn);
					} else {
						phoneImg.setVisibility(View.VISIBLE);
						phoneTip.setText("绑定手机号");
						phoneNum.setText("");
					}
				dismissProgress();
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		mContext = this;
		initView();
		fillData();
	}

	public void initView() {
		layout1 = ((RelativeLayout) findViewById(R.id.layout_1));
		layout2 = ((RelativeLayout) findViewById(R.id.layout_2));
		layout3 = ((RelativeLayout) findViewById(R.id.layout_3));
		layout4 = ((RelativeLayout) findViewById(R.id.layout_4));
		layout5 = ((RelativeLayout) findViewById(R.id.layout_5));
		layout6 = ((RelativeLayout) findViewById(R.id.layout_6));
		phoneImg = ((ImageView) findViewById(R.id.phone_xy));
		phoneTip = ((TextView) findViewById(R.id.phone_tip));
		phoneNum = ((TextView) findViewById(R.id.phone_num));
		zxBtn = ((Button) findViewById(R.id.zhuxiao_btn));
	}

	public void fillData() {

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		zxBtn.setOnClickListener(this);
		// With a connection, fresh data is requested from the server. Without one, the number last
		// saved by mHandler is shown with the same masking.
		if (HttpUtil.checkNetWork(mContext)) {
			showProgress(true);
			checkToken();
		}else{
			SharedPreferences spf = getSharedPreferences(
					Constant.SHARE_DATA, Context.MODE_PRIVATE);
			bdNumStr = PreferencesUtil.getUserBDNum(spf);
			if (bdNumStr != null && !"".equals(bdNumStr)) {
				phoneImg.setVisibility(View.GONE);
				phoneTip.setText("已绑定手机号");
				String nn = bdNumStr.substring(0, 4) + "****"
						+ bdNumStr.substring(8);
				phoneNum.setText(nn);
			} else {
				phoneImg.setVisibility(View.VISIBLE);
				phoneTip.setText("绑定手机号");
				phoneNum.setText("");
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_1:
			Intent intent = new Intent(this, XiuGaiXXActivity.class);
			startActivity(intent);

			break;
		case R.id.layout_2:
			if (HttpUtil.checkNetWork(mContext)) {
				if (bdNumStr != null && !"".equals(bdNumStr)) {
					showToast("你已经绑定手机，无法修改.");
				} else {
					intent = new Intent(this, BdingNumActivity.class);
					startActivity(intent);
				}
				
			} else {
				showToast("网络不给力，请检查网络连接...");
			}
			break;
		case R.id.layout_3:
			intent = new Intent(this, XiuGaiMMActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_4:
			intent = new Intent(this, GuanyuActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_6:
			Uri uri = Uri.parse("http://www.edu-portal.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.zhuxiao_btn:
			// A non-null zxTask blocks a second logout while one is running. onPostExecute clears
			// it for results 0, 1 and 4.
			if (zxTask == null) {
				showProgress();
				zxTask = new SZTask(ZHUXIAO_USER);
				zxTask.execute(getToken());
			}
			break;
		}
	}

	@Override
	public void processData() {
		new SZTask(GET_DATA).execute(getToken());
	}

	@Override
	public void onDoData() {
		super.onDoData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Any failure while reading or masking BdingCheckNumActivity.num is only logged, and the
		// flag is still reset.
		if (bdNum == true) {
			try {
				String nn = BdingCheckNumActivity.num.substring(0, 4) + "****"
						+ BdingCheckNumActivity.num.substring(8);
				phoneNum.setText(nn);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bdNum = false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is consumed and opens the exit prompt through showExit. Other keys keep their
		 // default handling.
		 boolean ret=true;
	        switch(keyCode){
	        case KeyEvent.KEYCODE_BACK:
	            showExit();
	            break;
	        default:
	            ret=super.onKeyDown(keyCode, event);
	            break;
	        }
	        return ret;
	}

	/**
	 * 验证令牌并获取绑定手机号，或注销登录
	 * 
	 */
	class SZTask extends AsyncTask<String, String, Integer> {
		int cmd;

		public SZTask(int cmd) {
			this.cmd = cmd;
		}

		@Override
		protected Integer doInBackground(String... params) {

			// The token passed to execute both builds the service and is the argument to
			// validateTokenWithUser and logout.
			OIdentityService.Iface oIdentityService = HttpUtil.getOIdentityService(SZActivity.this, params[0]);

			int reslut = -1;
			switch (cmd) {
			case GET_DATA:
				try {
					user = oIdentityService.validateTokenWithUser(params[0]);
					List<Credential> lc = oIdentityService.getUserCredentials(CredentialType.MOBILE);
					// If several credentials are MOBILE, the last one wins. If none are, bdNumStr
					// keeps its previous value.
					for(Credential c:lc){
						if(CredentialType.MOBILE == c.getType()){
							bdNumStr = c.getName();
						}
					}
					reslut = 2;
				} catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
				} catch (Exception e) {
					reslut = 3;
				}
				break;
			case ZHUXIAO_USER:
				// Starts at 1 so that a NullPointerException, which posts NO_NETWORK, still makes
				// onPostExecute clear zxTask. It becomes 0 only after both logout and the local
				// preference reset succeed.
				reslut = 1;
				try {
					// 注销登录
					oIdentityService.logout(params[0]);
					PreferencesUtil.loginOut(getSharedPreferences(Constant.SHARE_DATA, Context.MODE_PRIVATE).edit());
					reslut = 0;
				}  catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					reslut = 4;
				} catch (Exception e) {
					reslut = 4;
				}
				break;
			}
			return reslut;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dismissProgress();
			// Result 2 hands the display to mHandler and 3 reports a data failure. Result 0 ends
			// the session through loginFailed and closes the screen, and 4 reports a failed
			// logout.
			switch (result) {
			case 2:
				mHandler.sendEmptyMessage(GET_DATA);
				break;
			case 1:
				zxTask = null;
				break;
			case 0:
				showToast("注销成功...");
				zxTask = null;
				loginFailed(SZActivity.this);
				finish();
				break;
			case 3:
				showToast("网络异常...");
				break;
			case 4:
				showToast("注销失败...");
				zxTask = null;
				break;
			}
		}
	}
}
