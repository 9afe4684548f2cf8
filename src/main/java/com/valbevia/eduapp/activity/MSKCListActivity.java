/*
 * Lists the videos of one pack, whose id and name come in the "data_id" and "data_name" extras, in
 * a grid, and opens a player for a tapped video. Online, it shows progress and calls checkToken.
 * processData runs MSKCLTask, which fetches the pack's products and the user's expiry times,
 * builds a ShipEntity for each listed product into productList1, sorts them, and posts ON_DO_DATA
 * so onDoData binds and caches the list. Offline, it shows the list cached under the subject index
 * MSKCBaoActivity.currBaoP and the pack id.
 */
package com.valbevia.eduapp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.activity.adapter.MSKCShipListAdapter;
import com.valbevia.eduapp.entity.ShipEntity;
import com.valbevia.eduapp.util.DataHelper;
import com.valbevia.eduapp.util.DataUtil;
import com.valbevia.eduapp.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import selverel.any123.api.product.ProductInfo;
import selverel.any123.api.product.ProductStatus;
import selverel.any123.api.type.AnyException;
import selverel.any123.openapi.product.OProductService;

public class MSKCListActivity extends LoginActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView gridView;
	private TextView title;
	private ImageButton btnFH;
	private long kcId;
	List<ProductInfo> productList = new ArrayList<ProductInfo>();
	List<ShipEntity> productList1 = new ArrayList<ShipEntity>();
	/**
	 * Shared across instances; onDestroy cancels every task registered here and then empties the
	 * map.
	 */
	public static Map<Integer, AsyncTask<String, String, String>> asyncMap =
			new HashMap<Integer, AsyncTask<String,String,String>>();
	/**
	 * Maps a product id to its expiry time in milliseconds; a product having a key here is what
	 * marks it as bought.
	 */
	public Map<Long, Long> timeMap = new HashMap<Long, Long>();
	/**
	 * Shows the re-login toast for any message it receives, whatever its what value.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showToast("请重新登录");
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mskc_shiping_list);
		mContext = this;
		initView();
		fillData();
	}
	
	public void initView(){
		gridView = (GridView)findViewById(R.id.shiping_grid);
		btnFH = (ImageButton)findViewById(R.id.fanhui);
		title = (TextView)findViewById(R.id.title);
		btnFH.setVisibility(View.VISIBLE);
	}
	
	public void fillData(){
		kcId = getIntent().getLongExtra("data_id", 0);
		btnFH.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		title.setText(getIntent().getStringExtra("data_name"));
		System.out.println(kcId+"  :   "+title.getText().toString()+"========");
		if(HttpUtil.checkNetWork(mContext)){
			showProgress();
			checkToken();
		}else{
			try {
				// Reads VIDEO_BAO_DATA_SAVE_PATH/<subject index>/<pack id>; if the read throws,
				// productList1 stays empty.
				productList1 = (List<ShipEntity>) DataUtil.readObject(
						new File(Constant.VIDEO_BAO_DATA_SAVE_PATH+"/"
								+String.valueOf(MSKCBaoActivity.currBaoP)+"/"+String.valueOf(kcId)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			MSKCShipListAdapter adapter = new MSKCShipListAdapter(this, productList1);
			adapter.setListView(gridView);
			gridView.setAdapter(adapter);
		}
	}
	
	@Override
	public void processData() {
		super.processData();
		new MSKCLTask().execute(getToken());
	}
	
	@Override
	public void onDoData() {
		super.onDoData();
		MSKCShipListAdapter adapter = new MSKCShipListAdapter(this, productList1);
		adapter.setListView(gridView);
		gridView.setAdapter(adapter);
		try {
			// Cached under the subject index and the pack id so the offline branch of fillData can
			// show this list.
			DataUtil.writeObject(productList1, String.valueOf(MSKCBaoActivity.currBaoP), String.valueOf(kcId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShipEntity pi = (ShipEntity) parent.getItemAtPosition(position);
		if(HttpUtil.checkNetWork(mContext)){
			Intent intent = new Intent(this, MSKCSPBofangActivity.class);
			System.out.println(pi.getName()+"======="+pi.getId()+"===="+position);
			//传递数据，名称、ID等
			intent.putExtra("data_name", pi.getName());
			intent.putExtra("data_id", pi.getId());
			intent.putExtra("data_downState", pi.isExists());
			//去掉地址中的查询参数
			try{
				// Turning '?' into '&' and keeping the text before the first '&' drops the query,
				// so "v.mp4?any123_ut=T" becomes "v.mp4"; if this throws, the URL is passed
				// unchanged.
				String url = pi.getVideoUrl().replace("?", "&");
				String videoUrl = url.split("&")[0];
				intent.putExtra("data_url", videoUrl);
			}catch (Exception e) {
				e.printStackTrace();
				intent.putExtra("data_url", pi.getVideoUrl());
			}
			intent.putExtra("data_teacher", pi.getCreator());
			intent.putExtra("data_des", pi.getDes());
			intent.putExtra("data_img", pi.getImgUrl());
			intent.putExtra("data_lx", pi.isHsXT());
			intent.putExtra("data_size", pi.getSize());
			// Null when the product has no expiry entry, meaning it was not bought.
			intent.putExtra("data_guoqi", timeMap.get(pi.getId()));
			//用户已购买且未过期时可播放
			if((pi.isBuy() && !pi.isOut())){
				startActivity(intent);
			}else{
				showToast(Constant.NO_BUY_TIP);
			}
		}else{
			// Offline, only a downloaded video can play, starting from the playback time saved by
			// DataHelper; if that time fails to parse, the player still starts, just without it.
			if(pi.isExists()){
				Intent intent = new Intent(mContext, MSKCSPLXBFActivity.class);
				intent.putExtra("data_name", pi.getName());
				intent.putExtra("data_id", pi.getId());
				try {
					DataHelper dh =new DataHelper(mContext);
					long boftime = dh.getBFtime(String.valueOf(pi.getId()));
					intent.putExtra("data_bftime", boftime);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				System.out.println("id====="+pi.getId());
				startActivity(intent);
			}else{
				showToast("网络不给力，请检查网络连接...");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Map.Entry<Integer, AsyncTask<String, String, String>> b : asyncMap.entrySet()) { 
			System.out.println(b.getKey());
			System.out.println(b.getValue());
			b.getValue().cancel(true);
		}
		asyncMap.clear();
	}
	
	
	
	class MSKCLTask extends AsyncTask<String, String, Integer>{
		
		@Override
		protected Integer doInBackground(String... params) {
			int result = -1;
			try {
				OProductService.Iface oProduct = HttpUtil.getOProductService(mContext, params[0]);
				//根据产品包ID批量查询所对应的产品列表信息
				Set<Long> id = new HashSet<Long>();
				id.add(kcId);
				Map<Long, List<ProductInfo>> pmap = oProduct.batchGetProductPackProductInfos(id);
				if(pmap != null){
					// If the map has no entry for kcId this is null, and the loop below throws a
					// NullPointerException, which is reported as NO_NETWORK.
					productList = pmap.get(kcId);
					try{
						//查询已购买产品的过期时间
						timeMap = oProduct.batchGetProductExpireDate();
					}catch (Exception e) {
						e.printStackTrace();
					}
					// Products that are not ONLINE are still listed when the user has an expiry
					// entry for them, so bought items stay visible.
					for(ProductInfo pi : productList){
						if(pi.getProduct().getStatus() != ProductStatus.ONLINE
								&& timeMap.get(pi.getProduct().getId()) == null)
							continue;
						ShipEntity se = new ShipEntity();
						try{
							se.setName(pi.getProduct().getName());
							//判断用户是否已购买产品
							if(timeMap.get(pi.getProduct().getId()) != null){
								se.setBuy(true);
								try{
									//判断产品是否已过期
									se.setOut(isOut(timeMap.get(pi.getProduct().getId())));
									//获取产品的过期时间
									if(!se.isOut()){
										// The expiry is shown as a date only while it is still
										// valid; an expired product, or a failure while
										// formatting, gets the expired label instead.
										se.setGqDate(DataUtil.getDateByLong(
												timeMap.get(pi.getProduct().getId())));
									}else{
										se.setGqDate("已过期");
									}
								}catch(Exception e){
									se.setGqDate("已过期");
									e.printStackTrace();
								}
							}else{
								se.setBuy(false);
								se.setOut(false);
								se.setGqDate("未购买");
							}
							se.setcTime(pi.getProduct().getCreateTime());
							se.setId(pi.getProduct().getId());
							se.setDes(pi.getProduct().getDescription());
							try{
								String teachers = pi.getProductAttrs().get("teachers");
								// Drops the first and last characters, splits on commas and strips
								// the quotes, so ["X","Y"] gives X; on any failure the creator is
								// left unset.
								se.setCreator(teachers.substring(1, teachers.length()-1).split(",")[0].replace("\"", ""));
								System.out.println(se.getCreator()+"====="+teachers);
							}catch(Exception e){
								e.printStackTrace();
							}
							
							try{
								// The token is appended as the any123_ut query parameter, so the
								// image and video requests carry it.
								se.setImgUrl(pi.getProductAttrs().get("cover")+"?any123_ut="+params[0]);
								se.setVideoUrl(pi.getProductAttrs().get("video")+"?any123_ut="+params[0]);
							}catch (Exception e) {
								se.setImgUrl("");
								se.setVideoUrl("");
								e.printStackTrace();
							}
							try{
								// A product counts as having quizzes only when the service lists
								// at least one; any error counts as none.
								if(oProduct.listProductQuizes(pi.getProduct().getId()).size() > 0){
									se.setHsXT(true);
								}else{
									//没有习题
									se.setHsXT(false);
								}
							}catch (Exception e) {
								se.setHsXT(false);
							}
							try{
								String sizS = pi.getProductAttrs().get("size");
								// Converts bytes to whole megabytes by integer division: 5242880
								// gives "5", anything under 1048576 gives "0", and a missing or
								// non-numeric size gives "".
								se.setSize((((Integer.parseInt(sizS)/1024)/1024))+"");
							}catch (Exception e) {
								e.printStackTrace();
								se.setSize("");
							}
							se.setTotalTime(pi.getProductAttrs().get("duration"));
							if(DataUtil.fileIsExits(String.valueOf(pi.getProduct().getId()))){
								se.setExists(true);
							}else{
								se.setExists(false);
							}
							se.setDownTipType(-1);
							productList1.add(se);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Runs even when pmap is null, so the task still reports success with whatever
				// productList1 already holds.
				productList1 = sorftList(productList1);
				result = 0;
			} catch(NullPointerException e){
				e.printStackTrace();
				myHandler.sendEmptyMessage(NO_NETWORK);
			} catch (AnyException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
				result = -1;
			} catch (org.apache.thrift.TException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(NO_NETWORK);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Progress is dismissed for every result, but only 0 leads to onDoData.
			dismissProgress();
			switch (result) {
			case 0:
				//查询成功
				myHandler.sendEmptyMessage(ON_DO_DATA);
				break;
			default:
				break;
			}
		}
		
		public boolean isOut(Long time){
			// An expiry equal to the current time already counts as expired.
			return time <= new Date().getTime();
		}
		
		/**
		 * First bubble-sorts newest first by creation time, then puts the bought items ahead of
		 * the rest, each group keeping that order; bought 3, free 9 and bought 7 become bought 7,
		 * bought 3, free 9.
		 */
		public List<ShipEntity> sorftList(List<ShipEntity> list){
			List<ShipEntity> temp = new ArrayList<ShipEntity>();
			List<ShipEntity> temp1 = new ArrayList<ShipEntity>();
			List<ShipEntity> temp2 = new ArrayList<ShipEntity>();
			for(int i =0;i<list.size()-1;i++){
				for(int j=1;j<list.size()-i;j++){
					if(Long.valueOf(list.get(j-1).getcTime()).compareTo(Long.valueOf(list.get(j).getcTime())) < 0){
						ShipEntity quiz = list.get(j-1);
						list.set(j-1, list.get(j));
						list.set(j, quiz);
					}
				}
			}
			for (ShipEntity shipEntity : list) {
				if(shipEntity.isBuy()){
					temp1.add(shipEntity);
				}else{
					temp2.add(shipEntity);
				}
			}
			for (ShipEntity shipEntity : temp1) {
				temp.add(shipEntity);
			}
			for (ShipEntity shipEntity : temp2) {
				temp.add(shipEntity);
			}
			return temp;
		}
	}
}
