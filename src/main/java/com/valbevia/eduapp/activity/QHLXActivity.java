/*
 * Lists exercise packs for one of ten subject tabs and the papers inside a chosen pack, fetching
 * both from the remote product service in a background QHLXTask. A tab change or processData runs
 * command 0, which loads the packs and, once, the product expiry map; onPostExecute then posts
 * ON_DO_DATA to myHandler. onDoData binds the packs and runs command 1 for the first pack. Command
 * 1 gives each paper a status from timeMap and its quiz count, and mHandler sorts and shows them.
 * Tapping a paper opens QHLXDaTiActivity only for status 0.
 */
package com.valbevia.eduapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.activity.adapter.LXBaoListAdapter;
import com.valbevia.eduapp.activity.adapter.LXBaoListContentAdapter;
import com.valbevia.eduapp.entity.XitiBaoEntity;
import com.valbevia.eduapp.entity.XitiTitleEntity;
import com.valbevia.eduapp.util.HttpUtil;
import com.valbevia.eduapp.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import selverel.any123.api.product.ProductInfo;
import selverel.any123.api.product.ProductPack;
import selverel.any123.api.product.ProductStatus;
import selverel.any123.api.type.AnyException;
import selverel.any123.openapi.product.OProductService;

public class QHLXActivity extends LoginActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RadioGroup radiogroup;
	private ListView baoList;
	/**
	 * Each command 0 run replaces this list from the background thread, and it stays null until
	 * the first run.
	 */
	private List<XitiBaoEntity> xtbList;
	private List<XitiTitleEntity> xitiList = new ArrayList<XitiTitleEntity>();
	private ListView shijuanList;
	/**
	 * Tab index 0–9; it indexes Constant.SUBJECT_ARR and is passed to the quiz screen as
	 * "data_kc".
	 */
	private int currBao = 0;
	private LXBaoListAdapter baoAdapter;
	/**
	 * Product id to expiry time in epoch milliseconds; it is fetched only while empty and then
	 * reused for every tab.
	 */
	private Map<Long, Long> timeMap = new HashMap<Long, Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qhlx_home);
		mContext = this;
		initView();
		fillView();
	}

	public void initView() {
		radiogroup = (RadioGroup) findViewById(R.id.radio);
		baoList = (ListView) findViewById(R.id.list_bao);
		shijuanList = (ListView) findViewById(R.id.list_content);
	}

	public void fillView() {
		baoList.setOnItemClickListener(this);
		shijuanList.setOnItemClickListener(this);
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An id outside the ten cases leaves currBao unchanged, so the previous
						// tab's subject is reloaded.
						switch (checkedId) {
						case R.id.txt1:
							currBao = 0;
							break;
						case R.id.txt2:
							currBao = 1;
							break;
						case R.id.txt3:
							currBao = 2;
							break;
						case R.id.txt4:
							currBao = 3;
							break;
						case R.id.txt5:
							currBao = 4;
							break;
						case R.id.txt6:
							currBao = 5;
							break;
						case R.id.txt7:
							currBao = 6;
							break;
						case R.id.txt8:
							currBao = 7;
							break;
						case R.id.txt9:
							currBao = 8;
							break;
						case R.id.txt10:
							currBao = 9;
							break;
						}
						// Clears both lists and binds empty adapters so the old tab's rows
						// disappear while the new load runs.
						if (xtbList != null && xitiList != null) {
							xtbList.clear();
							xitiList.clear();
							baoAdapter = new LXBaoListAdapter(mContext,xtbList);
							baoList.setAdapter(baoAdapter);
							shijuanList
									.setAdapter(new LXBaoListContentAdapter(
											mContext, xitiList));
						}
						new QHLXTask(0, currBao).execute(getToken());
					}

				});
		checkToken();
	}

	@Override
	public void processData() {
		super.processData();
		// Loads the packs for the current tab, the same request a tab change makes.
		new QHLXTask(0, currBao).execute(getToken());
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("=onStart=============");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	public void selectSubject(int po, int cmd) {
	}

	/**
	 * 处理点击练习包和试卷的方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.list_bao:
			// Highlights the tapped pack; the task then fills a fresh list that replaces xitiList
			// when it is done.
			baoAdapter.setSelectItem(position);
			baoAdapter.notifyDataSetChanged();
			xitiList.clear();
			// The pack id travels as the second parameter, which command 1 parses back into a
			// long.
			new QHLXTask(1, 0).execute(getToken(),String.valueOf(xtbList.get(position).getId()));
			break;
		case R.id.list_content:
			XitiTitleEntity p = (XitiTitleEntity) parent.getItemAtPosition(position);
			// The status values come from command 1: 0 is unexpired with quizzes, 1 has no quizzes
			// or the lookup failed, 2 has no expiry entry, and 3 is expired.
			switch (p.getStatus()) {
			case 0:
				Intent intent = new Intent(this, QHLXDaTiActivity.class);
				intent.putExtra("data", p.getId());
				intent.putExtra("data_name", p.getName());
				intent.putExtra("data_kc", currBao);
				startActivity(intent);
				break;
			case 1:
				showToast("本课程暂无练习");
				break;
			case 2:
				showToast(Constant.NO_BUY_TIP);
				break;
			case 3:
				showToast(Constant.NO_BUY_TIP);
				break;
			}

			break;
		}

	}

	/**
	 * Returns true when the stored expiry is later than now, e.g. expiry 2000 ms and now 1000 ms
	 * gives true; an id with no entry gives false.
	 */
	public boolean isGuoqi(Long id) {
		if (timeMap.get(id) != null) {
			if (timeMap.get(id) > new Date().getTime())
				return true;
		}
		return false;
	}

	/**
	 * 线程处理数据的方法
	 */
	@Override
	public void onDoData() {
		super.onDoData();
		baoAdapter = new LXBaoListAdapter(this,xtbList);
		baoList.setAdapter(baoAdapter);
		if (xtbList != null && xtbList.size() > 0) {
			// After sorting, index 0 is the newest pack, so its papers load automatically.
			new QHLXTask(1, 0).execute(getToken(), String.valueOf(xtbList.get(0).getId()));
		}
	}

	class QHLXTask extends AsyncTask<String, String, Integer> {
		/**
		 * cmd 0 loads packs and cmd 1 loads the papers of one pack; only cmd 0 reads po, as the
		 * subject index.
		 */
		private int cmd = -1;
		private int po;
		// Command 1 fills this list; it replaces xitiList on the UI thread when done.
		private List<XitiTitleEntity> papers = new ArrayList<XitiTitleEntity>();

		public QHLXTask(int cmd, int po) {
			this.cmd = cmd;
			this.po = po;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is shown only if none exists yet.
			if (progressDialog == null) {
				showProgress();
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			// params[0] is the token, and each run builds its own service client from it.
			OProductService.Iface productS = HttpUtil.getOProductService(QHLXActivity.this, params[0]);

			int result = -1;
			switch (cmd) {
			// 获取列表包
			case 0:
				try {
					xtbList = new ArrayList<XitiBaoEntity>();
					//获取所有课程的过期时间
					int i = 0;
					try {
						// A failed expiry fetch is only printed, so the packs still load, with
						// every paper later getting status 2.
						if (timeMap.size() == 0) {
							timeMap = productS.batchGetProductExpireDate();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					List<ProductPack> ppp = productS.queryProductPacks(
							Constant.SUBJECT_ARR[po], 0, 0).getInfoes();
					for (ProductPack pp : ppp) {
						XitiBaoEntity xbe = new XitiBaoEntity();
						xbe.setId(pp.getId());
						xbe.setName(pp.getName());
						if (i == 0) {
							xbe.setType(0);
						} else {
							xbe.setType(1);
						}
						xbe.setTime(pp.getCreateTime());
						xtbList.add(xbe);
					}
					// Orders the packs newest first by creation time.
					sorftList(xtbList);
					result = 0;
				} catch (NullPointerException e) {
					e.printStackTrace();
					// A service error sends TOKE_IS_OUT_SERVICE to myHandler and any other failure
					// NO_NETWORK; result stays -1.
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				}
				break;
				// 申请试卷列表
			case 1:
				try {
					long baoId = Long.parseLong(params[1]);
					Set<Long> idSet = new HashSet<Long>();
					idSet.add(baoId);
					Map<Long, List<ProductInfo>> mapProduct = productS.batchGetProductPackProductInfos(idSet);
					// An empty or null map still gives result 2, so an empty paper list is shown.
					if(mapProduct!=null&&mapProduct.size()>0){
						for (ProductInfo pi : mapProduct.get(baoId)) {
							// A product is listed if it is online or has an expiry entry, which
							// keeps expired products visible.
							if(pi.getProduct().getStatus()==ProductStatus.ONLINE||timeMap.get(pi.getProduct().getId())!=null){
								XitiTitleEntity xte = new XitiTitleEntity();
								xte.setId(pi.getProduct().getId());
								xte.setName(pi.getProduct().getName());
								if(timeMap.get(pi.getProduct().getId())!=null){
									try {
										// An expiry already in the past gives status 3 without
										// asking for quizzes.
										if(timeMap.get(pi.getProduct().getId())<new Date().getTime()){
											xte.setStatus(3);
										}else{
											// The quiz list is requested only for unexpired
											// products; any failure there falls back to status 1.
											if(productS.listProductQuizes(pi.getProduct().getId()).size()>0){
												xte.setStatus(0);
											}else{
												xte.setStatus(1);
											}
										}
									} catch (Exception e) {
										xte.setStatus(1);
									}
								}else{
									xte.setStatus(2);
								}
								// The cover URL is DOWNLOAD_URL plus the "cover" attribute,
								// followed by an any123_ut query carrying the stored token.
								xte.setImgUrl(Constant.DOWNLOAD_URL+pi.getProductAttrs().get("cover")+"?any123_ut="+PreferencesUtil.getToken(mContext.getSharedPreferences(Constant.SHARE_DATA,Activity.MODE_PRIVATE)));
								xte.setcTime(pi.getProduct().getCreateTime());
								papers.add(xte);
							}
						}
					}
					result = 2;
				} catch (NullPointerException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				} catch (AnyException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(NO_NETWORK);
				}
				break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dismissProgress();
			// A result of -1 does nothing here, because the error message was already sent from
			// doInBackground.
			switch (result) {
			case -1:
				break;
			case 0:
				// Packs go to myHandler ON_DO_DATA while papers go to mHandler message 2, where
				// they are sorted before display.
				myHandler.sendEmptyMessage(ON_DO_DATA);
				break;
			case 2:
				// The fully built list is swapped in on the UI thread, before mHandler sorts it.
				xitiList = papers;
				mHandler.sendEmptyMessage(2);
				break;
			}
		}

		/**
		 * 将包列表排序
		 * @param list
		 */
		public void sorftList(List<XitiBaoEntity> list) {
			// Bubble sort by time, descending: it swaps whenever the earlier element is smaller,
			// e.g. times [1,3,2] become [3,2,1].
			XitiBaoEntity quiz = null;
			for (int i = 0; i < list.size() - 1; i++) {
				for (int j = 1; j < list.size() - i; j++) {
					if (Long.valueOf(list.get(j - 1).getTime()).compareTo(
							Long.valueOf(list.get(j).getTime())) < 0) {
						quiz = list.get(j - 1);
						list.set(j - 1, list.get(j));
						list.set(j, quiz);
					}
				}
			}
		}
	}
	
	/**
	 * 按创建时间排序，未过期的放在前面，过期的放到后面，未购买的课程放在最后面
	 * @param list
	 */
	public void sorftProduct(List<XitiTitleEntity> list){
		List<XitiTitleEntity> temp1 = new ArrayList<XitiTitleEntity>();
		List<XitiTitleEntity> temp2 = new ArrayList<XitiTitleEntity>();
		List<XitiTitleEntity> temp3 = new ArrayList<XitiTitleEntity>();
		XitiTitleEntity quiz = null;
		// Sorts newest first by cTime, then splits the items into buckets that keep that order
		// within each one.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 1; j < list.size() - i; j++) {
				if (Long.valueOf(list.get(j - 1).getcTime()).compareTo(
						Long.valueOf(list.get(j).getcTime())) < 0) {
					quiz = list.get(j - 1);
					list.set(j - 1, list.get(j));
					list.set(j, quiz);
				}
			}
		}
		for (XitiTitleEntity pi : list) {
			long id = pi.getId();
			if (timeMap.get(id) != null) {
				// Equal to now counts as expired, since only a strictly later expiry goes to
				// temp1.
				if (timeMap.get(id) > new Date().getTime()) {
					temp1.add(pi);
					continue;
				}else{
					temp2.add(pi);
					continue;
				}
			}
			temp3.add(pi);
		}
		// Refills the same list in place, so the caller's xitiList reference sees the new order.
		list.clear();
		for (XitiTitleEntity p : temp1) {
			list.add(p);
		}
		for (XitiTitleEntity p : temp2) {
			list.add(p);
		}
		for (XitiTitleEntity p : temp3) {
			list.add(p);
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Runs on the UI thread: sorting happens here and the adapter is replaced after
				// the papers were filled in the background.
				sorftProduct(xitiList);
				shijuanList
				.setAdapter(new LXBaoListContentAdapter(
						mContext, xitiList));
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to the inherited showExit, so the activity doesn't close
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
