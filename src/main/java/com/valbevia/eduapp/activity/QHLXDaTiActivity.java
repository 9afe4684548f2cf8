/*
 * Runs one practice session over a course's quizzes. A background task loads them, drops any
 * without a question, and sorts them by creation time. One quiz is then shown at a time, and
 * answers are recorded by quiz id. Every input widget writes its current choice into answerTxt,
 * and Previous and Next copy that text into the static answer map before moving. After the last
 * question a dialog opens the result screen, which reads the static quizList and answer.
 */
package com.valbevia.eduapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selverel.any123.api.coursesContent.Quiz;
import selverel.any123.api.coursesContent.QuizType;
import selverel.any123.api.type.AnyException;
import selverel.any123.openapi.product.OProductService;

public class QHLXDaTiActivity extends LoginActivity implements View.OnClickListener {
	private RadioButton danxuanA;
	private RadioButton danxuanB;
	private RadioButton danxuanC;
	private RadioButton danxuanD;
	private Button duoxA;
	private Button duoxB;
	private Button duoxC;
	private Button duoxD;
	private Button duoxE;
	private Button duoxF;
	private RadioButton panduan1;
	private RadioButton panduan2;
	private EditText tikEdit;
	private RadioGroup singleBtn;
	private LinearLayout duoxianLayout;
	private RadioGroup panduanBtn;
	private LinearLayout tiankongLayout;
	private TextView titleTxt;
	private ImageButton btnFH;
	private Button btnNext;
	private Button btnPre;
	private TextView answerTxt;
	private TextView tipTxt;
	private WebView timuWeb;
	private RelativeLayout reDati;

	private Quiz quiz;

	/**
	 * Written by the background task and read by the result screen, so it is shared by every
	 * instance of this screen.
	 */
	public static List<Quiz> quizList;
	private long xitiId;

	/**
	 * Index into quizList of the quiz on screen; Previous and Next keep it between 0 and size - 1.
	 */
	private int currNum = 0;
	public int currKC = 0;
	// Set when the results open, so only a redo from there starts the quizzes over.
	private boolean daanShown;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only code 2002 from the loading task arrives here; the load error also hides the
			// navigation buttons.
			case 2002:
				showToast("获取习题出错...");
				getXTWrong();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static and shared with the result screen. It is cleared on each create and redo, so only
	 * one run's answers are ever held.
	 */
	public static Map<Integer, String> answer = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qhlx_dati);
		answer.clear();
		mContext = this;
		// Registered so the result screen can finish this screen when the user leaves from there.
		Constant.DATI_ACTIVITY.add(this);
		initView();
		fillData();
		// This runs after fillData, which started the progress indicator that onDoData or
		// getXTWrong dismisses.
		processData();
	}

	public void initView() {
		// 初始化整个页面
		titleTxt = (TextView) findViewById(R.id.title);
		btnFH = (ImageButton) findViewById(R.id.fanhui);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnPre = (Button) findViewById(R.id.btn_pre);
		answerTxt = (TextView) findViewById(R.id.txt_daan);
		timuWeb = (WebView) findViewById(R.id.web_timu);
		singleBtn = (RadioGroup) findViewById(R.id.danxuan_da);
		panduanBtn = (RadioGroup) findViewById(R.id.panduan_da);

		duoxianLayout = (LinearLayout) findViewById(R.id.duoxuan_da);
		tiankongLayout = (LinearLayout) findViewById(R.id.tikong_da);
		duoxA = (Button) findViewById(R.id.duoxuan_a);
		duoxB = (Button) findViewById(R.id.duoxuan_b);
		duoxC = (Button) findViewById(R.id.duoxuan_c);
		duoxD = (Button) findViewById(R.id.duoxuan_d);
		duoxE = (Button) findViewById(R.id.duoxuan_e);
		duoxF = (Button) findViewById(R.id.duoxuan_f);

		danxuanA = (RadioButton) findViewById(R.id.da_a);
		danxuanB = (RadioButton) findViewById(R.id.da_b);
		danxuanC = (RadioButton) findViewById(R.id.da_c);
		danxuanD = (RadioButton) findViewById(R.id.da_d);

		tikEdit = (EditText) findViewById(R.id.tikong_edit);
		tipTxt = (TextView) findViewById(R.id.tip);
		reDati = (RelativeLayout) findViewById(R.id.re_dati);

		timuWeb.getSettings().setDefaultTextEncodingName("utf-8");
		timuWeb.getSettings().setDefaultFontSize(20);

		timuWeb.setBackgroundColor(Color.TRANSPARENT);
		timuWeb.getBackground().setAlpha(255);
		timuWeb.getSettings().setSupportZoom(false);

		btnFH.setVisibility(View.VISIBLE);
	}

	public void fillData() {
		// 对页面数据进行填充
		xitiId = getIntent().getLongExtra("data", 0);
		currKC = getIntent().getIntExtra("data_kc", 0);
		String title = getIntent().getStringExtra("data_name");
		titleTxt.setText(title);
		btnPre.setText("< 上一题");
		btnNext.setText("下一题  >");
		btnFH.setOnClickListener(this);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		duoxA.setOnClickListener(this);
		duoxB.setOnClickListener(this);
		duoxC.setOnClickListener(this);
		duoxD.setOnClickListener(this);
		duoxE.setOnClickListener(this);
		duoxF.setOnClickListener(this);

		// A choice only writes its letter to answerTxt; the letter reaches the answer map when
		// Previous or Next is pressed.
		singleBtn
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.da_a:
							answerTxt.setText("A");
							break;
						case R.id.da_b:
							answerTxt.setText("B");
							break;
						case R.id.da_c:
							answerTxt.setText("C");
							break;
						case R.id.da_d:
							answerTxt.setText("D");
							break;

						default:
							break;
						}
					}
				});

		panduanBtn
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.dui_a:
							answerTxt.setText("对");
							break;
						case R.id.cuo_a:
							answerTxt.setText("错");
							break;
						default:
							break;
						}
					}
				});

		// Copies the typed text into answerTxt on every change, including changes made by setText
		// in resetBtn and the do… methods.
		tikEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				answerTxt.setText(s);
			}
		});

		// While selected, Previous is treated as disabled, which marks being on the first
		// question.
		btnPre.setSelected(true);
		showProgress();
	}

	/**
	 * tikEdit.setText("") fires the text watcher, which empties answerTxt as well. clearCheck
	 * reports no checked id, which both group listeners ignore.
	 */
	public void resetBtn() {
		singleBtn.clearCheck();
		panduanBtn.clearCheck();
		duoxA.setSelected(false);

		duoxB.setSelected(false);
		duoxC.setSelected(false);
		duoxD.setSelected(false);
		duoxE.setSelected(false);
		duoxF.setSelected(false);
		tikEdit.setText("");

	}

	@Override
	public void onClick(View v) {
		// 监听点击事件并做相应处理
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;

		case R.id.btn_pre:
			// On the first question the click does nothing. Otherwise the current answer is saved
			// and the inputs are reset before moving back.
			if (!v.isSelected()) {
				answer.put(quiz.getId(), answerTxt.getText().toString());
				if (currNum > 0) {
					resetBtn();
					currNum--;
					onDoData();
					btnNext.setText("下一题  >");
					if (currNum == 0)
						btnPre.setSelected(true);
				} else {
					btnPre.setSelected(true);
				}
			}
			break;

		// The answer is saved even on the last question, so the result screen sees it.
		case R.id.btn_next:
			System.out.println();
			answer.put(quiz.getId(), answerTxt.getText().toString());
			btnPre.setSelected(false);
			// With 3 quizzes, clicks move currNum 0→1→2. At 2 the label becomes "完  成", and the
			// next click opens the result dialog.
			if (currNum < quizList.size() - 1) {
				resetBtn();
				currNum++;
				onDoData();
				if (currNum == quizList.size() - 1) {
					btnNext.setText("完  成");
				}
			} else {
				if ("完  成".equals(btnNext.getText().toString()))
					showDaan();
			}
			break;

		case R.id.duoxuan_a:
			duoxuanTi((Button) v);
			break;

		case R.id.duoxuan_b:
			duoxuanTi((Button) v);
			break;

		case R.id.duoxuan_c:
			duoxuanTi((Button) v);
			break;

		case R.id.duoxuan_d:
			duoxuanTi((Button) v);
			break;

		case R.id.duoxuan_e:
			duoxuanTi((Button) v);
			break;
		case R.id.duoxuan_f:
			duoxuanTi((Button) v);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the pressed button, then rebuilds the answer from all six buttons in A–F order. For
	 * example, with C and A selected the loop yields "A,C," and the trailing comma is cut, giving
	 * "A,C". With none selected it gives "".
	 */
	public void duoxuanTi(Button btn) {
		if (btn.isSelected()) {
			btn.setSelected(false);
		} else {
			btn.setSelected(true);
		}
		StringBuilder dxS = new StringBuilder();
		if (duoxA.isSelected()) {
			dxS.append("A,");
		}
		if (duoxB.isSelected()) {
			dxS.append("B,");
		}
		if (duoxC.isSelected()) {
			dxS.append("C,");
		}
		if (duoxD.isSelected()) {
			dxS.append("D,");
		}
		if (duoxE.isSelected()) {
			dxS.append("E,");
		}
		if (duoxF.isSelected()) {
			dxS.append("F,");
		}
		String daan = dxS.toString();
		if ("".equals(daan))
			answerTxt.setText("");
		else
			answerTxt.setText(daan.substring(0, daan.length() - 1));
	}

	/**
	 * Coming back from the result screen starts the same quiz list over with no answers; coming
	 * back from elsewhere keeps them.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("==============");
		if (!daanShown)
			return;
		daanShown = false;
		answer.clear();
		resetBtn();
		answerTxt.setText("");
		btnPre.setSelected(true);
		btnNext.setText("下一题  >");
		currNum = 0;
		onDoData();
	}

	@Override
	public void processData() {
		super.processData();
		new QHLXdtTask().execute(getToken());
	}

	@Override
	public void onDoData() {
		super.onDoData();
		// The label is set here too, so a list with a single quiz shows "完  成" at once.
		if (null != quizList && quizList.size() > 0) {
			quiz = quizList.get(currNum);
			if (currNum == quizList.size() - 1)
				btnNext.setText("完  成");
			timuWeb.loadDataWithBaseURL(null, quiz.getQuestion().getHtml(),
					"text/html", "utf-8", null);

			System.out.println(quiz.getType() + "====type");

			// A type not listed below leaves the input layout and tip from the previous quiz in
			// place.
			if (quiz.getType() == QuizType.SingleChoice) {
				doSingle();
			} else
				if (quiz.getType() == QuizType.Question) {
					doWenda();
				} else
					if (quiz.getType() == QuizType.TrueOrFalse) {
						doPanduan();
					} else
						if (quiz.getType() == QuizType.MultiChoice) {
							doDuoxuan();
						} else
							if (quiz.getType() == QuizType.FillInBlanks) {
								doTiankong();
							} else
								if (quiz.getType() == QuizType.Complex) {
									doZH();
								}
			reDati.setVisibility(View.VISIBLE);
		} else {
			showToast("本课程下暂无习题");
			getXTWrong();
		}
		dismissProgress();
	}

	/**
	 * This uses the same free-text input as fill-in and question types; setting tikEdit also
	 * refreshes answerTxt through the watcher.
	 */
	public void doZH() {
		tipTxt.setText("答案: (综合题)");
		singleBtn.setVisibility(View.GONE);
		duoxianLayout.setVisibility(View.GONE);
		panduanBtn.setVisibility(View.GONE);
		tiankongLayout.setVisibility(View.VISIBLE);
		String a = answer.get(quiz.getId());
		System.out.println(quiz.getId() + "=id===answer=====" + a);
		if (a == null || "".equals(a))
			answerTxt.setText("");
		else {
			answerTxt.setText(a);
			tikEdit.setText(a);
		}
	}

	public void doWenda() {
		tipTxt.setText("答案: (问答题)");
		singleBtn.setVisibility(View.GONE);
		duoxianLayout.setVisibility(View.GONE);
		panduanBtn.setVisibility(View.GONE);
		tiankongLayout.setVisibility(View.VISIBLE);
		String a = answer.get(quiz.getId());
		System.out.println(quiz.getId() + "=id===answer=====" + a);
		if (a == null || "".equals(a))
			answerTxt.setText("");
		else {
			answerTxt.setText(a);
			tikEdit.setText(a);
		}
	}

	public void doDuoxuan() {
		tipTxt.setText("答案: (多选题)");
		singleBtn.setVisibility(View.GONE);
		duoxianLayout.setVisibility(View.VISIBLE);
		panduanBtn.setVisibility(View.GONE);
		tiankongLayout.setVisibility(View.GONE);
		String a = answer.get(quiz.getId());
		if (a == null || "".equals(a))
			answerTxt.setText("");
		else {
			answerTxt.setText(a);
			// This restores the button states from the saved string. "A,C" selects A and C, and
			// parts that are not a single letter A–F are ignored.
			String[] am = a.split(",");
			for (int i = 0; i < am.length; i++) {
				if ("A".equals(am[i])) {
					duoxA.setSelected(true);
				} else
					if ("B".equals(am[i])) {
						duoxB.setSelected(true);
					} else
						if ("C".equals(am[i])) {
							duoxC.setSelected(true);
						} else
							if ("D".equals(am[i])) {
								duoxD.setSelected(true);
							} else
								if ("E".equals(am[i])) {
									duoxE.setSelected(true);
								} else
									if ("F".equals(am[i])) {
										duoxF.setSelected(true);
									}
			}
		}
	}

	public void doPanduan() {
		tipTxt.setText("答案: (是非题)");
		singleBtn.setVisibility(View.GONE);
		duoxianLayout.setVisibility(View.GONE);
		panduanBtn.setVisibility(View.VISIBLE);
		tiankongLayout.setVisibility(View.GONE);
		String a = answer.get(quiz.getId());
		if (a == null || "".equals(a))
			answerTxt.setText("");
		else {
			answerTxt.setText(a);
			// Checking a button fires the group listener, which rewrites answerTxt with the same
			// text.
			if ("对".equals(a)) {
				panduanBtn.check(R.id.dui_a);
			} else
				if ("错".equals(a)) {
					panduanBtn.check(R.id.cuo_a);
				}else{
					panduanBtn.clearCheck();
				}
		}

	}

	public void doTiankong() {
		tipTxt.setText("答案: (填空题)");
		singleBtn.setVisibility(View.GONE);
		duoxianLayout.setVisibility(View.GONE);
		panduanBtn.setVisibility(View.GONE);
		tiankongLayout.setVisibility(View.VISIBLE);
		String a = answer.get(quiz.getId());
		System.out.println(quiz.getId() + "=id===answer=====" + a);
		if (a == null || "".equals(a))
			answerTxt.setText("");
		else {
			answerTxt.setText(a);
			tikEdit.setText(a);
		}
	}

	public void doSingle() {
		tipTxt.setText("答案: (单选题)");
		singleBtn.setVisibility(View.VISIBLE);
		duoxianLayout.setVisibility(View.GONE);
		panduanBtn.setVisibility(View.GONE);
		tiankongLayout.setVisibility(View.GONE);
		String a = answer.get(quiz.getId());
		System.out.println(quiz.getId() + "=id===answer=====" + a);
		// No direct answerTxt write is needed for a saved letter: setChecked fires the group
		// listener, which sets it. A saved value outside A–D leaves no button checked.
		if (a == null || "".equals(a)) {
			answerTxt.setText("");
		} else {
			if ("A".equals(a)) {
				danxuanA.setChecked(true);
			} else
				if ("B".equals(a)) {
					danxuanB.setChecked(true);
				} else
					if ("C".equals(a)) {
						danxuanC.setChecked(true);
					} else
						if ("D".equals(a)) {
							danxuanD.setChecked(true);
						}
		}
	}

	/**
	 * This is used both for a failed load and for an empty quiz list. Hiding the buttons leaves
	 * the user only the back button.
	 */
	public void getXTWrong() {
		dismissProgress();
		btnNext.setVisibility(View.GONE);
		btnPre.setVisibility(View.GONE);
		tikEdit.setVisibility(View.GONE);
	}

	// 显示答案
	public void showDaan() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage("完成练习，是否查看练习结果？");
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(QHLXDaTiActivity.this,
						QHLXDaAnActivity.class);
				intent.putExtra("data_kc", currKC);
				System.out.println(answer + "=====answer");
				// The flag is set before leaving so that onRestart, on return from the result
				// screen, knows to start over.
				daanShown = true;
				startActivity(intent);
			}
		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.create().show();
	}

	/**
	 * The work runs off the main thread and only stores quizList. Display starts once
	 * onPostExecute posts ON_DO_DATA.
	 */
	public class QHLXdtTask extends
			AsyncTask<String, String, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int result = 0;
			try {
				OProductService.Iface productS = HttpUtil.getOProductService(
						QHLXDaTiActivity.this, params[0]);

				// Filtering runs before sorting, so only quizzes that have a question are ordered
				// and shown.
				List<Quiz> list = getQList(productS.listProductQuizes(xitiId));
				sorftList(list);
				quizList = list;
				result = 1;
			} catch (NullPointerException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(NO_NETWORK);
			} catch (AnyException e) {
				e.printStackTrace();

				// Code 2002 goes to the local handler, which shows the load-error toast. Other
				// errors go to myHandler as TOKE_IS_OUT_SERVICE.
				if (e.getCode() == 2002) {
					mHandler.sendEmptyMessage(2002);
				} else {
					myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
				}
			} catch (org.apache.thrift.TException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(NO_NETWORK);
			}
			// The result is 1 only when the fetch, filter and sort all finished without an
			// exception; otherwise it stays 0.
			return result;
		}

		/**
		 * This removes, in place, every quiz whose question is null and returns the same list
		 * object.
		 */
		public List<Quiz> getQList(List<Quiz> list) {
			System.out.println(list.size() + "==============size1==");
			List<Quiz> temp = new ArrayList<Quiz>();
			for (Quiz q : list) {
				if (q.getQuestion() == null) {
					temp.add(q);
				}
			}
			System.out.println(temp.size() + "==============size1==");
			list.removeAll(temp);
			System.out.println(list.size() + "==============size2==");
			return list;
		}

		/**
		 * This is an in-place bubble sort by ascending ctime. For example, ctimes [30, 10, 20]
		 * become [10, 20, 30]. Equal times are never swapped, so their order is kept.
		 */
		public void sorftList(List<Quiz> list) {
			for (int i = 0; i < list.size() - 1; i++) {
				for (int j = 1; j < list.size() - i; j++) {
					if (Long.valueOf(list.get(j - 1).getCtime()).compareTo(
							Long.valueOf(list.get(j).getCtime())) > 0) {
						Quiz quiz = list.get(j - 1);
						list.set(j - 1, list.get(j));
						list.set(j, quiz);
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// On failure nothing is posted here, because the catch blocks already sent their own
			// messages.
			switch (result) {
			case 1:
				myHandler.sendEmptyMessage(ON_DO_DATA);
				break;
			default:
				break;
			}
		}
	}
}
