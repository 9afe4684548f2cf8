/*
 * Plays one video whose file path is built from the product id in the launching Intent, resuming
 * at a saved position, and records how far playback got when the screen is destroyed. boftime is
 * shared across the lifecycle: fillData reads it from the "data_bftime" extra, onPrepared seeks to
 * it, onPause overwrites it with the current position, and onDestroy writes it through saveBFJL.
 * Once the player is prepared, a single-thread scheduler fires every second and posts to the UI
 * handler, which refreshes the seek bar and time label. Touching the video, the overlay image or
 * reaching the end toggles bofImg as the play marker.
 */
package com.valbevia.eduapp.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.entity.BFJLEntity;
import com.valbevia.eduapp.util.DataHelper;
import com.valbevia.eduapp.util.DataUtil;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the click, error and completion listener, so those callbacks are handled by
 * the methods below.
 */
public class MSKCSPLXBFActivity extends LoginActivity implements View.OnClickListener, MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener {
	private Context mContent;
	private VideoView mVideoView;
	private ImageButton btnFH;
	private TextView title;
	private SeekBar bfjdBar;
	private TextView bftimeTxt;
	private ImageView bofImg;
	private String url="";
	Handler handler;
	/**
	 * Runs the once-per-second progress tick started in onPrepared; it is shut down in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Captured in onPause; saveBFJL only prints it and does not store it.
	 */
	long totalTime;
	/**
	 * Playback position in milliseconds; the initial 100 is always replaced in fillData, where a
	 * missing extra gives 0.
	 */
	long boftime = 100;
	private long productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mskc_shiping_lx_bofang);
		mContent = this;
		initView();
		fillData();
	}

	public void initView() {
		mVideoView = (VideoView) findViewById(R.id.shiping_video);
		btnFH = (ImageButton) findViewById(R.id.fanhui);
		title = (TextView) findViewById(R.id.title);
		bfjdBar = (SeekBar) findViewById(R.id.videoSeekBar);
		bftimeTxt = (TextView) findViewById(R.id.curr_txt);
		bofImg = (ImageView) findViewById(R.id.bofang);
		btnFH.setVisibility(View.VISIBLE);
		scheduledExecutorService = Executors.newScheduledThreadPool(1);
	}

	public void fillData() {
		productId = getIntent().getLongExtra("data_id", 0);
		// The path is the constant prefix followed by the numeric id, e.g. id 42 gives the prefix
		// plus "42".
		url = Constant.VIDEO_PLAYER_FILE_PATH + productId;
		boftime = getIntent().getLongExtra("data_bftime", 0);
		System.out.println(url+"========url=");
		title.setText(getIntent().getStringExtra("data_name"));
		btnFH.setOnClickListener(this);
		mVideoView.setOnClickListener(this);
		bofImg.setOnClickListener(this);
		handler = new Handler();
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		System.out.println(url+"=======");
		mVideoView.setVideoPath(url);
		// start is called before preparation finishes; onPrepared calls start again on the
		// MediaPlayer once it is ready.
		mVideoView.start();
		bofImg.setVisibility(View.GONE);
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
					// Maps bar progress to milliseconds: progress 50 of max 100 on a 600000 ms
					// video seeks to 300000; the 1.0 keeps the division fractional, so small
					// progress values don't truncate to 0.
					mVideoView.seekTo((int) (progress * 1.0 / seekBar.getMax()
							* mVideoView.getDuration()));
					seekBar.setProgress(progress);
				}
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				System.out.println(boftime+"====boftime");
				// A saved position of 0 means start from the beginning, with no toast and no seek.
				if (boftime != 0) {
					showToast("继上次学习时间"+DataUtil.getSPByLong(boftime)+"继续学习");
					mp.seekTo((int) boftime);
				}
				dismissProgress();
				scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						// The tick runs on the executor thread, so the view updates are posted to
						// handler, which was created on the UI thread in fillData.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// While paused or after completion nothing updates, so the label
								// and bar keep their last values; the null check covers ticks that
								// arrive after onDestroy.
								if (mVideoView != null && mVideoView.isPlaying()) {
									final float currentPosition = mVideoView
											.getCurrentPosition();
									final int duration = mVideoView
											.getDuration();
									bftimeTxt.setText(DataUtil
											.getSPByLong((long) currentPosition)
											+ " / "
											+ DataUtil.getSPByLong((long) duration));
									// currentPosition is a float, so the ratio is fractional:
									// 30000 of 120000 ms with max 100 gives progress 25.
									bfjdBar.setProgress((int) (currentPosition
											/ duration * bfjdBar.getMax()));
								}
							}
						});
					}
				}, 1000, 1000, TimeUnit.MILLISECONDS);
			}
		});
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("==========shiping_video=============");
				// Only the finger going down toggles playback; returning false lets the click
				// listener still get the event.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				// Pausing shows bofImg as the paused marker; resuming hides it again.
				if (mVideoView.isPlaying()) {
					bofImg.setVisibility(View.VISIBLE);
					mVideoView.pause();
				} else {
					bofImg.setVisibility(View.GONE);
					mVideoView.start();
				}
				return false;
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.bofang:
			// Only a visible overlay reacts, so a click on the hidden image does nothing.
			if (v.getVisibility() == View.VISIBLE) {
				mVideoView.start();
				v.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("========onResume=======");
		// Playback restarts on every resume, even if the user had paused before leaving.
		if (mVideoView!=null) {
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null){
			// Position and duration are read before pausing; saveBFJL later writes this boftime.
			totalTime = mVideoView.getDuration();
			boftime = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			try {
				// onPause has already run, so boftime holds the last position; errors are only
				// printed so the rest of the cleanup still runs.
				saveBFJL();
			} catch (Exception e) {
				e.printStackTrace();
			}
			scheduledExecutorService.shutdown();
			mVideoView.stopPlayback();
			// Nulling the view makes any tick that is still queued skip its update.
			mVideoView = null;
			
		}
	}
	
	/**
	 * Stores the position, the current epoch milliseconds and the product id, all as strings,
	 * through DataHelper.UpdateBFJLTime.
	 */
	public void saveBFJL(){
		BFJLEntity be = new BFJLEntity();
		System.out.println(totalTime+"====s=="+boftime);
		be.setBofangTime(String.valueOf(boftime));
		be.setBofangLast(String.valueOf(new Date().getTime()));
		be.setProductId(String.valueOf(productId));
		DataHelper dataHelper = new DataHelper(this);
		dataHelper.UpdateBFJLTime(be);
		System.out.println("====saveBofjl========");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "报错了", Toast.LENGTH_LONG).show();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("onCompletion");
		if (mVideoView != null) {
			// Rewinds to the start and stays paused, resets the label to zero against the full
			// duration, and shows the overlay so a click restarts playback.
			mVideoView.seekTo(0);
			mVideoView.pause();
			bftimeTxt.setText("00:00:00"+ " / "+ DataUtil.getSPByLong((long) mVideoView.getDuration()));
			bfjdBar.setProgress(0);
			bofImg.setVisibility(View.VISIBLE);
		}
	}
}
