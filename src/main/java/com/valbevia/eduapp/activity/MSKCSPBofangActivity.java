/*
 * Plays one course video and shows its ratings and comments, with the current user's own rating
 * kept apart from the others. The video comes from a local file or from a download URL carrying
 * the token, and it resumes at a saved position. onCreate runs initView and then fillData, which
 * wires the listeners and starts SPBFTask(0). That task loads estimates and the teacher in the
 * background, and its result code goes to mHandler, whose doData starts the video on first load
 * and fills the list. A submit runs SPBFTask(1), and success reloads through clearPL; onPause
 * captures the position and onDestroy saves it as a playback record through DataHelper.
 */
package com.valbevia.eduapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.activity.adapter.MSKCShipPLAdapter;
import com.valbevia.eduapp.entity.BFJLEntity;
import com.valbevia.eduapp.entity.EstimateEntity;
import com.valbevia.eduapp.ui.MyVideoView;
import com.valbevia.eduapp.util.DataHelper;
import com.valbevia.eduapp.util.DataUtil;
import com.valbevia.eduapp.util.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import selverel.any123.api.comment.Comment;
import selverel.any123.api.estimate.Estimate;
import selverel.any123.api.estimate.EstimatePage;
import selverel.any123.api.estimate.Query;
import selverel.any123.api.identity.User;
import selverel.any123.api.standard.Teacher;
import selverel.any123.api.type.AnyException;
import selverel.any123.openapi.estimate.OEstimateService;
import selverel.any123.openapi.identity.OIdentityService;
import selverel.any123.openapi.standard.OStandardService;

/*
 * 视频播放
 */
public class MSKCSPBofangActivity extends LoginActivity implements
		View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	private ImageButton btnFH, btnTw, btnJt, btnLx;
	private TextView title, fenTxt, wdFsTxt, wdTimeTxt, wdPlTxt,
			bftimeTxt, createrTxt, desTxt, createrDesTxt;
	private Button qbBtn, tjBtn;
	private EditText plTxt;
	private ListView prList;
	private Context mContent;
	/**
	 * True while the video frame is switched to MATCH_PARENT; the quanp button toggles it,
	 * completion clears it, and only while it is true does a touch toggle the control bar.
	 */
	private boolean quanB = false;
	private MyVideoView mVideoView;
	private LinearLayout jsL, pfL, wdPlLayout, pjLayout;
	private RelativeLayout mediaControllerLayout, videoF;
	/**
	 * Windowed layout params of the video frame, captured in initView before any fullscreen switch
	 * and put back when leaving fullscreen.
	 */
	private RelativeLayout.LayoutParams chuangkouL;
	private SeekBar bfjdBar;
	private RatingBar fenBar, wdFenBar;
	/**
	 * url is built in fillData and used by doData for setVideoPath and by the screenshot action.
	 */
	private String url = "", spName = "", imgUrl_ = "";
	private Long productId;
	private String desc, creator, size;
	private ImageView bofImg;
	// 评价
	private List<EstimateEntity> listEs = new ArrayList<EstimateEntity>();
	MSKCShipPLAdapter plAdapter;
	/**
	 * Set by the load task when one of the returned estimates has the current user's id; doData
	 * then shows myEE instead of the rating form.
	 */
	private boolean isPL = false;
	/**
	 * onResume starts or pauses by this flag, and onPrepared pauses again when it is false.
	 */
	private boolean bfStates = true; // true为播放键
	EstimateEntity myEE;
	/**
	 * Single-thread scheduler created in initView; onPrepared schedules the progress ticker on it
	 * and onDestroy shuts it down.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Created on the main thread in fillData; the ticker posts its view updates through it because
	 * the scheduler thread must not touch views.
	 */
	private Handler handler;
	private Teacher teacher;
	private User me;
	private SPBFTask spbfTask;
	long guoqiTime;
	/**
	 * When false the exercise button is dimmed and its click does nothing.
	 */
	boolean xlHas;
	/**
	 * Resume position in milliseconds, passed to seekTo; fillData overwrites the initial value,
	 * onPause refreshes it and saveBFJL stores it.
	 */
	long boftime = 100;
	/**
	 * Duration captured in onPause; saveBFJL skips saving when this is -1.
	 */
	long totalTime;
	/**
	 * Receives the result codes that SPBFTask.onPostExecute forwards: 0 loaded, 1 submitted, -2
	 * failed, 2101 already rated. Other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				doData();
				break;
			case 1:
				showToast("评价成功 ");
				clearPL();
				break;
			case -2:
				showToast("评价失败 ");
				break;
			case 2101:
				showToast("你已评价该视频 ");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mskc_shiping_bofang);
		mContent = this;
		// initView must run first because fillData sets text and listeners on the views it looks
		// up.
		initView();
		fillData();

	}

	public void initView() {
		mVideoView = (MyVideoView) findViewById(R.id.shiping_video);
		btnFH = (ImageButton) findViewById(R.id.fanhui);
		btnTw = (ImageButton) findViewById(R.id.tiwen);
		btnJt = (ImageButton) findViewById(R.id.jieping);
		btnLx = (ImageButton) findViewById(R.id.lianxi);
		title = (TextView) findViewById(R.id.title);
		qbBtn = (Button) findViewById(R.id.quanp);
		videoF = (RelativeLayout) findViewById(R.id.shiping_f);
		pfL = (LinearLayout) findViewById(R.id.pingjia);
		jsL = (LinearLayout) findViewById(R.id.jieshao);
		bfjdBar = (SeekBar) findViewById(R.id.videoSeekBar);
		mediaControllerLayout = (RelativeLayout) findViewById(R.id.mediaControllerLayout);
		bftimeTxt = (TextView) findViewById(R.id.curr_txt);
		bofImg = (ImageView) findViewById(R.id.bofang);
		fenBar = (RatingBar) findViewById(R.id.rating_xx);
		fenTxt = (TextView) findViewById(R.id.fensu);
		plTxt = (EditText) findViewById(R.id.edit_pl);
		tjBtn = (Button) findViewById(R.id.tijiao_pl);
		prList = (ListView) findViewById(R.id.pl_list);
		createrTxt = (TextView) findViewById(R.id.kc_author);
		desTxt = (TextView) findViewById(R.id.kc_js);
		createrDesTxt = (TextView) findViewById(R.id.kc_author_js);
		wdPlLayout = (LinearLayout) findViewById(R.id.wd_pj_layout);
		wdFenBar = (RatingBar) findViewById(R.id.wd_rating_xx);
		wdFsTxt = (TextView) findViewById(R.id.wd_fensu);
		wdTimeTxt = (TextView) findViewById(R.id.wd_shijian);
		wdPlTxt = (TextView) findViewById(R.id.wd_pingl);
		pjLayout = (LinearLayout) findViewById(R.id.pj_layout);
		// 激活右侧按钮
		btnFH.setVisibility(View.VISIBLE);
		btnTw.setVisibility(View.VISIBLE);
		btnJt.setVisibility(View.VISIBLE);
		btnLx.setVisibility(View.VISIBLE);
		// Saved before any fullscreen switch replaces the params, so the windowed size can be
		// restored later.
		chuangkouL = (RelativeLayout.LayoutParams) videoF.getLayoutParams();
		scheduledExecutorService = Executors.newScheduledThreadPool(1);

	}

	@SuppressLint("NewApi")
	public void fillData() {
		productId = getIntent().getLongExtra("data_id", 0);
		guoqiTime = getIntent().getLongExtra("data_guoqi", 0);
		boolean isExit = getIntent().getBooleanExtra("data_downState", false); // Exite状态
		System.out.println(isExit + "==============");
		// A downloaded video is read from a local path named by productId; otherwise the remote
		// URL gets the token as a query parameter.
		if (isExit) {
			url = Constant.VIDEO_PLAYER_FILE_PATH + productId;

		} else {
			url = Constant.DOWNLOAD_URL + getIntent().getStringExtra("data_url")
					+ "?any123_ut=" + getToken();

		}
		// 获取播放跳转儿时间boft
		boftime = getIntent().getLongExtra("data_bftime", 0);
		// A nonzero position from the intent wins; 0 falls back to the position DataHelper stored
		// for this productId.
		if (boftime == 0) {
			DataHelper dh = new DataHelper(mContent);
			boftime = dh.getBFtime(String.valueOf(productId));
		}
		desc = getIntent().getStringExtra("data_des");
		creator = getIntent().getStringExtra("data_teacher");
		System.out.println(creator + "=======creator");
		spName = getIntent().getStringExtra("data_name");
		imgUrl_ = getIntent().getStringExtra("data_img");
		xlHas = getIntent().getBooleanExtra("data_lx", false);
		size = getIntent().getStringExtra("data_size");
		title.setText(spName);
		desTxt.setText(desc);
		// Any exception from changing the background alpha is only logged, so the missing exercise
		// state never stops setup.
		try {
			if (!xlHas) {
				btnLx.getBackground().setAlpha(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		qbBtn.setOnClickListener(this);
		btnTw.setOnClickListener(this);
		btnJt.setOnClickListener(this);
		btnLx.setOnClickListener(this);
		btnFH.setOnClickListener(this);
		mVideoView.setOnClickListener(this);
		bofImg.setOnClickListener(this);
		tjBtn.setOnClickListener(this);
		handler = new Handler();
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		/**
		 * 播放进度控制
		 */

		bfjdBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// Progress is scaled as a fraction of the bar's max; with max 100, progress 25
					// and duration 200000 ms the seek goes to 50000 ms. The 1.0 forces floating
					// division.
					mVideoView.seekTo((int) (progress * 1.0 / seekBar.getMax() * mVideoView
							.getDuration()));
					seekBar.setProgress(progress);
				}
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				System.out.println(boftime + "====boftime");
				// 跳转到上次播放位置
				if (boftime != 0) {
					showToast("继上次学习时间" + DataUtil.getSPByLong(boftime)
							+ "继续学习");
					mp.seekTo((int) boftime);
				}
				if (!bfStates) {
					mp.start();
				}

				dismissProgress();
				// The ticker starts after 1000 ms and then runs every 1000 ms; it changes nothing
				// while the video is paused or the view has been released.
				scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (mVideoView != null && mVideoView.isPlaying()) {
									float position = mVideoView
											.getCurrentPosition();
									int duration = mVideoView.getDuration();
									bftimeTxt.setText(DataUtil.getSPByLong((long) position)
											+ " / " + DataUtil.getSPByLong((long) duration));
									// position is a float, so the ratio is fractional: 30000 ms of
									// 120000 ms with max 100 gives progress 25.
									bfjdBar.setProgress((int) (position / duration * bfjdBar
											.getMax()));
								}
							}
						});
					}
				}, 1000, 1000, TimeUnit.MILLISECONDS);

				if (!bfStates) {
					mp.pause();
				}

			}
		});

		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out
						.println("==========shiping_video=============");
				// Only the finger going down toggles; returning false leaves the touch
				// unconsumed, so the view's click listener still runs.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				// The control bar is toggled only in fullscreen; play and pause toggle in both
				// modes.
				if (quanB) {
					if (mediaControllerLayout.getVisibility() == View.GONE) {
						mediaControllerLayout.setVisibility(View.VISIBLE);
					} else {
						mediaControllerLayout.setVisibility(View.GONE);
					}
				}
				// Pausing shows the play overlay and records bfStates false, so onResume keeps the
				// video paused.
				if (mVideoView.isPlaying()) {
					bofImg.setVisibility(View.VISIBLE);
					mVideoView.pause();
					bfStates = false;
				} else {
					bofImg.setVisibility(View.GONE);
					mVideoView.start();
					bfStates = true;
				}
				return false;
			}
		});
		fenBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				System.out.println("ranting===" + rating);
				// Adding 0.5 before the cast rounds half up, so a rating of 3.5 shows 4 and 2.5
				// shows 3.
				fenTxt.setText(String.valueOf((int) (rating + 0.5)));
			}
		});
		// The progress dialog stays until onPrepared or onError dismisses it.
		showProgress();
		spbfTask = new SPBFTask(0);
		// The first load uses the thread-pool executor, while later tasks use execute and run on
		// AsyncTask's serial executor.
		spbfTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getToken());

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tijiao_pl:
			String plStr = plTxt.getText().toString().trim();
			// The length is counted after trimming and must be 10 to 100 inclusive; the task reads
			// the text from plTxt itself.
			if (plStr.length() >= 10
					&& plStr.length() <= 100) {
				System.out.println("======PL=====");
				new SPBFTask(1).execute(getToken());
			} else {
				showToast("请输入10-100个字.");
			}
			break;
		case R.id.bofang:
			// Acts only while the overlay is visible, which is when the video was paused.
			if (v.getVisibility() == View.VISIBLE) {
				mVideoView.start();
				v.setVisibility(View.GONE);
				bfStates = true;
			}
			break;
		case R.id.quanp:
			// Entering fullscreen swaps in MATCH_PARENT params, hides the intro and rating panels
			// and changes the button icon; leaving restores chuangkouL.
			if (!quanB) {
				System.out.println("=======quanp======");
				RelativeLayout.LayoutParams vL = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				videoF.setLayoutParams(vL);
				quanB = true;
				jsL.setVisibility(View.GONE);
				pfL.setVisibility(View.GONE);
				qbBtn.setBackgroundResource(R.drawable.suoxiao);
			} else {
				videoF.setLayoutParams(chuangkouL);
				quanB = false;
				jsL.setVisibility(View.VISIBLE);
				pfL.setVisibility(View.VISIBLE);
				qbBtn.setBackgroundResource(R.drawable.quanping);
			}
			break;
		case R.id.fanhui:
			finish();
			break;
		case R.id.jieping: // 截屏
			try {
				// The image is named productId_position. Any exception shows the online-video
				// message, whatever the cause.
				DataUtil.savePic(DataUtil.jietuImg(mVideoView, url),
						productId + "_"
								+ String.valueOf(mVideoView.getCurrentPosition()));
				showToast("图片保存到" + Environment.getExternalStorageDirectory()
						+ "/" + Constant.IMAGE_TEMP_FILE_PATH + "下");
			} catch (Exception e) {
				e.printStackTrace();
				showToast("在线视频不支持截屏");
			}
			break;
		case R.id.tiwen:
			if (HttpUtil.checkNetWork(mContent)) {
				Intent intent1 = new Intent(this, ZXDYTiwenActivity.class);
				intent1.putExtra("data_kc", MSKCBaoActivity.currBaoP);
				startActivity(intent1);
			} else {
				showToast("网络不给力，请检查网络连接...");
			}
			break;
		case R.id.lianxi:
			// Opens the exercise screen only when exercises exist; otherwise the dimmed button
			// does nothing.
			if (xlHas) {
				Intent intent = new Intent(this, QHLXDaTiActivity.class);
				intent.putExtra("data", productId);
				intent.putExtra("data_name",
						getIntent().getStringExtra("data_name"));
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 恢复视频播放
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("========onResume=======");
		if (mVideoView != null) {
			if (bfStates) {
				mVideoView.start();
			} else {
				mVideoView.pause();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null) {
			// Duration and position are captured before pausing so saveBFJL in onDestroy has the
			// latest values even after stopPlayback.
			totalTime = mVideoView.getDuration();
			boftime = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	/**
	 * 视频停止
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			try {
				// Saving comes before stopPlayback and nulling the view, and a save failure is
				// only logged so cleanup still runs.
				saveBFJL();
			} catch (Exception e) {
				e.printStackTrace();
			}
			scheduledExecutorService.shutdown();
			mVideoView.stopPlayback();
			// Nulling the view makes the ticker's null check skip any run that was already queued.
			mVideoView = null;
		}
		// Only the initial load task is kept in a field and cancelled here.
		spbfTask.cancel(true);
	}

	/**
	 * 保存视频播放记录
	 */
	public void saveBFJL() {
		BFJLEntity be = new BFJLEntity();
		System.out.println(totalTime + "====s==" + boftime);
		be.setName(spName);
		be.setTotleTime(String.valueOf(totalTime));
		be.setBofangLast(String.valueOf(new Date().getTime()));
		be.setBofangTime(String.valueOf(boftime));
		be.setProductId(String.valueOf(productId));
		be.setSize(size);
		System.out.println(imgUrl_ + "=====imgUrl_=======" + productId);
		// The stored image URL is the download prefix joined to the relative path from the intent.
		String img_ = Constant.DOWNLOAD_URL + imgUrl_;
		System.out.println(img_ + "===== " + imgUrl_);
		be.setImgUrl(img_);
		be.setDesc(desc);
		be.setCreator(String.valueOf(creator));
		// Every '?' in the stored video path is replaced with '&'.
		be.setVideoUrl(getIntent().getStringExtra("data_url").replace("?", "&"));
		be.setGuoqiTime(String.valueOf(guoqiTime));
		DataHelper dataHelper = new DataHelper(this);
		if (!"-1".equals(be.getTotleTime())) {
			dataHelper.SaveBFJL(be);
		}
		System.out.println("====saveBofjl========");
	}

	/**
	 * 播放异常 处理方法
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion. The progress dialog is dismissed for every error code.
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Toast.makeText(this, "视频播放出错", Toast.LENGTH_LONG).show();
		} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Toast.makeText(this, "网络异常,无法播放视频请重试", Toast.LENGTH_LONG)
					.show();
			bofImg.setVisibility(View.GONE);
		}
		dismissProgress();
		return true;
	}

	/**
	 * 播放完成回调
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("onCompletion");
		if (mVideoView != null) {
			// Completion rewinds to the start, pauses, resets the time text and bar, shows the
			// play overlay and leaves fullscreen.
			mVideoView.seekTo(0);
			mVideoView.pause();
			bftimeTxt.setText("00:00:00 / "
					+ DataUtil.getSPByLong((long) mVideoView.getDuration()));
			bfjdBar.setProgress(0);
			bofImg.setVisibility(View.VISIBLE);
			if (quanB) { // 全屏时恢复窗口播放
				videoF.setLayoutParams(chuangkouL);
				quanB = false;
				jsL.setVisibility(View.VISIBLE);
				pfL.setVisibility(View.VISIBLE);
				qbBtn.setBackgroundResource(R.drawable.quanping);
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void doData() {
		// Only the first load starts the video; a reload after a comment leaves it as it is.
		if (plAdapter == null) {
			mVideoView.setVideoPath(url);
			mVideoView.start();
			bofImg.setVisibility(View.GONE);
		}
		// The adapter is rebuilt each time because the load task replaces listEs with a new list.
		plAdapter = new MSKCShipPLAdapter(mContent, listEs);
		prList.setAdapter(plAdapter);
		if (teacher != null) {
			createrTxt.setText(teacher.getName());
			// The teacher's title is rendered as HTML.
			createrDesTxt.setText(Html.fromHtml(teacher.getTitle()));
		} else {
			createrTxt.setText("");
			createrDesTxt.setText("");
		}

		// Once isPL is set, myEE is also set, so its fields can be read here.
		if (isPL) {
			pjLayout.setVisibility(View.GONE);
			wdPlLayout.setVisibility(View.VISIBLE);
			wdFenBar.setRating(myEE.getFenshu());
			wdFsTxt.setText(String.valueOf(myEE.getFenshu()));
			wdPlTxt.setText(myEE.getBody());
			wdTimeTxt.setText(myEE.getCreateTime());
		} else {
			pjLayout.setVisibility(View.VISIBLE);
			wdPlLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs after a successful submit; it reloads the estimates so the user's own rating appears,
	 * and resets the form to 5 stars and empty text.
	 */
	public void clearPL() {
		new SPBFTask(0).execute(getToken());
		fenBar.setRating(5.0f);
		plTxt.setText("");
	}

	/**
	 * cmd 0 loads estimates and the teacher, and cmd 1 submits a comment with its score. The
	 * background method returns 0, 1, -2 or 2101, or keeps -1 when it fails, and onPostExecute
	 * forwards all but -1.
	 */
	class SPBFTask extends AsyncTask<String, String, Integer> {
		int cmd;

		public SPBFTask(int cmd) {
			this.cmd = cmd;
		}

		@Override
		protected Integer doInBackground(String... params) {
			int result = -1;
			// Three service clients are created from the token on every run.
			OEstimateService.Iface oestimate = HttpUtil
					.getOEstimateService(mContent, params[0]);
			OIdentityService.Iface oidenty = HttpUtil.getOIdentityService(
					mContent, params[0]);
			OStandardService.Iface ostant = HttpUtil.getOStandardService(
					mContent, params[0]);
			switch (cmd) {
			case 0:
				try {
					System.out.println("=====获取pl=======");
					// A new list is filled, so a reload after submitting does not duplicate entries
					// and the list on screen is left alone until doData shows this one.
					listEs = new ArrayList<EstimateEntity>();
					EstimatePage ep;
					List<Estimate> ess;

					// Estimates are selected by the CURRICULUM_ESTIMATE key mapped to this
					// productId.
					Query q = new Query();
					java.util.Map<String, Set<String>> koMap = new HashMap<String, Set<String>>();
					koMap.put("CURRICULUM_ESTIMATE",
							Collections.singleton(String.valueOf(productId)));
					q.setKoMap(koMap);
					Set<selverel.any123.api.type.Status> status = new HashSet<selverel.any123.api.type.Status>();
					status.add(selverel.any123.api.type.Status.ENABLED);
					// This ENABLED-only call serves only as a check for items; the list actually
					// walked comes from the second call, which has no status filter and the same
					// paging arguments.
					ep = oestimate.listEstimates(q, false, 0L, 10L, null, status);
					if (ep.getItems() != null) {
						ess = oestimate
								.listEstimates(q, false, 0L, 10L, null, null)
								.getItems();
						for (Estimate e : ess) {
							// The current user's estimate becomes myEE whatever its status; others
							// are listed only when their comment is ENABLED.
							if (e.getComment().getUserId() == getUid()) {
								isPL = true; // 已评论
								myEE = new EstimateEntity();
								myEE.setBody(e.getComment().getBody());
								myEE.setCreateTime(DataUtil.getTimeByLong(e.getComment()
										.getCreateAt()));
								// Scores are on a 0-100 scale and are divided by 20 and truncated:
								// 80 gives 4 and 90 gives 4.
								int fen = (int) (e.getRatingResult()
										.getAverage() / 20.0);
								myEE.setFenshu(fen);
							} else {

								if (e.getComment().getStatus() == selverel.any123.api.type.Status.ENABLED) {
									EstimateEntity ee = new EstimateEntity();
									ee.setBody(e.getComment().getBody());
									ee.setCreateTime(DataUtil.getTimeByLong(e
											.getComment().getCreateAt()));
									ee.setcTime(e.getComment().getCreateAt());
									// Each listed comment costs one more getUser call.
									User commenter = oidenty.getUser(e
											.getComment().getUserId());
									System.out.println(commenter + "====");
									// The real name is used when present and non-empty; otherwise
									// the nickname.
									if (commenter.getRealName() != null
											&& !"".equals(commenter.getRealName())) {
										ee.setUserName(commenter.getRealName());
									} else {
										ee.setUserName(commenter.getNickName());
									}
									ee.setSchool(commenter.getSchool());
									// The grade's numeric value indexes the short-name table.
									ee.setGrade(Constant.SHORT_GRADE[commenter.getGrade()
											.getValue()]);
									int fen = (int) (e.getRatingResult()
											.getAverage() / 20.0);
									ee.setFenshu(fen);
									listEs.add(ee);
									// Sorting after each add keeps the list newest first at every
									// step.
									sorftList(listEs);
								}
							}
						}

					}

					// Separate try, so a creator that is null or not a number leaves teacher
					// unchanged and the load still returns 0.
					try {
						Set<Long> tId = new HashSet<Long>();
						tId.add(Long.parseLong(creator));
						teacher = ostant.getTeacherByIds(tId).get(0);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					result = 0;

				} catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
					break;
				} catch (AnyException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
					break;
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
					break;
				}
				break;
			case 1:
				try {
					Comment comment = new Comment();
					comment.setBizKey("CURRICULUM_ESTIMATE");
					comment.setOwner(String.valueOf(productId));
					comment.setBody(plTxt.getText().toString().trim());
					System.out.println(fenBar.getRating() + "======fen");
					// The rating is rounded up before the cast and then multiplied by 20: 3.5
					// becomes 4, so the score is 80.
					int fs = (int) Math.ceil(fenBar.getRating()) * 20;
					System.out.println(fs + "======fen1");
					long mC = oestimate.submitEstimate(comment, fs);
					System.out.println(mC + "========mc==");
					result = 1;
				} catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
					break;
				} catch (AnyException e) {
					e.printStackTrace();
					// Code 2101 is passed through as the result; any other AnyException becomes
					// -2, and other exceptions keep -1 without a message.
					if (e.getCode() == 2101) {
						result = e.getCode();
					} else {
						result = -2;
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				break;
			default:
				break;
			}
			return result;
		}

		public void upDateList() {
		}

		// 按创建时间倒序排列
		public void sorftList(List<EstimateEntity> list) {
			for (int i = 0; i < list.size() - 1; i++) {
				for (int j = 1; j < list.size() - i; j++) {
					if (list.get(j - 1).getcTime() < list.get(j).getcTime()) {
						EstimateEntity quiz = list.get(j - 1);
						list.set(j - 1, list.get(j));
						list.set(j, quiz);
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case 0:
				mHandler.sendEmptyMessage(0);
				break;
			case 1:
				mHandler.sendEmptyMessage(1);
				break;
			case -2:
				mHandler.sendEmptyMessage(-2);
				break;
			case 2101:
				mHandler.sendEmptyMessage(2101);
				break;

			default:
				break;
			}
		}
	}
}
