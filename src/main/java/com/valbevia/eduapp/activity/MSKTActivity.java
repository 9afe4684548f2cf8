/*
 * Shows the mskt_home layout and sends the back key to the inherited showExit instead of the
 * default back handling.
 */
package com.valbevia.eduapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.valbevia.eduapp.R;

public class MSKTActivity extends LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mskt_home);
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
