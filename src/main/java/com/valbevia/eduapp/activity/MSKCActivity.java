/*
 * Shows a carousel of ten subject images in a CoverFlowGL view added to the layout at run time,
 * with a matching name image shown beside it. When a tile reaches the top, the listener records
 * its position in currP and posts it to mHandler, which swaps the name image; the left and right
 * buttons step currP and reselect. Clicking the top tile opens MSKCBaoActivity with the position
 * as the "data" extra, and another button opens BofangJiluActivity. It extends LoginActivity, and
 * the back key opens that class's exit confirmation.
 */
package com.valbevia.eduapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbevia.eduapp.R;
import com.valbevia.eduapp.ui.CoverFlowGL;

public class MSKCActivity extends LoginActivity implements View.OnClickListener {

	private CoverFlowGL mCoverFlow;
	private ImageView mcImg;
	private LinearLayout layout;
	private ImageButton leftBtn,rightBtn,bfjlBtn;
	/**
	 * SAMPLE_IMAGES and IMAGES_NAME are parallel: entry i in one matches entry i in the other, and
	 * getCount uses the first array's length, so both must stay the same length.
	 */
	private int[] SAMPLE_IMAGES = { R.drawable.yuwen,
			R.drawable.shuxue, R.drawable.yingyu, R.drawable.wuli,
			R.drawable.huaxue, R.drawable.shengwu, R.drawable.zhengzhi,
			R.drawable.lishi, R.drawable.dili, R.drawable.qita };
	
	private int[] IMAGES_NAME = { R.drawable.mingcheng_yuwen,
			R.drawable.mingcheng_shuxue, R.drawable.mingcheng_yingyu, R.drawable.mingcheng_wuli,
			R.drawable.mingcheng_huaxue, R.drawable.mingcheng_shengwu, R.drawable.mingcheng_zhengzhi,
			R.drawable.mingcheng_lishi, R.drawable.mingcheng_dili, R.drawable.mingcheng_qita };
	
	/**
	 * Index of the top tile, updated by tileOnTop and by the arrow buttons.
	 */
	private int currP = 0;
	
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// arg1 carries the tile position, used as an index into IMAGES_NAME.
			case 0:
				mcImg.setBackgroundResource(IMAGES_NAME[msg.arg1]);
				break;

			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mskc);
		initView();
		fillView();
	}

	public void initView() {
		layout = (LinearLayout) findViewById(R.id.cverflow);
		mCoverFlow = new CoverFlowGL(this);
		mcImg = (ImageView) this.findViewById(R.id.mingcheng_img);
		leftBtn = (ImageButton) this.findViewById(R.id.left_one);
		rightBtn = (ImageButton) this.findViewById(R.id.right_one);
		bfjlBtn = (ImageButton) this.findViewById(R.id.bofangjl_btn);
		bfjlBtn.setVisibility(View.VISIBLE);
	}

	public void fillView() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		bfjlBtn.setOnClickListener(this);
		mCoverFlow.setCoverFlowListener(new CoverFlowGL.CoverFlowListener() {
			@Override
			public int getCount(CoverFlowGL another) {
				return SAMPLE_IMAGES.length;
			}

			@Override
			public Bitmap getImage(CoverFlowGL anotherCoverFlow, int position) {
				// Each call decodes a new bitmap from the resource.
				return BitmapFactory.decodeResource(getResources(),
						SAMPLE_IMAGES[position]);
			}

			@Override
			public void tileOnTop(CoverFlowGL another, int position) {
				// Posting through mHandler applies the image change on the thread that created the
				// handler.
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
				currP = position;
			}

			@Override
			public void topTileClicked(CoverFlowGL another, int position) {
				Intent intent = new Intent(MSKCActivity.this,MSKCBaoActivity.class);
				intent.putExtra("data", position);
				startActivity(intent);
			}

			@Override
			public void onTileClicked(CoverFlowGL another, int position) {
				// A tile that is not on top is first brought to the top; only a click on the top
				// tile opens its detail.
				another.setSelection(position);
			}
		});

		mCoverFlow.setZOrderOnTop(true);
		layout.addView(mCoverFlow);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_one:
			System.out.println(currP+"===left_one===currP=======");
			// currP changes before setSelection, so from tile 3 the left button asks for tile 2
			// and the right button for tile 4.
			mCoverFlow.setSelection(--currP);
			break;
		case R.id.right_one:
			System.out.println(currP+"===right_one===currP=======");
			mCoverFlow.setSelection(++currP);
			break;
		case R.id.bofangjl_btn:
			Intent intent = new Intent(this,BofangJiluActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The carousel is shown again on resume after onPause hid it.
		mCoverFlow.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mCoverFlow.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
