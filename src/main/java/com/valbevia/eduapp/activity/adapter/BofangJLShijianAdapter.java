/*
 * Supplies rows for a list whose length is the length of the given String array, each row being
 * the bofangjilu_sijian_item layout as inflated. The array only fixes the row count, getItem
 * returns the position, and getView binds no values from the array into the cached image and text
 * views.
 */
package com.valbevia.eduapp.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevia.eduapp.R;

public class BofangJLShijianAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private String[] data;


	public BofangJLShijianAdapter(Context mContext,String[] data) {
		this.mContext = mContext;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position index, not the array element.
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
			view = inflater.inflate(R.layout.bofangjilu_sijian_item, null);
			holderView = new HolderView();
			holderView.img1 = (ImageView) view.findViewById(R.id.img1);
			holderView.nameTxt = (TextView) view.findViewById(R.id.txt1);
		} else {
			holderView = (HolderView) view.getTag();
		}

		view.setTag(holderView);
		return view;
	}

	class HolderView {
		ImageView img1;
		TextView nameTxt;
	}

}
