/*
 * Shows and edits the signed-in user's profile: real name, gender, grade and school. When the
 * network is up, a background task loads the user and the school list. Otherwise the fields are
 * filled from shared preferences. The fields genderNum, nianj1, schoolpo and school are shared by
 * the click handlers, the two choice dialogs and the task. Saving checks the name and school, then
 * runs the task in update mode, which copies the edited values into the activity's user object and
 * sends it.
 */
package com.valbevia.eduapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.util.HttpUtil;
import com.valbevia.eduapp.util.PreferencesUtil;

import java.util.List;

import selverel.any123.api.standard.Gender;
import selverel.any123.api.standard.Grade;
import selverel.any123.api.standard.School;
import selverel.any123.api.type.AnyException;
import selverel.any123.openapi.identity.OIdentityService;
import selverel.any123.openapi.standard.OStandardService;

public class XiuGaiXXActivity extends LoginActivity implements View.OnClickListener {
	private TextView titleTxt;
	private ImageButton fhBtn;
	private Button radio1, radio2,bcBtn;
	private EditText edit1, edit2,edit3;
	private String nianj = "";

	/**
	 * Command codes passed to XGXXTask to choose between loading the profile and saving it.
	 */
	private static final int GET_DATA = 0;
	private static final int XIUGAI_USER = 1;
	/**
	 * Indexed directly by the numeric grade value, so position i is the label for grade value i.
	 */
	private String[] grade = {"学龄前","幼儿园小班","幼儿园中班","幼儿园大班","小学一年级","小学二年级","小学三年级","小学四年级","小学五年级","小学六年级","初中一年级","初中二年级","初中三年级",
					"高中一年级","高中二年级","高中三年级","大学一年级","大学二年级","大学三年级","大学四年级","研究一年级","研究二年级","研究三年级","研究四年级","研究五年级"};
	/**
	 * Offered in the grade dialog; entry i stands for grade value i+13, so picking the second
	 * entry (index 1) saves grade 14.
	 */
	private String[] grade1 = { "高中一年级","高中二年级","高中三年级" };
	private String[] school;
	/**
	 * Index checked in the school dialog; it starts at 0, so the first school is pre-checked until
	 * the user picks one.
	 */
	private int schoolpo = 0;
	private int currNianj = -1;
	/**
	 * 0 means neither button is selected, 1 means radio1 and 2 means radio2; the same mapping is
	 * used when reading and when saving.
	 */
	private int genderNum = 0;
	/**
	 * Index into grade1, derived as the grade value minus 13; a stored grade outside the last
	 * three entries gives a value outside 0 to 2.
	 */
	private int nianj1 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugaiziliao);
		// mContext must be set before fillData, because the network check and the task both use
		// it.
		mContext = this;
		initView();
		fillData();
	}

	public void initView() {
		edit1 = (EditText) findViewById(R.id.edit_1);
		edit2 = (EditText) findViewById(R.id.edit_2);
		edit3 = (EditText) findViewById(R.id.edit_3);
		radio1 = (Button) findViewById(R.id.da_a);
		radio2 = (Button) findViewById(R.id.da_b);
		bcBtn = (Button)findViewById(R.id.baocun_btn);
		fhBtn = (ImageButton) findViewById(R.id.fanhui);
		titleTxt = (TextView) findViewById(R.id.title);
		titleTxt.setText("修改个人信息");
		fhBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run after initView, because it attaches listeners to the views bound there.
	 */
	public void fillData() {
		bcBtn.setOnClickListener(this);
		fhBtn.setOnClickListener(this);
		edit2.setOnClickListener(this);
		edit3.setOnClickListener(this);
		radio1.setOnClickListener(this);
		radio2.setOnClickListener(this);
		if(HttpUtil.checkNetWork(mContext)){
			showProgress(true);
			processData();
		}else{
			showLXInfo();
		}
	}

	/**
	 * Offline fallback. The stored grade value indexes grade directly, and subtracting 13 gives
	 * the dialog index; for example, a stored 15 shows 高中三年级 and sets nianj1 to 2.
	 */
	public void showLXInfo(){
		SharedPreferences spf = getSharedPreferences(Constant.SHARE_DATA, Context.MODE_PRIVATE);
		
		genderNum = PreferencesUtil.getUserGender(spf);
		edit1.setText(PreferencesUtil.getUserRealName(spf));
		edit2.setText(grade[PreferencesUtil.getUserGrade(spf)]);
		edit3.setText(PreferencesUtil.getUserSchool(spf));
		nianj1 = PreferencesUtil.getUserGrade(spf) - 13;
		// Maps the gender value onto the pair of buttons, which act as a two-way radio group.
		switch (genderNum) {
		case 0:
			radio1.setSelected(false);
			radio2.setSelected(false);
			break;
		case 1:
			radio1.setSelected(true);
			radio2.setSelected(false);
			break;
		case 2:
			radio2.setSelected(true);
			radio1.setSelected(false);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void processData() {
		super.processData();
		new XGXXTask(GET_DATA).execute(getToken());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.da_a:
			System.out.println(radio1.isSelected()+"===========radio1");
			// Tapping the button that is already selected changes nothing, so once a gender is
			// chosen it cannot go back to 0.
			if (!radio1.isSelected()) {
				radio1.setSelected(true);
				radio2.setSelected(false);
				genderNum = 1;
			}
			break;
		case R.id.da_b:
			System.out.println(radio2.isSelected()+"===========radio2");
			if (!radio2.isSelected()) {
				radio2.setSelected(true);
				radio1.setSelected(false);
				genderNum =2;
			}
			break;
			case R.id.edit_2:
				showChoise();
				break;
			case R.id.edit_3:
				// The school list exists only after a successful online load; offline, school
				// stays null and tapping the field does nothing.
				if(school!=null){
					showChoiseSchool();
				}
				break;
			case R.id.baocun_btn:
				// The checks stop at the first failure, showing one toast and skipping the save.
				if (HttpUtil.checkNetWork(mContext)) {
					String name = edit1.getText().toString().trim();
					if(name.length() == 0){
						showToast("姓名不能为空");
						break;
					}
					// a name made only of single-byte characters contains no Chinese
					if(name.getBytes().length == name.length()){
						showToast("真实姓名必须包含一个中文");
						break;
					}
					// The limit counts chars, not bytes, so 15 Chinese characters pass.
					if(name.length()>15){
						showToast("真实姓名长度不得超过15个字符");
						break;
					}
					if(edit3.getText().toString().trim().length()==0){
						showToast("学校不能为空");
						break;
					}
					new XGXXTask(XIUGAI_USER).execute(getToken());
				}else {
					showToast("网络不给力，请检查网络连接...");
				}
				break;
		default:
			break;
		}
				
	}
	private void showChoiseSchool() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择学校");
		// The user's choice writes the school name into edit3 and remembers its index, so the next
		// opening pre-checks it.
		builder.setSingleChoiceItems(school, schoolpo,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						schoolpo = which;
						edit3.setText(school[which]);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	private void showChoise() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择年级");
		// The pre-checked entry is nianj1, so the dialog opens on the grade loaded for the user.
		builder.setSingleChoiceItems(grade1,nianj1,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				nianj1 = which;
				edit2.setText(grade1[which]);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Result codes read by onPostExecute: 0 saved, 1 save failed, 2 loaded, 3 load failed. The
	 * value stays -1 when an error is instead reported by sending a message to myHandler.
	 */
	class XGXXTask extends AsyncTask<String, String, Integer> {
		int cmd;

		public XGXXTask(int cmd) {
			this.cmd = cmd;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Both service clients are built from the token passed to execute as params[0].
			OIdentityService.Iface oIdentityService = HttpUtil
					.getOIdentityService(mContext, params[0]);
			OStandardService.Iface standardS = HttpUtil.getOStandardService(mContext, params[0]);
			int reslut = -1;
			switch (cmd) {
			case GET_DATA:
				try {
					user = oIdentityService.getUser(PreferencesUtil.getUserId(mContext.getSharedPreferences(Constant.SHARE_DATA, Context.MODE_PRIVATE)));
					currNianj = user.getGrade().getValue();
					genderNum = user.getGender().getValue();
					// grade1 starts at the 14th entry of grade
					nianj1= currNianj - 13;
					// An empty name is passed as the query; if the returned list is null or empty,
					// school is left as it was.
					List<School> temp = standardS.getSchoolByName("");
					if(temp!=null&&temp.size()>0){
						school = new String[temp.size()];
						for (int i = 0; i < temp.size(); i++) {
							school[i] = temp.get(i).getSchoolName();
						}
					}
					reslut = 2;
				} catch(NullPointerException e){
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
				} catch (Exception e) {
					reslut = 3;
				}
				break;
			case XIUGAI_USER:
				try {
					// The edits are copied into the user object the activity already holds before
					// it is sent with updateUser.
					user.setRealName(edit1.getText().toString());
					user.setGender(Gender.findByValue(genderNum));
					// nianj1 of -1 means no grade index, so the user's existing grade is kept.
					if(nianj1 != -1){
						// Adding 13 turns the dialog index back into a grade value; for example,
						// index 0 becomes 13.
						user.setGrade(Grade.findByValue(nianj1+13));
					}
					user.setSchool(edit3.getText().toString());
					
					oIdentityService.updateUser(user);
					reslut = 0;
				} catch(NullPointerException e){
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					reslut = 1;
				} catch (Exception e) {
					reslut = 1;
				}
				break;

			default:
				break;
			}
			return reslut;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case 0:
				showToast("个人信息修改成功");
				finish();
				break;
			case 1:
				showToast("修改失败");
				break;
			case 2:
				setView();
				break;
			case 3:
				dismissProgress();
				showToast("网络异常");
				break;
			default:
				break;
			}
		}

		/**
		 * Called on a successful load; it hides the progress indicator and refreshes the form and
		 * gender buttons from the loaded user.
		 */
		private void setView() {
			dismissProgress();
			genderNum = user.getGender().getValue();
			edit1.setText(user.getRealName());
			edit2.setText(grade[user.getGrade().getValue()]);
			edit3.setText(user.getSchool());
			switch (genderNum) {
			case 0:
				radio1.setSelected(false);
				radio2.setSelected(false);
				break;
			case 1:
				radio1.setSelected(true);
				radio2.setSelected(false);
				break;
			case 2:
				radio2.setSelected(true);
				radio1.setSelected(false);
				break;
			default:
				break;
			}
		}

		private String getGrade(Grade g) {
			g.name();

			return "";
		}

	}
}
