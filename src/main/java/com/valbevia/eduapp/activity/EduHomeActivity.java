/*
 * Hosts five child activities as tabs of a TabHost and switches between them with five image
 * buttons. Each button click, unless that button is already selected, clears all selection and
 * selects the button. It then switches the tab by its tag, shows all six separator images again,
 * and hides the two next to the chosen button. fillData sets up the starting state: first tab,
 * first button selected and its separators hidden. A view with the bofangjl_btn id opens the
 * playback record screen, if it reaches this listener.
 */
package com.valbevia.eduapp.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;

import com.valbevia.eduapp.R;

/**
 * The tab widget's own indicators are not used for navigation; the image buttons drive tab changes
 * through onClick.
 */
public class EduHomeActivity extends TabActivity implements View.OnClickListener{
	private TabHost tabhost;
	private ImageButton msImg;
	private ImageButton msktImg;
	private ImageButton szImg;
	private ImageButton zxImg;
	private ImageButton qhImg;
	private Context mContext;
	
	/**
	 * Six separator images between the buttons. Which pair is hidden follows the selected tab, not
	 * the button number.
	 */
	private ImageView sxImg1;
	private ImageView sxImg2;
	private ImageView sxImg3;
	private ImageView sxImg4;
	private ImageView sxImg5;
	private ImageView sxImg6;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		mContext = this;
		
		initView();
		fillData();
	}
	
	public void initView(){
		msImg = (ImageButton)findViewById(R.id.img_btn_1);
		zxImg = (ImageButton)findViewById(R.id.img_btn_2);
		qhImg = (ImageButton)findViewById(R.id.img_btn_3);
		msktImg = (ImageButton)findViewById(R.id.img_btn_4);
		szImg = (ImageButton)findViewById(R.id.img_btn_5);
		
		sxImg1 = (ImageView)findViewById(R.id.suxian_1);
		sxImg2 = (ImageView)findViewById(R.id.suxian_2);
		sxImg3 = (ImageView)findViewById(R.id.suxian_3);
		sxImg4 = (ImageView)findViewById(R.id.suxian_4);
		sxImg5 = (ImageView)findViewById(R.id.suxian_5);
		sxImg6 = (ImageView)findViewById(R.id.suxian_6);
		
		// getTabHost finds the TabHost in the content view, so setContentView must run before
		// this.
		tabhost = this.getTabHost();  
	}
	
	public void fillData(){
		msImg.setOnClickListener(this);
		zxImg.setOnClickListener(this);
		qhImg.setOnClickListener(this);
		msktImg.setOnClickListener(this);
		szImg.setOnClickListener(this);
		
		Intent msIntent = new Intent(this, MSKCActivity.class);  
        // The tag strings given here must match the ones used by setCurrentTabByTag in onClick, or
        // switching to that tab fails.
        tabhost.addTab(tabhost.newTabSpec("mskc")  
               .setIndicator("mskc")  
               .setContent(msIntent));  
          
        Intent zxIntent = new Intent(this, ZXDYActivity.class);  
        tabhost.addTab(tabhost.newTabSpec("zxdy")  
               .setIndicator("zxdy")  
               .setContent(zxIntent));  
          
        Intent qhIntent = new Intent(this, QHLXActivity.class);  
        tabhost.addTab(tabhost.newTabSpec("qhlx")  
               .setIndicator("qhlx")  
               .setContent(qhIntent));  
        
		Intent msktIntent = new Intent(this, MSKTActivity.class);  
        tabhost.addTab(tabhost.newTabSpec("mskt")  
               .setIndicator("mskt")  
               .setContent(msktIntent));  
        
        Intent szIntent = new Intent(this, SZActivity.class);  
        tabhost.addTab(tabhost.newTabSpec("sz")  
               .setIndicator("sz")  
               .setContent(szIntent));  
          
        // This matches the starting tab: the first tab added is shown first, so its button and
        // separator pair are set up here.
        msImg.setSelected(true);
        // INVISIBLE keeps each separator's space, so the button row does not shift.
        sxImg1.setVisibility(View.INVISIBLE);
        sxImg2.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows all separators so each click can hide just its own pair.
	 */
	public void resetImg(){
		sxImg1.setVisibility(View.VISIBLE);
        sxImg2.setVisibility(View.VISIBLE);
        sxImg3.setVisibility(View.VISIBLE);
        sxImg4.setVisibility(View.VISIBLE);
        sxImg5.setVisibility(View.VISIBLE);
        sxImg6.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Tags map to hidden separator pairs like this: mskc hides 1 and 2, qhlx hides 2 and 3, zxdy
	 * hides 3 and 4, mskt hides 4 and 5, and sz hides 5 and 6. Note that img_btn_2 is zxdy and
	 * img_btn_3 is qhlx.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.img_btn_1:
			if(!v.isSelected()){
				this.resetView();
				v.setSelected(true);
				tabhost.setCurrentTabByTag("mskc");
				this.resetImg();
				sxImg1.setVisibility(View.INVISIBLE);
		        sxImg2.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.img_btn_3:
			if(!v.isSelected()){
				this.resetView();
				v.setSelected(true);
				tabhost.setCurrentTabByTag("qhlx");
				this.resetImg();
		        sxImg2.setVisibility(View.INVISIBLE);
		        sxImg3.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.img_btn_2:
			if(!v.isSelected()){
				this.resetView();
				v.setSelected(true);
				tabhost.setCurrentTabByTag("zxdy");
				this.resetImg();
		        sxImg3.setVisibility(View.INVISIBLE);
		        sxImg4.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.img_btn_4:
			if(!v.isSelected()){
				this.resetView();
				v.setSelected(true);
				tabhost.setCurrentTabByTag("mskt");
				this.resetImg();
				sxImg4.setVisibility(View.INVISIBLE);
		        sxImg5.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.img_btn_5:
			if(!v.isSelected()){
				this.resetView();
				v.setSelected(true);
				tabhost.setCurrentTabByTag("sz");
				this.resetImg();
				sxImg5.setVisibility(View.INVISIBLE);
		        sxImg6.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.bofangjl_btn:
			Intent intent = new Intent(this, BofangJiluActivity.class);
			this.startActivity(intent);
			break;
		}
	}
	
	/**
	 * Clears the selected state of all five tab buttons before one is selected again.
	 */
	public void resetView(){
		msImg.setSelected(false);
        szImg.setSelected(false);
        msktImg.setSelected(false);
        qhImg.setSelected(false);
        zxImg.setSelected(false);
	}
}
