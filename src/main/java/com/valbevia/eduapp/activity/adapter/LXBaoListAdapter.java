/*
 * Shows one XitiBaoEntity name per row and highlights the row whose index equals selectItem with
 * the xiti_bao_list_color background and black text, while every other row gets the heise_bg
 * drawable and white text. setSelectItem only stores the index, so the new highlight appears when
 * rows are next bound, for example after notifyDataSetChanged().
 */
package com.valbevia.eduapp.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbevia.eduapp.R;
import com.valbevia.eduapp.entity.XitiBaoEntity;

import java.util.List;

public class LXBaoListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<XitiBaoEntity> data;
	/**
	 * Starts at 0, so the first row is highlighted before any selection is made.
	 */
	private int selectItem = 0;
	public LXBaoListAdapter(Context mContext,List<XitiBaoEntity> data) {
		this.mContext = mContext;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		HolderView holderView = null;
		if (view == null) {
			view = inflater.inflate(R.layout.qhlx_home_bao_item, null);
			holderView = new HolderView();
			holderView.nameTxt1 = (TextView) view.findViewById(R.id.txt_bao);
			
		} else {
			holderView = (HolderView) view.getTag();
		}

		holderView.nameTxt1.setText(data.get(position).getName());
		
		// Both branches set the background and the text color because a recycled row would
		// otherwise keep the previous row's styling.
		if (position == selectItem) {
			view.setBackgroundColor(mContext.getResources().getColor(R.color.xiti_bao_list_color));
			holderView.nameTxt1.setTextColor(Color.BLACK);
		}else {
			view.setBackgroundResource(R.drawable.heise_bg);
			holderView.nameTxt1.setTextColor(Color.WHITE);
		}

		view.setTag(holderView);
		return view;
	}


	/**
	 * No range check is made. A value outside 0..size-1 matches no position, so no row is
	 * highlighted.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	
	
	class HolderView {
		TextView nameTxt1;

	}

}
