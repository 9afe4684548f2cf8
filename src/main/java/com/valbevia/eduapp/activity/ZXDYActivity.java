/*
 * Shows three question lists for a chosen subject: the user's own questions, hot questions grouped
 * by knowledge point, and classic questions grouped by type. The selected question's details and
 * answers appear beside the list. Tab buttons and subject radio buttons set twType and currBao and
 * start a ZXDYTask. The task calls the question and identity services on a background thread,
 * turns the results into QuestionEntity and AnswerEntity lists held in wdList, qList or jdList,
 * and reports through myHandler or mHandler. onDoData wraps the list for the current twType in a
 * ZXDYTimuAdapter, and setSelectedFirst shows its first question through fillDyData. Attachment
 * images are downloaded by DownImgTask and applied in mHandler, and ZXDYTask types 4 and 5 mark
 * one of the user's answered questions as viewed without reloading the list.
 */
package com.valbevia.eduapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.activity.adapter.ZXDYTimuAdapter;
import com.valbevia.eduapp.entity.AnswerEntity;
import com.valbevia.eduapp.entity.QuestionEntity;
import com.valbevia.eduapp.util.DataUtil;
import com.valbevia.eduapp.util.HttpUtil;
import com.valbevia.eduapp.util.PreferencesUtil;
import com.valbevia.eduapp.util.URLImageParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import selverel.any123.api.fs.File;
import selverel.any123.api.identity.User;
import selverel.any123.api.question.Answer;
import selverel.any123.api.question.Knowledge;
import selverel.any123.api.question.KnowledgeQuestion;
import selverel.any123.api.question.Question;
import selverel.any123.api.question.QuestionFetchTypes;
import selverel.any123.api.question.QuestionStatus;
import selverel.any123.api.question.TypeQuestion;
import selverel.any123.api.standard.GradeStage;
import selverel.any123.api.standard.Subject;
import selverel.any123.api.type.AnyException;
import selverel.any123.api.type.FetchType;
import selverel.any123.openapi.identity.OIdentityService;
import selverel.any123.openapi.question.OQuestionService;
import selverel.any123.openapi.question.QuestionPage;

/**
 * 在线答疑页面
 */
public class ZXDYActivity extends LoginActivity implements OnClickListener,OnItemClickListener{

	private TextView wentiTxt,wtTime,wtrTxt,wtgTxt,bcwtTxt,xxkTxt;
	private TextView fjTxt;
	private ImageView fjImg;
	private ImageButton btnFH,btnTw,btnWd,btnRm,btnJd;
	private LinearLayout anLayout;
	private ImageView imgW;
	private ListView tmListView,anListView;
	private RadioGroup xuekeRadio;
	private RadioButton qbRadio,radio1,radio2,radio3,radio4,radio5,radio6,radio7,radio8,radio9,radio10;
	
	/**
	 * Indexed by currBao. The subject radios map in order to indexes 0 to 9; for example radio3
	 * sets currBao to 2, which selects Subject.ENGLISH. The value -1 is never used as an index:
	 * the user's list passes a null subject instead, and the hot and classic loads replace -1 with
	 * 1.
	 */
	private Subject[] subject = {Subject.CHINESE,Subject.MATHEMATICS,Subject.ENGLISH,Subject.PHYSICS,Subject.CHEMISTRY,
			Subject.BIOLOGY,Subject.POLITICS,Subject.HISTORY,Subject.GEOGRAPHY,Subject.OTHER};//各学科按钮对应的学科
	private int currBao = 1;//当前学科在subject中的下标，-1为全部学科
	
	private boolean radioCan = false;
	
	private ZXDYTimuAdapter wdAdapter,jdAdapter,qAdapter; 
	/**
	 * Only 0, 1 and 2 are ever stored here. The values 4 and 5 appear only as ZXDYTask types, for
	 * marking a question as viewed.
	 */
	private int twType = 1;//1为热门答疑 0为我的答疑 2为经典答疑
	
	/**
	 * Written only by the ZXDYTask constructor, which copies its subject argument into the field
	 * matching task types 0, 1 and 2.
	 */
	private int wdKc,rmKc,jdKc;//分别记录我的提问、热门答疑和经典答疑的学科
	
	private LinearLayout titleType;//热门和我的按钮父容器
	private TextView daFjTxt;
	
	
	/**
	 * Each list is replaced by a fresh list during ZXDYTask's background work and is then read by
	 * onDoData to build the adapter. Entries with type 0 are header rows (knowledge point or
	 * question type), and entries with type 1 are questions.
	 */
	private List<QuestionEntity> qList = new ArrayList<QuestionEntity>();
	private List<QuestionEntity> jdList = new ArrayList<QuestionEntity>();
	private List<QuestionEntity> wdList = new ArrayList<QuestionEntity>();
	
	/**
	 * Checked in processData after the first load starts. radio2 corresponds to currBao 1, so the
	 * checked radio matches the subject that is loaded at start-up.
	 */
	public int rId = R.id.radio2;
	/**
	 * The layout must be set before initView looks up views, and fillData must run after initView
	 * because it attaches listeners to those views. checkToken is called last, once the screen is
	 * fully wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxdy_home);
		mContext = ZXDYActivity.this;
		initView();
		fillData();
		//该Activity作为子类、LoginActivity作为父类，直接执行父类的方法
		showProgress(false);
		checkToken();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		
		titleType = (LinearLayout) findViewById(R.id.RadioGroup01);
		
		xuekeRadio = (RadioGroup) findViewById(R.id.radioGroup1);
		qbRadio = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		radio4 = (RadioButton) findViewById(R.id.radio4);
		radio5 = (RadioButton) findViewById(R.id.radio5);
		radio6 = (RadioButton) findViewById(R.id.radio6);
		radio7 = (RadioButton) findViewById(R.id.radio7);
		radio8 = (RadioButton) findViewById(R.id.radio8);
		radio9 = (RadioButton) findViewById(R.id.radio9);
		radio10 = (RadioButton) findViewById(R.id.radio10);
		
		btnFH = (ImageButton) findViewById(R.id.fanhui);
		btnTw = (ImageButton) findViewById(R.id.tiwen_1);
		btnWd = (ImageButton) findViewById(R.id.wode_dayi);
		btnRm = (ImageButton) findViewById(R.id.remen_dayi);
		btnJd = (ImageButton) findViewById(R.id.jingdian_dayi);	
		tmListView = (ListView) findViewById(R.id.listView1);
		wentiTxt = (TextView) findViewById(R.id.wenti);//问题内容
		anLayout = (LinearLayout) findViewById(R.id.an_layout);
		wtTime = (TextView) findViewById(R.id.wenti_shijian);
		wtrTxt = (TextView) findViewById(R.id.wenti_ren);
		wtgTxt = (TextView) findViewById(R.id.wenti_grade); 
		bcwtTxt = (TextView) findViewById(R.id.dati_bcsm);
		xxkTxt = (TextView) findViewById(R.id.xue_tip);
		imgW = (ImageView) findViewById(R.id.img_wen);
		anListView = (ListView) findViewById(R.id.an_list);
		
		fjImg = (ImageView) findViewById(R.id.wt_fj_img);
		fjTxt = (TextView) findViewById(R.id.wt_fj);
		
		// The start-up state matches twType 1: the hot tab is selected and the ask button is
		// visible.
		titleType.setVisibility(View.VISIBLE);
		btnRm.setSelected(true);
		btnTw.setVisibility(View.VISIBLE);
	}

	public void initData() {
		
	}
	
	/**
	 * Every button and radio uses this activity's onClick, and the question list uses onItemClick,
	 * so both switch statements must cover each id registered here.
	 */
	public void fillData() {
		initData();
		fjTxt.setOnClickListener(this);
		fjImg.setOnClickListener(this);
		btnWd.setOnClickListener(this);
		btnRm.setOnClickListener(this);
		btnJd.setOnClickListener(this);
		btnFH.setOnClickListener(this);//返回
		btnTw.setOnClickListener(this);//提问图片
		tmListView.setOnItemClickListener(this);
		qbRadio.setOnClickListener(this);
		radio1.setOnClickListener(this);
		radio2.setOnClickListener(this);
		radio3.setOnClickListener(this);
		radio4.setOnClickListener(this);
		radio5.setOnClickListener(this);
		radio6.setOnClickListener(this);
		radio7.setOnClickListener(this);
		radio8.setOnClickListener(this);
		radio9.setOnClickListener(this);
		radio10.setOnClickListener(this);
	}

	/**
	 * Starts the first load with the current values (at start-up, subject index 1 and the hot
	 * tab), then checks rId so the radio group shows that subject.
	 */
	@Override
	public void processData() {
		super.processData();
		new ZXDYTask(currBao,twType).execute(getToken());
		xuekeRadio.check(rId);
	}
	
	/**
	 * Tab ids change twType and reset the subject, each radio id sets currBao and reloads for the
	 * current twType, and the attachment ids open the selected question's file or image. Every
	 * reload builds a new ZXDYTask, because an AsyncTask instance can only be executed once.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui://返回
			finish();
			break;
		case R.id.wode_dayi://我提出的问题
			if(!v.isSelected()){//说明是从热门或者经典转换到我的答疑上来的
				btnRm.setSelected(false);
				btnJd.setSelected(false);
				btnWd.setSelected(true);
				twType = 0;
				// -1 means all subjects. Only the user's tab shows qbRadio (the "all" radio); the
				// hot and classic tabs hide it and show xxkTxt instead.
				currBao = -1;
				xuekeRadio.check(R.id.radio0);//设置初始选择的为全部学科 
				new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
				xxkTxt.setVisibility(View.GONE);
				qbRadio.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.remen_dayi://热门答疑
			// The isSelected guard makes a tap on the tab that is already active do nothing, so it
			// does not trigger a reload.
			if(!v.isSelected()){
				btnRm.setSelected(true);
				btnJd.setSelected(false);
				btnWd.setSelected(false);
				
				twType = 1;
				currBao = 1;//初始化时课程设置为数学
				
				xuekeRadio.check(R.id.radio2);
				new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
				
				xxkTxt.setVisibility(View.VISIBLE);
				qbRadio.setVisibility(View.GONE);
				
			}
			break;
		case R.id.jingdian_dayi://经典答疑
			if(!v.isSelected()){
				btnRm.setSelected(false);
				btnJd.setSelected(true);
				btnWd.setSelected(false);

				twType = 2;
				currBao = 1;//初始化时课程设置为数学
				
				xuekeRadio.check(R.id.radio2);
				new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
				
				xxkTxt.setVisibility(View.VISIBLE);
				qbRadio.setVisibility(View.GONE);
			}
			break;
		case R.id.tiwen_1://提问
			if(HttpUtil.checkNetWork(mContext)){
				Intent	intent = new Intent(ZXDYActivity.this,ZXDYTiwenActivity.class);
				// The extra is added only when a specific subject is chosen; with currBao -1 the
				// intent carries no extra.
				if(currBao != -1){//说明是选择的某个具体的学科
					intent.putExtra("data_p", "zxdy");
				}
				startActivity(intent);
			}else{
				showToast("网络不给力，请检查网络连接...");
			}
			break;
		// Sets -1, the all-subjects value. The hot and classic loads turn -1 back into index 1,
		// but qbRadio is hidden on those tabs.
		case R.id.radio0:
			RadioButton rb0 = (RadioButton) v;
			currBao = -1;
			rb0.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		// Each radio case follows the same pattern. For example, radio1 sets index 0, which is
		// Subject.CHINESE, and reloads the current tab's list for that subject.
		case R.id.radio1:
			RadioButton rb1 = (RadioButton) v;
			currBao = 0;
			rb1.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		case R.id.radio2:
			RadioButton rb2 = (RadioButton) v;
			currBao = 1;
			rb2.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		case R.id.radio3:
			RadioButton rb3 = (RadioButton) v;
			currBao = 2;
			rb3.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		case R.id.radio4:
			RadioButton rb4 = (RadioButton) v;
			currBao = 3;
			rb4.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		case R.id.radio5:
			RadioButton rb5 = (RadioButton) v;
			currBao = 4;
			rb5.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		case R.id.radio6:
			RadioButton rb6 = (RadioButton) v;
			currBao = 5;
			rb6.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		case R.id.radio7:
			RadioButton rb7 = (RadioButton) v;
			currBao = 6;
			rb7.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		case R.id.radio8:
			RadioButton rb8 = (RadioButton) v;
			currBao = 7;
			rb8.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		case R.id.radio9:
			RadioButton rb9 = (RadioButton) v;
			currBao = 8;
			rb9.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		case R.id.radio10:
			RadioButton rb10 = (RadioButton) v;
			currBao = 9;
			rb10.setChecked(true);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
			break;
		
		case R.id.wt_fj:
			// wdFjUrl is set by fillDyData only when the question has a non-image attachment.
			// Otherwise fjTxt is hidden, and the field keeps its empty start value or an earlier
			// question's URL.
			Uri uri = Uri.parse(wdFjUrl);
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(it);
			break;
		case R.id.wt_fj_img://题目的附件图片，点击放大查看
			// fillDyData clears tmBitmap when a question is shown, so a tap before that question's
			// download finishes does nothing.
			if(tmBitmap != null){
				showImage(tmBitmap);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 在相应的listView中选中第一个问题并显示其数据
	 */
	public void setSelectedFirst(ZXDYTimuAdapter adapter) {
		// Scans in list order for the first entry of type 1, which skips header rows. For example,
		// with [header, question, question] it selects index 1, highlights it and shows its
		// details, then returns before the hiding code below runs.
		for(int i=0;i< adapter.getCount();i++){
			QuestionEntity qe = (QuestionEntity) adapter.getItem(i);
			if(qe.getType() == 1){//第一个显示的Item
				adapter.setSelectItem(i);
				adapter.notifyDataSetChanged();
				fillDyData(qe);
				return;
			}
		}
		
		//此时说明在tmListView中没有问题，则隐藏右边显示数据的控件
		anLayout.setVisibility(View.GONE);
		// Reached when the list is empty or holds only headers. The attachment views fjImg and
		// fjTxt are not changed here.
		wtTime.setVisibility(View.GONE);
		wtrTxt.setVisibility(View.GONE);
		wtgTxt.setVisibility(View.GONE); 
		wentiTxt.setVisibility(View.GONE);
		imgW.setVisibility(View.GONE);
		bcwtTxt.setVisibility(View.GONE);
		
	}
	
	
	
	
	
	/**
	 * 根据题目设置相关显示的数据
	 * @param qe
	 */
	public void fillDyData(QuestionEntity qe) {
		// Clears the old image first, so the previous question's picture does not show or enlarge
		// while the new one downloads.
		fjImg.setImageBitmap(null);//清除图片数据
		tmBitmap = null;
		// Every detail view is made visible first, because an earlier call may have hidden some of
		// them: setSelectedFirst hides them all, and the branches below hide bcwtTxt or the
		// attachment views when there is no data.
		wtTime.setVisibility(View.VISIBLE);
		wtrTxt.setVisibility(View.VISIBLE);
		wtgTxt.setVisibility(View.VISIBLE); 
		bcwtTxt.setVisibility(View.VISIBLE);
		wentiTxt.setVisibility(View.VISIBLE);
		imgW.setVisibility(View.VISIBLE);
		anLayout.setVisibility(View.VISIBLE);
		
		wtTime.setText(qe.getCreateTime());
		wtrTxt.setText(qe.getCreater());
		wtgTxt.setText(qe.getGrade()); 
		// The comment body is HTML. It is converted to plain text and trimmed before the label is
		// added. If parsing throws, bcwtTxt keeps its earlier text.
		if(qe.getComments() != null && !"".equals(qe.getComments())){
			try {
				String bcsm = Html.fromHtml(qe.getComments()).toString();
				bcwtTxt.setText("补充说明: " + bcsm.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			bcwtTxt.setVisibility(View.GONE);
		}
		
		//设置问题的附件和问题的描述
		if(qe.getAttachmentsName() != null && !"".equals(qe.getAttachmentsName())){
			try {
				// isAttaType was set while building the entity, from the file extension being bmp,
				// jpeg, gif, jpg or png.
				if(qe.isAttaType()){//图片
					// The downloaded image reaches fjImg later, through mHandler message 0, which
					// reads tmBitmap.
					fjImg.setVisibility(View.VISIBLE);
					fjTxt.setVisibility(View.GONE);
					//下载图片，点击可放大
					new DownImgTask(0).execute(qe.getAttachments());
				}else{//其它附件类型
					fjTxt.setVisibility(View.VISIBLE);
					fjImg.setVisibility(View.GONE);
					// Paint.setFlags replaces the whole flag set, so underline is the only flag
					// left on this paint.
					fjTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					fjTxt.setTextColor(0xff4200ff);
					wdFjUrl = qe.getAttachments();
					fjTxt.setText(qe.getAttachmentsName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			fjImg.setVisibility(View.GONE);
			fjTxt.setVisibility(View.GONE);
		}
		//更新题目描述
		try {
			// The parser is passed as the ImageGetter for img tags in the question's HTML content.
			// It is given wentiTxt and this activity.
			URLImageParser p = new URLImageParser(wentiTxt, ZXDYActivity.this);
			this.wentiTxt.setText(Html.fromHtml(qe.getContent(),p,null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Old answer rows are removed first; without this, each selected question would append its
		// answers under the previous ones.
		anLayout.removeAllViews();//先清除已存在的答案
		
		List<AnswerEntity> aeList = qe.getAnswerList();
		// If the answer list is null, the container stays empty but visible.
		if(aeList != null){
			addAnwerView(aeList,qe);
		}
		
		
	}
	
	/**
	 * 向anLayout容器中添加答案的视图
	 * @param list
	 */
	public void addAnwerView(List<AnswerEntity> list,QuestionEntity qe){
		// Builds one row per answer, in list order, and appends it to anLayout. The row is
		// inflated with no parent, and addView attaches it afterwards.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// ae is final so that each row's listener reads the URL of its own answer, not the last
		// answer in the loop.
		for(final AnswerEntity ae:list){
			View view = inflater.inflate(R.layout.zxdy_home_daan_item, null);
			TextView nameTxt = (TextView) view.findViewById(R.id.dati_ren);
			TextView timeTxt = (TextView) view.findViewById(R.id.dati_shijian);
			TextView webCon = (TextView) view.findViewById(R.id.dati_neirong);
			TextView fjsmTipTxt = (TextView) view.findViewById(R.id.dati_bcsm);
			TextView zsdTxt = (TextView) view.findViewById(R.id.dati_zsd);//知识点
			TextView daFjTxt = (TextView) view.findViewById(R.id.da_fj);
			// This row's own picture view: its download writes into it, and its tap shows the
			// picture it holds.
			final ImageView daFjImg = (ImageView) view.findViewById(R.id.da_fj_img);
			//初始时设置为空
			daFjImg.setImageBitmap(null);
			
			daFjImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag is set to the bitmap by mHandler message 1 after this row's download
					// finishes. Until then, a tap does nothing.
					if(daFjImg.getTag() != null){
						showImage((Bitmap) daFjImg.getTag());
					}
				}
			});
			
			daFjTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses this answer's own URL (captured as final).
					Uri uri = Uri.parse(ae.getAttachments());
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
				}
			});
			System.out.println(daFjImg + "======");
			
			try {
				// The answerer name is the nickname looked up in the task, or "" if that lookup
				// failed.
				nameTxt.setText(ae.getAnswer());
				timeTxt.setText(ae.getAnswerTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//添加补充说明
			if(ae.getComments() != null && !"".equals(ae.getComments())){
				try {
					// The HTML comment is converted and then joined to the label as a string, so
					// any markup styling is dropped.
					fjsmTipTxt.setText("补充说明：   " + Html.fromHtml(ae.getComments()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				fjsmTipTxt.setVisibility(View.GONE);
			}
			
			//添加知识点
			if(qe.getKnowladge() != null && !"".equals(qe.getKnowladge())){
				try {
					zsdTxt.setText("知识点：   " + qe.getKnowladge());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				zsdTxt.setVisibility(View.GONE);
			}
			
			//添加附件
			if(ae.getAttachmentsName() != null && !"".equals(ae.getAttachmentsName())){
				try {
					// The task is given this row's ImageView before execute, so the downloaded
					// bitmap is set on this row and not on another one.
					if(ae.isAttaType()){//图片
						daFjImg.setVisibility(View.VISIBLE);
						daFjTxt.setVisibility(View.GONE);
						DownImgTask task = new DownImgTask(1);
						task.daFjImg = daFjImg;
						task.execute(ae.getAttachments());
					}else{
						daFjTxt.setVisibility(View.VISIBLE);
						daFjTxt.setTextColor(0xff4200ff);
						daFjTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						daFjTxt.setText(ae.getAttachmentsName());
						daFjImg.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				daFjImg.setVisibility(View.GONE);
				daFjTxt.setVisibility(View.GONE);
			}
			
			
			try {
				URLImageParser p = new URLImageParser(webCon, ZXDYActivity.this);
				// Content is trimmed before parsing. A null content throws here; the exception is
				// caught, and the row is still added without text.
				webCon.setText(Html.fromHtml(ae.getContent().trim(),p,null));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The row is added even when some of the steps above failed, so each answer always
			// gets a row.
			anLayout.addView(view);
		}
	}
	
	
	
	/**
	 * 用户点击Item
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Updates the selection highlight on the adapter for the current tab, then shows the
		// clicked entry with fillDyData. That call applies to all three tabs, including header
		// rows.
		QuestionEntity qe;
		switch (twType) {
		case 0://我提出的
			//将此Item置为已读
			qe = (QuestionEntity) parent.getItemAtPosition(position);
			// On the user's tab, a type-4 task tells the server the question has been viewed.
			// params[1] is the question id and params[2] is the clicked position.
			ZXDYTask task = new ZXDYTask(currBao,4);
			task.execute(getToken(),String.valueOf(qe.getId()),String.valueOf(position));//最后一个参数为点击位置
			
			wdAdapter.setSelectItem(position);
			wdAdapter.notifyDataSetChanged();
			break;
		case 1://热门答疑
			qAdapter.setSelectItem(position);
			qAdapter.notifyDataSetChanged();
			break;
		case 2://经典答疑
			jdAdapter.setSelectItem(position);
			jdAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
			
		qe = (QuestionEntity) parent.getItemAtPosition(position);
		fillDyData(qe);
	}
	
	
	public void selectTiMu(){
		
	}
	
	//点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is passed to showExit and the method returns true, which consumes the key
		// so the default back handling does not run.
		boolean isExit = true;//是否退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			showExit();	
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		//重新更新我的提问列表
		if(wdList != null && twType == 0){
			currBao = -1;
			xuekeRadio.check(R.id.radio0);
			new ZXDYTask(currBao,twType).execute(getToken());//重新加载一次数据
		}
	}
	
	
	
	
	/**
	 * 处理在线答疑界面数据的异步任务
	 */
	class ZXDYTask extends AsyncTask<String, String, Integer>{
	
		/**
		 * 0, 1 and 2 load the user's, hot and classic lists; 4 and 5 mark a question as viewed.
		 */
		int type;
		int xk;//学科
		int position;//点击位置
		
		/**
		 * Runs on the thread that creates the task. It shows progress and records the subject for
		 * the tab given by type.
		 */
		public ZXDYTask(int xk,int type) {
			super();
			this.type = type;
			this.xk = xk;
			showProgress(false);
			switch (type) {
			case 0:
				wdKc = xk;
				break;
			case 1:
				rmKc = xk;
				break;
			case 2:
				jdKc = xk;
				break;
			default:
				break;
			}
		}


		@Override
		protected Integer doInBackground(String... params) {
			// Stays -1 when a call fails below, and onPostExecute then sends nothing.
			int error_code = -1;
			// Both service clients are built from the same token, passed as params[0] by every
			// caller.
			OQuestionService.Iface questS = HttpUtil.getOQuestionService(mContext, params[0]);
			OIdentityService.Iface identS = HttpUtil.getOIdentityService(mContext, params[0]);
			// The eager fetch of attributes is what gives addWDQE the answeredAndViewed attribute;
			// knowledges, comments, attachments and answers fill the other entity fields.
			QuestionFetchTypes qft = new QuestionFetchTypes();
			qft.setAll(false);
			qft.setAttachments(FetchType.EAGER);
			qft.setAnswers(FetchType.EAGER);
			qft.setComments(FetchType.EAGER);
			qft.setAttributes(FetchType.EAGER);
			qft.setKnowledges(FetchType.EAGER);
			switch (type) {
			case 0://我提出的问题
				// Only questions in these five statuses are requested, so CLOSED questions are
				// left out.
				Set<QuestionStatus> set = new HashSet<QuestionStatus>();
				set.add(QuestionStatus.ASSIGNED);
				set.add(QuestionStatus.OPEN);
				set.add(QuestionStatus.PUBLISHED);
				set.add(QuestionStatus.REOPEN);
				set.add(QuestionStatus.RESOLVED);
				
				try {
					//创建我的问题列表
					wdList = new ArrayList<QuestionEntity>();
					long pageIndex = -1;
					long pageSize = -1;
					Subject sb;
					// A null subject asks for the user's questions in all subjects.
					if(xk == -1){//学科为全部
						sb = null;
					}else{
						sb = subject[xk];
					}
					// The student id comes from shared preferences, read through PreferencesUtil.
					SharedPreferences share = mContext.getSharedPreferences(Constant.SHARE_DATA, Context.MODE_PRIVATE);
					long id = PreferencesUtil.getUserId(share);
					QuestionPage qp = 	questS.listStudentQuestions(sb, id, set, pageIndex, pageSize, qft);
					addWDQE(qp,identS);
					
					error_code = 0;
					
				} catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
				}catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				}
				
				break;
			case 1://热门答疑
				
				try {
					// The hot list is replaced up front. The -10 path below therefore leaves it
					// empty, and that empty list is what gets displayed.
					qList = new ArrayList<QuestionEntity>();

				List<Subject> temp = new ArrayList<Subject>();
				// The hot list needs one subject, so -1 falls back to index 1. This changes only
				// the task's xk field, not currBao.
				if(xk == -1){
					xk = 1;
				}
				temp.add(subject[xk]);
				Map<Subject, List<KnowledgeQuestion>> m = questS.listHotKnowledgeQuestions(temp, -1, -1);
				// The break here leaves the switch, not just the try. error_code -10 then makes
				// mHandler show a toast.
				if(m.size() <= 0){
					error_code = -10;
					break;
				}
				// A map without an entry for this subject makes get() return null, which throws
				// and is reported as NO_NETWORK.
				Iterator<KnowledgeQuestion> iterKnowledge = m.get(subject[xk]).iterator();
				while(iterKnowledge.hasNext()){
					KnowledgeQuestion kq = iterKnowledge.next();
					// Each knowledge point becomes a type-0 header row, followed by its questions
					// as type-1 rows.
					QuestionEntity qe = new QuestionEntity();
					qe.setId(kq.getKnowledgeId());
					qe.setName(kq.getKnowledgeName());
					qe.setType(0);//知识点
					qList.add(qe);
					
					Iterator<Question> iterQuestion = kq.getQuestions().iterator();
					while(iterQuestion.hasNext()){
						Question q1 = iterQuestion.next();
						// Each listed question is fetched again with qft to get its full data.
						// That costs one service call per question, plus user lookups for the
						// creator and for every answer.
						Question q = questS.getQuestion(q1.getId(), qft);
						QuestionEntity qe1 = new QuestionEntity();
						qe1.setId(q.getId());
						qe1.setTitle(q.getTitle());
						qe1.setContent(q.getContent());
						// SHORT_GRADE is indexed directly by the grade enum's value.
						qe1.setGrade(Constant.SHORT_GRADE[q.getGrade().getValue()]);
						if(q.getComments() != null && q.getComments().size() > 0){
							qe1.setComments(q.getComments().get(0).getBody());
						}
						if(q.getAttachments() != null && q.getAttachments().size() > 0){
							File f = q.getAttachments().get(0);
							System.out.println(f + "==RM==fjian");
							// The extension is the text after the last dot. "photo.JPG" gives
							// "JPG", which is lowercased to "jpg" and so counts as an image. A
							// name with no dot gives index -1 + 1 = 0, so the whole name is
							// compared.
							String houz = f.getName().substring(f.getName().lastIndexOf(".") + 1);
							if("bmp".equals(houz.toLowerCase()) ||
									"jpeg".equals(houz.toLowerCase()) ||
									"gif".equals(houz.toLowerCase()) ||
									"jpg".equals(houz.toLowerCase()) ||
									"png".equals(houz.toLowerCase())){
								qe1.setAttaType(true);
								// Image files get the "/ai-z0/" URL form, which the image download
								// uses. Other files get a URL with download query flags, which
								// fjTxt opens through ACTION_VIEW.
								qe1.setAttachments(Constant.ATTACHMENTS_URL
									+ f.getBizKey() + "/ai-z0/" + f.getId());
							}else{
								qe1.setAttaType(false);
								qe1.setAttachments(Constant.ATTACHMENTS_URL
										+ f.getBizKey() + "/" + f.getId() + "?dl=true&uin=true");
							}
							
							qe1.setAttachmentsName(f.getName());
						}
						if(q.getKnowledges() != null && q.getKnowledges().size() > 0){
							// Knowledge names are joined, each followed by two spaces; for
							// example, names A and B give "A  B  ".
							String kStr = "";
							for(Knowledge k:q.getKnowledges()){
								kStr += k.getName() + "  ";
							}
							qe1.setKnowladge(kStr);
						}
						// A non-empty real name is preferred over the nickname. A failure of this
						// lookup is not caught locally, so it abandons the whole hot list through
						// the outer catch.
						User creater = identS.getUser(q.getCreator());
						if(creater.getRealName() != null && !"".equals(creater.getRealName())){
							qe1.setCreater(creater.getRealName());
						}else{
							qe1.setCreater(creater.getNickName());
						}
						qe1.setCreateTime(DataUtil.getTimeByLong(q.getCreateAt()));
						qe1.setLastTime(DataUtil.getTimeByLong(q.getUpdateAt()));
						qe1.setRead(true);
						qe1.setType(1);//问题
						List<AnswerEntity> aeList = new ArrayList<AnswerEntity>();
						try {
							if(q.getAnswers() != null){
								for(Answer daan:q.getAnswers()){
									AnswerEntity ae = new AnswerEntity();
									ae.setId(daan.getId());
									if(daan.getComments() != null && daan.getComments().size() > 0){
										ae.setComments(daan.getComments().get(0).getBody());
									}
									try {
										// A failed answerer lookup affects only that answer, which
										// gets an empty name.
										User u1 = identS.getUser(daan.getUpdator());
										ae.setAnswer(u1.getNickName());
									} catch (Exception e) {
										e.printStackTrace();
										ae.setAnswer("");
									}
									ae.setAnswerTime(DataUtil.getTimeByLong(daan.getCreateAt()));
									ae.setContent(daan.getContent());
									if(daan.getAttachments() != null && daan.getAttachments().size() > 0){
										File f = daan.getAttachments().get(0);
										System.out.println(f + "==RM==fjian");
										String houz = f.getName().substring(f.getName().lastIndexOf(".") + 1);
										if("bmp".equals(houz.toLowerCase()) ||
												"jpeg".equals(houz.toLowerCase()) ||
												"gif".equals(houz.toLowerCase()) ||
												"jpg".equals(houz.toLowerCase()) ||
												"png".equals(houz.toLowerCase())){
											ae.setAttaType(true);
											ae.setAttachments(Constant.ATTACHMENTS_URL
												+ f.getBizKey() + "/ai-z0/" + f.getId());
										}else{
											ae.setAttaType(false);
											ae.setAttachments(Constant.ATTACHMENTS_URL
													+ f.getBizKey() + "/" + f.getId() + "?dl=true&uin=true");
										}
										ae.setAttachmentsName(f.getName());
									}
									aeList.add(ae);
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						qe1.setAnswerList(aeList);
						qe1.setStatus(-1);//热门答疑没有点击状态
						qList.add(qe1);
					}
				}
				// Set only after every knowledge point and question has been converted, so any
				// earlier exception leaves -1.
				error_code = 1;
					
				} catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
				}catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				}
				break;
			
			case 2://经典答疑
				try {
					// As in the hot case, -1 falls back to subject index 1.
					if(xk == -1){
						xk = 1;//初始时为数学
					}
					System.out.println("========jdMap start=====");
					Map<Subject, List<TypeQuestion>> temp1 = questS.listHotTypeQuestionsByStage(GradeStage.SENIOR, qft, 10, 10);
					// Only the chosen subject's list is used. If the map has no entry for that
					// subject, temp is null, getJDQuestion throws on it, and NO_NETWORK is
					// reported.
					List<TypeQuestion> temp = temp1.get(subject[xk]);
					// Unlike the other two lists, jdList is replaced only after the fetch
					// succeeds, so a failure keeps the previous classic list.
					jdList = getJDQuestion(questS,identS,temp,qft);
					
					error_code = 2;
					
				} catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
				}catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				}
				
				break;
				
			// Marks the clicked question as viewed for this user. No list is fetched.
			case 4:
				
				//将这个题目更改为已读
				
				SharedPreferences share = mContext.getSharedPreferences(Constant.SHARE_DATA, Context.MODE_PRIVATE);
				long id = PreferencesUtil.getUserId(share);
				long qid = Long.parseLong(params[1]);
				try {
					questS.viewAnsweredQuestion(qid, id);
					error_code = 100;
					// position is stored only after the call succeeds. mHandler's code 100 then
					// only dismisses progress.
					position = Integer.parseInt(params[2]);//点击位置
					
				} catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					// On AnyException this case sends no message, and error_code stays -1.
					e.printStackTrace();
				}catch (Exception e) {
				}
				
				break;
			// Same server call as type 4, without a position. It reports -100, which only
			// dismisses progress.
			case 5://更改状态而不请求数据
				
				SharedPreferences share1 = mContext.getSharedPreferences(Constant.SHARE_DATA, Context.MODE_PRIVATE);
				long id1 = PreferencesUtil.getUserId(share1);
				long qid1 = Long.parseLong(params[1]);
				try {
					
					questS.viewAnsweredQuestion(qid1, id1);
					error_code = -100;
					
				} catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					e.printStackTrace();
				}catch (Exception e) {
				}
				
				break;
				
			default:
				break;
			}
					
			
			return error_code;
		}
		
		
		/**
		 * 根据type分类的经典答疑数据
		 */
		public List<QuestionEntity> getJDQuestion(OQuestionService.Iface questS,OIdentityService.Iface identS,List<TypeQuestion> temp,QuestionFetchTypes qft) throws org.apache.thrift.TException{
			List<QuestionEntity> list = new ArrayList<QuestionEntity>();
			for(TypeQuestion tq:temp){
				QuestionEntity qe = new QuestionEntity();
				qe.setName(tq.getTypeName());
				qe.setType(0);
				list.add(qe);
				for(Question q:tq.getQuestions()){
					if(q.getStatus() != QuestionStatus.CLOSED){//已关闭的不予显示
						QuestionEntity qe1 = new QuestionEntity();
						qe1.setId(q.getId());
						qe1.setTitle(q.getTitle());
						qe1.setContent(q.getContent());
						qe1.setGrade(Constant.SHORT_GRADE[q.getGrade().getValue()]);
						if(q.getComments() != null && q.getComments().size() > 0){
							qe1.setComments(q.getComments().get(0).getBody());
						}
						if(q.getAttachments() != null && q.getAttachments().size() > 0){
							File f = q.getAttachments().get(0);
							System.out.println(f + "==JD==fjian");
							String houz = f.getName().substring(f.getName().lastIndexOf(".") + 1);
							if("bmp".equals(houz.toLowerCase()) ||
									"jpeg".equals(houz.toLowerCase()) ||
									"gif".equals(houz.toLowerCase()) ||
									"jpg".equals(houz.toLowerCase()) ||
									"png".equals(houz.toLowerCase())){
								qe1.setAttaType(true);
								qe1.setAttachments(Constant.ATTACHMENTS_URL
									+ f.getBizKey() + "/ai-z0/" + f.getId());
							}else{
								qe1.setAttaType(false);
								qe1.setAttachments(Constant.ATTACHMENTS_URL
										+ f.getBizKey() + "/" + f.getId() + "?dl=true&uin=true");
							}
							qe1.setAttachmentsName(f.getName());
						}
						if(q.getKnowledges() != null && q.getKnowledges().size() > 0){
							String kStr = "";
							for(Knowledge k:q.getKnowledges()){
								kStr += k.getName() + "  ";
							}
							qe1.setKnowladge(kStr);
						}
						User creater = identS.getUser(q.getCreator());
						if(creater.getRealName() != null && !"".equals(creater.getRealName())){
							qe1.setCreater(creater.getRealName());
						}else{
							qe1.setCreater(creater.getNickName());
						}
						qe1.setCreateTime(DataUtil.getTimeByLong(q.getCreateAt()));
						qe1.setLastTime(DataUtil.getTimeByLong(q.getUpdateAt()));
						qe1.setRead(true);
						qe1.setType(1);
						List<AnswerEntity> aeList = new ArrayList<AnswerEntity>();
						try {
							Question qTem = questS.getQuestion(q.getId(), qft);
							if(qTem.getAnswers() != null){
								for(Answer daan:qTem.getAnswers()){
									AnswerEntity ae = new AnswerEntity();
									ae.setId(daan.getId());
									if(daan.getComments() != null && daan.getComments().size() > 0){
										ae.setComments(daan.getComments().get(0).getBody());
									}
									try {
										User u1 = identS.getUser(daan.getUpdator());
										ae.setAnswer(u1.getNickName());
									} catch (Exception e) {
										e.printStackTrace();
										ae.setAnswer("");
									}
									ae.setAnswerTime(DataUtil.getTimeByLong(daan.getCreateAt()));
									ae.setContent(daan.getContent());
									aeList.add(ae);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						qe1.setAnswerList(aeList);
						qe1.setStatus(-1);
						list.add(qe1);
					}
				}
			}
			
			return list;
		}
		
		/**
		 * 根据map集合得到的经典答疑数据
		 */
		public List<QuestionEntity> getJDQuestion(OQuestionService.Iface questS,OIdentityService.Iface identS,Map<String, List<Question>> map,QuestionFetchTypes qft) throws org.apache.thrift.TException{
			List<QuestionEntity> list = new ArrayList<QuestionEntity>();
			Iterator<String> it = map.keySet().iterator();
			while(it.hasNext()){
				QuestionEntity qe = new QuestionEntity();
				String key = it.next();
				qe.setName(key);
				qe.setType(0);
				list.add(qe);
				for(Question q:map.get(key)){
					if(q.getStatus() != QuestionStatus.CLOSED){//已关闭的不予显示
						QuestionEntity qe1 = new QuestionEntity();
						qe1.setId(q.getId());
						qe1.setTitle(q.getTitle());
						qe1.setContent(q.getContent());
						qe1.setGrade(Constant.SHORT_GRADE[q.getGrade().getValue()]);
						if(q.getComments() != null && q.getComments().size() > 0){
							qe1.setComments(q.getComments().get(0).getBody());
						}
						if(q.getAttachments() != null && q.getAttachments().size() > 0){
							File f = q.getAttachments().get(0);
							System.out.println(f + "==JD==fjian");
							String houz = f.getName().substring(f.getName().lastIndexOf(".") + 1);
							if("bmp".equals(houz.toLowerCase()) ||
									"jpeg".equals(houz.toLowerCase()) ||
									"gif".equals(houz.toLowerCase()) ||
									"jpg".equals(houz.toLowerCase()) ||
									"png".equals(houz.toLowerCase())){
								qe1.setAttaType(true);
								qe1.setAttachments(Constant.ATTACHMENTS_URL
									+ f.getBizKey() + "/ai-z0/" + f.getId());
							}else{
								qe1.setAttaType(false);
								qe1.setAttachments(Constant.ATTACHMENTS_URL
										+ f.getBizKey() + "/" + f.getId() + "?dl=true&uin=true");
							}
							qe1.setAttachmentsName(f.getName());
						}
						if(q.getKnowledges() != null && q.getKnowledges().size() > 0){
							String kStr = "";
							for(Knowledge k:q.getKnowledges()){
								kStr += k.getName() + "  ";
							}
							qe1.setKnowladge(kStr);
						}
						User creater = identS.getUser(q.getCreator());
						if(creater.getRealName() != null && !"".equals(creater.getRealName())){
							qe1.setCreater(creater.getRealName());
						}else{
							qe1.setCreater(creater.getNickName());
						}
						qe1.setCreateTime(DataUtil.getTimeByLong(q.getCreateAt()));
						qe1.setLastTime(DataUtil.getTimeByLong(q.getUpdateAt()));
						qe1.setRead(true);
						qe1.setType(1);
						List<AnswerEntity> aeList = new ArrayList<AnswerEntity>();
						try {
							Question qTem = questS.getQuestion(q.getId(), qft);
							if(qTem.getAnswers() != null){
								for(Answer daan:qTem.getAnswers()){
									AnswerEntity ae = new AnswerEntity();
									ae.setId(daan.getId());
									if(daan.getComments() != null && daan.getComments().size() > 0){
										ae.setComments(daan.getComments().get(0).getBody());
									}
									try {
										User u1 = identS.getUser(daan.getUpdator());
										ae.setAnswer(u1.getNickName());
									} catch (Exception e) {
										e.printStackTrace();
										ae.setAnswer("");
									}
									ae.setAnswerTime(DataUtil.getTimeByLong(daan.getCreateAt()));
									ae.setContent(daan.getContent());
									aeList.add(ae);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						qe1.setAnswerList(aeList);
						qe1.setStatus(-1);
						list.add(qe1);
					}
				}
			}
			
			return list;
		}
		
		/**
		 * Converts one question and appends it to jdList. No attachment is set, and the question
		 * is appended only when its answer list is non-null.
		 */
		public void addQuestion(Question q,OIdentityService.Iface identS) throws org.apache.thrift.TException{
			QuestionEntity qe1 = new QuestionEntity();
			qe1.setId(q.getId());
			qe1.setTitle(q.getTitle());
			qe1.setContent(q.getContent());
			qe1.setGrade(Constant.SHORT_GRADE[q.getGrade().getValue()]);
			if(q.getComments() != null && q.getComments().size() > 0){
				qe1.setComments(q.getComments().get(0).getBody());
			}
			if(q.getKnowledges() != null && q.getKnowledges().size() > 0){
				String kStr = "";
				for(Knowledge k:q.getKnowledges()){
					kStr += k.getName() + "  ";
				}
				qe1.setKnowladge(kStr);
			}
			User creater = identS.getUser(q.getCreator());
			if(creater.getRealName() != null && !"".equals(creater.getRealName())){
				qe1.setCreater(creater.getRealName());
			}else{
				qe1.setCreater(creater.getNickName());
			}
			qe1.setCreateTime(DataUtil.getTimeByLong(q.getCreateAt()));
			qe1.setType(1);
			qe1.setRead(true);
			qe1.setStatus(-1);
			List<AnswerEntity> aeList = new ArrayList<AnswerEntity>();
				if(q.getAnswers() != null){
					for(Answer daan:q.getAnswers()){
						AnswerEntity ae = new AnswerEntity();
						ae.setId(daan.getId());
						try {
							User u1 = identS.getUser(daan.getUpdator());
							ae.setAnswer(u1.getNickName());
						} catch (Exception e) {
							e.printStackTrace();
							ae.setAnswer("");
						}
						ae.setAnswerTime(DataUtil.getTimeByLong(daan.getCreateAt()));
						ae.setContent(daan.getContent());
						if(daan.getComments() != null && daan.getComments().size() > 0){
							ae.setComments(daan.getComments().get(0).getBody());
						}
						aeList.add(ae);
					}
					qe1.setAnswerList(aeList);
					jdList.add(qe1);
				}
		}
		
		/**
		 * Sorts the user's questions into three buckets by status and appends them to wdList in
		 * the order answered-but-unviewed, then unanswered, then viewed. For example, A OPEN, B
		 * RESOLVED with answeredAndViewed "false", and C PUBLISHED without that value end up as B,
		 * A, C.
		 */
		public void addWDQE(QuestionPage qp,OIdentityService.Iface identS){
			List<QuestionEntity> temp1 = new ArrayList<QuestionEntity>();//分别存储不同的问题状态
			List<QuestionEntity> temp2 = new ArrayList<QuestionEntity>();
			List<QuestionEntity> temp3 = new ArrayList<QuestionEntity>();
			if(qp != null && qp.getQuestions() != null){
				for(Question q:qp.getQuestions()){
					QuestionEntity qe1 = new QuestionEntity();
					qe1.setId(q.getId());
					qe1.setTitle(q.getTitle());
					qe1.setContent(q.getContent());
					qe1.setGrade(Constant.SHORT_GRADE[q.getGrade().getValue()]);
					// qType is set only for the QUESTION_COURSE biz key; other questions leave it
					// unset.
					if("QUESTION_COURSE".equals(q.getBizKey())){
						qe1.setqType(q.getBizKey());
					}
					if(q.getAttachments() != null && q.getAttachments().size() > 0){
						File f = q.getAttachments().get(0);
						String houz = f.getName().substring(f.getName().lastIndexOf(".") + 1);
						if("bmp".equals(houz.toLowerCase()) ||
								"jpeg".equals(houz.toLowerCase()) ||
								"gif".equals(houz.toLowerCase()) ||
								"jpg".equals(houz.toLowerCase()) ||
								"png".equals(houz.toLowerCase())){
							qe1.setAttaType(true);
							qe1.setAttachments(Constant.ATTACHMENTS_URL
									+ f.getBizKey() + "/ai-z0/" + f.getId());
						}else{
							qe1.setAttaType(false);
							qe1.setAttachments(Constant.ATTACHMENTS_URL
									+ f.getBizKey() + "/" + f.getId() + "?dl=true&uin=true");
						}
						qe1.setAttachmentsName(f.getName());
					}
					if(q.getComments() != null && q.getComments().size() > 0){
						qe1.setComments(q.getComments().get(0).getBody());
					}
					if(q.getKnowledges() != null && q.getKnowledges().size() > 0){
						String kStr = "";
						for(Knowledge k:q.getKnowledges()){
							kStr += k.getName() + "  ";
						}
						qe1.setKnowladge(kStr);
					}
					// Unlike the hot and classic builders, a creator lookup failure here only
					// blanks the name, and the question is kept.
					try {
						User creater = identS.getUser(q.getCreator());
						if(creater.getRealName() != null && !"".equals(creater.getRealName())){
							qe1.setCreater(creater.getRealName());
						}else{
							qe1.setCreater(creater.getNickName());
						}
					} catch (Exception e) {
						qe1.setCreater("");
					}
					// Only this builder sets the question's answerAt time.
					qe1.setAnswerTime(DataUtil.getTimeByLong(q.getAnswerAt()));
					qe1.setCreateTime(DataUtil.getTimeByLong(q.getCreateAt()));
					qe1.setType(1);
					List<AnswerEntity> aeList = new ArrayList<AnswerEntity>();
						if(q.getAnswers() != null){
							for(Answer daan:q.getAnswers()){
								AnswerEntity ae = new AnswerEntity();
								ae.setId(daan.getId());
								try {
									ae.setAnswer(identS.getUser(daan.getUpdator()).getNickName());
								} catch (Exception e) {
									e.printStackTrace();
									ae.setAnswer("");
								}
								if(daan.getComments() != null && daan.getComments().size() > 0){
									ae.setComments(daan.getComments().get(0).getBody());
								}
								if(daan.getAttachments() != null && daan.getAttachments().size() > 0){
									File f = daan.getAttachments().get(0);
									String houz = f.getName().substring(f.getName().lastIndexOf(".") + 1);
									if("bmp".equals(houz.toLowerCase()) ||
											"jpeg".equals(houz.toLowerCase()) ||
											"gif".equals(houz.toLowerCase()) ||
											"jpg".equals(houz.toLowerCase()) ||
											"png".equals(houz.toLowerCase())){
										ae.setAttaType(true);
										ae.setAttachments(Constant.ATTACHMENTS_URL
											+ f.getBizKey() + "/ai-z0/" + f.getId());
									}else{
										ae.setAttaType(false);
										ae.setAttachments(Constant.ATTACHMENTS_URL
												+ f.getBizKey() + "/" + f.getId() + "?dl=true&uin=true");
									}
									ae.setAttachmentsName(f.getName());
								}
								ae.setAnswerTime(DataUtil.getTimeByLong(daan.getCreateAt()));
								ae.setContent(daan.getContent());
								aeList.add(ae);
							}
							// The answer list is set only when the question has answers; otherwise
							// it stays whatever QuestionEntity starts with.
							qe1.setAnswerList(aeList);
						}
						// Only ASSIGNED, OPEN and REOPEN count as unanswered; the other requested
						// statuses (PUBLISHED and RESOLVED) go to the answered buckets.
						if(q.getStatus() == QuestionStatus.ASSIGNED
								|| q.getStatus() == QuestionStatus.OPEN
								|| q.getStatus() == QuestionStatus.REOPEN){ //未解答
							qe1.setStatus(0);
							temp1.add(qe1);
						}else{
							// Only the exact string "false" counts as unviewed. A missing key or
							// any other value counts as viewed.
							if("false".equals(q.getAttributes().get("answeredAndViewed"))){
								qe1.setStatus(1);//已解答未查看
								temp3.add(qe1);
							}else{
								qe1.setStatus(2);//已解答已查看
								temp2.add(qe1);
							}
						}
				}
				
				// Appending bucket by bucket is what puts unviewed answers at the top; within a
				// bucket, the server's order is kept.
				for(QuestionEntity q3:temp3){//已解答未查看的在前面
					wdList.add(q3);
				}
				
				for(QuestionEntity q1:temp1){//未解答的次之
					wdList.add(q1);
				}
				
				for(QuestionEntity q2:temp2){//最后的是已查看的
					wdList.add(q2);
				}
				
			}
			
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// Progress is dismissed for every result, before any message is sent.
			dismissProgress();
			// Codes 0, 1 and 2 all send ON_DO_DATA on myHandler. The other codes go to mHandler,
			// and -1 sends nothing.
			switch (result) {
			case 0:
				myHandler.sendEmptyMessage(ON_DO_DATA);
				break;
			case 1:
				myHandler.sendEmptyMessage(ON_DO_DATA);
				break;
			case 2:
				myHandler.sendEmptyMessage(ON_DO_DATA);
				break;
			case 100:
				mHandler.sendEmptyMessage(100);
				break;
			case -100:
				mHandler.sendEmptyMessage(-100);
				break;
			case -10:
				mHandler.sendEmptyMessage(-10);
				break;
			default:
				break;
			}
			
		}
		
	}
	
	
	
	
	/**
	 * 下载图片数据的任务，0为题目的附件，1为答案的附件
	 */
	class DownImgTask extends AsyncTask<String, String, Integer>{

		/**
		 * 0 downloads the question's image into tmBitmap; 1 downloads an answer's image into
		 * daBitmap.
		 */
		int cmd;
		/**
		 * Must be set by the caller before execute when cmd is 1, because mHandler's message 1
		 * writes into it.
		 */
		ImageView daFjImg;//答案附件图片的控件
		Bitmap daBitmap;//下载的答案图片
		
		public DownImgTask(int cmd) {
			super();
			this.cmd = cmd;
		}

		@Override
		protected Integer doInBackground(String... params) {
			int result = -1;
			InputStream inputStream = null;
			switch (cmd) {
			case 0://题目的附件
				try {
					System.out.println(params[0] + "++++download");
					URL url = new URL(params[0]);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					inputStream = conn.getInputStream();
					// Written from the background thread into the activity field.
					// BitmapFactory.decodeStream returns null for data it cannot decode.
					tmBitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					conn.disconnect();
					
					
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				result = 0;
				
				break;

			case 1://答案的附件
				try {
					URL url = new URL(params[0]);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					inputStream = conn.getInputStream();
					daBitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					conn.disconnect();
					
					
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				result = 1;
				break;
				
			default:
				break;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case 0:
				mHandler.sendEmptyMessage(0);
				break;
			case 1:
				mHandler.obtainMessage(1, this).sendToTarget();
				break;
			default:
				break;
			}
			
		}
		
	}
	/**
	 * Holds the URL of the displayed question's non-image attachment, for the fjTxt tap in
	 * onClick.
	 */
	private String wdFjUrl = "";
	private String daFjUrl = "";
	
	/**
	 * Created together with the activity instance, so it runs messages on that thread's looper;
	 * all view changes for downloads and status codes happen here.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://题目图片设置
				// tmBitmap is read when the message is handled, so it shows whatever the latest
				// question download stored.
				fjImg.setImageBitmap(tmBitmap);
				System.out.println(tmBitmap + "++++tmBitmap");
				break;
			case 1://答案图片设置
				// The task carries the answer row's view that it was started from.
				DownImgTask task = (DownImgTask) msg.obj;
				task.daFjImg.setImageBitmap(task.daBitmap);
				task.daFjImg.setTag(task.daBitmap);
				break;
			case -10:
				showToast("没有任何内容");
				// Even with no content, ON_DO_DATA is still sent so the list is rebuilt with the
				// now-empty data.
				myHandler.sendEmptyMessage(ON_DO_DATA);
				break;
			
			case 100:
				dismissProgress();
				break;
			case -100://不更改页面
				dismissProgress();
				break;

			default:
				break;
			}
		};
	}; 
	
	/**
	 * A new download replaces the previous bitmap, and the click handler shows the latest one.
	 */
	private Bitmap tmBitmap = null;//题目中的图片
	
	
	
	@Override
	public void onDoData() {
		super.onDoData();
		switch (twType) {
		case 0:
			wdAdapter = new ZXDYTimuAdapter(mContext, wdList, 1);
			tmListView.setAdapter(wdAdapter);
			// setSelectedFirst is about to show the first entry, so a type-5 task marks it as
			// viewed. Every wdList entry has type 1, so that first entry is index 0, the same one
			// whose id is sent.
			if(wdList.size() > 0){
				ZXDYTask task = new ZXDYTask(currBao,5);
				task.execute(getToken(),String.valueOf(wdList.get(0).getId()));
			}
			setSelectedFirst(wdAdapter);
			
			break;
		case 1:
			qAdapter = new ZXDYTimuAdapter(mContext, qList, 2);
			tmListView.setAdapter(qAdapter);
			setSelectedFirst(qAdapter);
			break;
		case 2:
			jdAdapter = new ZXDYTimuAdapter(mContext, jdList, 2);
			tmListView.setAdapter(jdAdapter);
			setSelectedFirst(jdAdapter);
			break;
		default:
			break;
		}
		// Progress is dismissed only when a dialog exists.
		if(progressDialog != null){
			dismissProgress();
		}
	}
	
	/**
	 * 查看题目或者答案的图片
	 * @param bitmap
	 */
	public void showImage(Bitmap bitmap){
		// Shows the bitmap in a dialog; tapping the image closes the dialog.
		AlertDialog.Builder ab = new AlertDialog.Builder(ZXDYActivity.this);
		ImageView iv = new ImageView(ZXDYActivity.this);
		iv.setImageBitmap(bitmap);
		ab.setView(iv);
		final AlertDialog am = ab.create();
		am.show();
		
		iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				am.dismiss();
			}
		});
	}
	
}
