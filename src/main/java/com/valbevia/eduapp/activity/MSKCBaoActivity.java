/*
 * Shows the question packs of one subject, picked by the "data" intent extra, which becomes the
 * shared index currBaoP. With a network connection it shows progress and calls checkToken. When
 * the base activity calls processData, MSKCBTask fills xtbList from the product service, and a
 * result of 0 posts ON_DO_DATA so onDoData binds the list and caches it. Without a network it
 * shows the list read back from the cache file for currBaoP instead.
 */
package com.valbevia.eduapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.activity.adapter.MSKCBaoAdapter;
import com.valbevia.eduapp.entity.XitiBaoEntity;
import com.valbevia.eduapp.util.DataUtil;
import com.valbevia.eduapp.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import selverel.any123.api.product.ProductPack;
import selverel.any123.api.type.AnyException;
import selverel.any123.openapi.product.OProductService;

public class MSKCBaoActivity extends LoginActivity implements View.OnClickListener{

	private ImageButton btnFH;
	private TextView txtTitle,txtKc;
	private ListView listView;
	private ImageView imgKc;
	/**
	 * Static so MSKCListActivity can use the chosen subject in its cache paths; it must be a valid
	 * index into FM_IMAGES (0 to 9), the title array and Constant.SUBJECT_ARR.
	 */
	public static int currBaoP = 0; 
	private int[] FM_IMAGES = {R.drawable.fm_yuwen,R.drawable.fm_shuxue,R.drawable.fm_yingyu,
			R.drawable.fm_wuli,R.drawable.fm_huaxue,R.drawable.fm_shengwu,R.drawable.fm_zhengzhi,
			R.drawable.fm_lishi,R.drawable.fm_dili,R.drawable.fm_qita};
	List<XitiBaoEntity> xtbList = new ArrayList<XitiBaoEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mskc_kc);
		mContext = this;
		initView();
		fillView();
		if(HttpUtil.checkNetWork(mContext)){
			showProgress();
			checkToken();
		}else{
			try {
				// If reading the cache throws, the assignment is skipped and xtbList stays the
				// empty list it was created with.
				xtbList = (List<XitiBaoEntity>) DataUtil.readObject(new File(Constant.VIDEO_BAO_DATA_SAVE_PATH+"/"+currBaoP+"/"+currBaoP));
			} catch (Exception e) {
				e.printStackTrace();
			}
			MSKCBaoAdapter adapter = new MSKCBaoAdapter(this, xtbList);
			listView.setAdapter(adapter);
		}
	}

	public void initView(){
		btnFH = (ImageButton)findViewById(R.id.fanhui);
		txtTitle = (TextView)findViewById(R.id.title);
		txtKc = (TextView)findViewById(R.id.txt_kc);
		listView = (ListView)findViewById(R.id.listview);
		imgKc = (ImageView)findViewById(R.id.img_kc);
		btnFH.setVisibility(View.VISIBLE);
	}
	
	public void fillView(){
		currBaoP = getIntent().getIntExtra("data", 0);
		String xueke = getResources().getStringArray(R.array.km_array_tip)[currBaoP];
		txtTitle.setText(xueke);
		txtKc.setText(xueke);
		imgKc.setBackgroundResource(FM_IMAGES[currBaoP]);
		btnFH.setOnClickListener(this);
	}
	
	@Override
	public void processData() {
		super.processData();
		new MSKCBTask().execute(getToken());
	}
	
	@Override
	public void onDoData() {
		super.onDoData();
		dismissProgress();
		MSKCBaoAdapter adapter = new MSKCBaoAdapter(this, xtbList);
		try {
			// Caches the freshly loaded packs under the subject index so the offline branch can
			// show them later.
			DataUtil.writeObject(xtbList, String.valueOf(currBaoP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setAdapter(adapter);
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
	
	class MSKCBTask extends AsyncTask<String, String, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			// Stays -1 on any caught failure, so onPostExecute posts nothing and only the message
			// sent from the catch block reports the error.
			int result = -1;
			try {
				// Cleared first so a reload replaces the previous packs instead of appending to
				// them.
				xtbList.clear();
				OProductService.Iface oProduct = HttpUtil.getOProductService(mContext, params[0]);
				//查询产品包信息列表
				List<ProductPack> productList = 
						oProduct.queryProductPacks(Constant.SUBJECT_ARR[currBaoP], 0L, 0L).getInfoes();
				for(ProductPack pp : productList){
					XitiBaoEntity xbe = new XitiBaoEntity();
					xbe.setId(pp.getId());
					xbe.setName(pp.getName());
					xbe.setTime(pp.getCreateTime());
					xbe.setTotle("(共"+pp.getCourseCount()+"讲)");
					try{
						JSONArray js = new JSONArray(pp.getCover());
						// Only the first object of the cover JSON array is used, giving
						// DOWNLOAD_URL/fs/<cover_bizkey>/<cover_id>; a malformed or empty array
						// leaves the URL empty but still keeps the pack.
						xbe.setImgUrl(Constant.DOWNLOAD_URL+"/fs/"+js.getJSONObject(0).getString("cover_bizkey")
								+"/"+js.getJSONObject(0).getString("cover_id"));
					}catch (Exception e) {
						e.printStackTrace();
						xbe.setImgUrl("");
					}
					xtbList.add(xbe);
					sorftList(xtbList);
				}
				result = 0;
			} catch(NullPointerException e){
				e.printStackTrace();
				myHandler.sendEmptyMessage(NO_NETWORK);
			}catch (AnyException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(TOKE_IS_OUT_SERVICE);
			} catch (org.apache.thrift.TException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(NO_NETWORK);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case 0:
				myHandler.sendEmptyMessage(ON_DO_DATA);
				break;
			default:
				break;
			}
		}
		
		
		/**
		 * Bubble sort, newest first: a pair swaps when the earlier item is older, so times 5, 9, 7
		 * end as 9, 7, 5, and equal times keep their order.
		 */
		public void sorftList(List<XitiBaoEntity> list){
			for(int i =0;i<list.size()-1;i++){
				for(int j=1;j<list.size()-i;j++){
					if(Long.valueOf(list.get(j-1).getTime()).compareTo(Long.valueOf(list.get(j).getTime())) < 0){
						XitiBaoEntity quiz = list.get(j-1);
						list.set(j-1, list.get(j));
						list.set(j, quiz);
					}
				}
				
			}
		}
		
	}
}
