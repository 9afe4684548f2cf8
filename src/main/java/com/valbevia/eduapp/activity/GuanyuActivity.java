/*
 * Shows a fixed page under a set title, with a visible back button that closes it.
 */
package com.valbevia.eduapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbevia.eduapp.R;

public class GuanyuActivity extends Activity implements View.OnClickListener{
	private TextView title;
	private ImageButton fhBtn;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu);
		initView();
	}
	
	public void initView(){
		fhBtn = (ImageButton)findViewById(R.id.fanhui);
		title = (TextView)findViewById(R.id.title);
		title.setText("关于");
		fhBtn.setVisibility(View.VISIBLE);
		fhBtn.setOnClickListener(this);
	}

	/**
	 * Only the back button is registered with this listener, so any click finishes the screen.
	 */
	public void onClick(View v) {
		this.finish();
	}

}
