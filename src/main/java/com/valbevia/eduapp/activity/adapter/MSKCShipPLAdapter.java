/*
 * Binds a list of EstimateEntity reviews into rows showing body, user name, score, time, school
 * and grade. Row views are reused through a holder kept as the view tag.
 */
package com.valbevia.eduapp.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbevia.eduapp.R;
import com.valbevia.eduapp.entity.EstimateEntity;

import java.util.List;

public class MSKCShipPLAdapter extends BaseAdapter{

	private List<EstimateEntity>  data;
	private Context mContext;
	private LayoutInflater inflater;
	
	public MSKCShipPLAdapter(Context context, List<EstimateEntity> list){
		mContext = context;
		data = list;
		inflater = LayoutInflater.from(mContext);
	}
	
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * New rows inflate the layout and fill a holder; recycled rows take the holder from their tag.
	 * Every field is then set again so no text stays from the previous item.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		HolderView holder;
		EstimateEntity se;
		if(view == null){
			view = inflater.inflate(R.layout.mskc_shiping_bofang_pl_item, null);
			holder = new HolderView();
			holder.pinglTxt = (TextView)view.findViewById(R.id.pingl);
			holder.renTxt = (TextView)view.findViewById(R.id.ren);
			holder.fenshuTxt = (TextView)view.findViewById(R.id.fenshu);
			holder.shijianTxt = (TextView)view.findViewById(R.id.shijian);
			holder.gradeTxt = (TextView)view.findViewById(R.id.grade);
			holder.schoolTxt = (TextView)view.findViewById(R.id.school);
		}else{
			holder = (HolderView)view.getTag();
		}
		se = data.get(position);
		holder.pinglTxt.setText(se.getBody());
		holder.renTxt.setText(se.getUserName());
		// The score is turned into text and followed by its unit, so a score of 4 shows as "4 分".
		holder.fenshuTxt.setText(String.valueOf(se.getFenshu())+" 分");
		holder.shijianTxt.setText(se.getCreateTime());
		holder.schoolTxt.setText(se.getSchool());
		holder.gradeTxt.setText(se.getGrade());
		// The tag is set on every bind, so a new row carries its holder into the next recycle.
		view.setTag(holder);
		return view;
	}

	class HolderView{
		TextView pinglTxt;
		TextView renTxt;
		TextView fenshuTxt;
		TextView shijianTxt;
		TextView gradeTxt;
		TextView schoolTxt;
	}
	
}
