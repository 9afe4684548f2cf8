/*
 * Binds a list of BFJLEntity records to list rows, one record per row, each showing its name, size
 * in M, played and total time, last-played time, a thumbnail fetched through ImageLoader, and a
 * state icon that is visible only when isDown() is true. Child views are looked up once per
 * inflated row and cached in a HolderView kept in the row's tag, so recycled rows only have their
 * values rebound.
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
import com.valbevia.eduapp.entity.BFJLEntity;
import com.valbevia.eduapp.util.DataUtil;
import com.valbevia.eduapp.util.ImageLoader;

import java.util.List;

public class BofangJLListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<BFJLEntity> data;
	private ImageLoader imageLoader = null;
	
	
	public BofangJLListAdapter(Context mContext,List<BFJLEntity> data) {
		this.mContext = mContext;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);
		 // The loader gets the application context rather than the caller's context, plus the
		 // moren drawable.
		 imageLoader = new ImageLoader(mContext.getApplicationContext(),
					R.drawable.moren);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view,ViewGroup parent) {

		HolderView holderView = null;
		// A null view means the list has no recycled row to offer, so the layout is inflated and
		// its six child views are looked up once; otherwise the holder cached in the tag is
		// reused.
		if (view == null) {
			view = inflater.inflate(R.layout.bofangjilu_list_item, null);
			holderView = new HolderView();
			holderView.img1 = (ImageView) view.findViewById(R.id.sp_img);
			holderView.img2 = (ImageView) view.findViewById(R.id.sp_state);
			holderView.txt1 = (TextView) view.findViewById(R.id.sp_name);
			holderView.txt2 = (TextView) view.findViewById(R.id.sp_size);
			holderView.txt3 = (TextView) view.findViewById(R.id.sp_bf_time);
			holderView.txt4 = (TextView) view.findViewById(R.id.sp_bf_last);
			
		} else {
			holderView = (HolderView) view.getTag();
		}
		
		holderView.txt1.setText(data.get(position).getName());
		holderView.txt2.setText("大小:"+data.get(position).getSize()+"M");
		// Both times go through DataUtil.getSPByString and are joined as played/total.
		holderView.txt3.setText("播放时长:"+DataUtil.getSPByString(data.get(position).getBofangTime())+"/"+DataUtil.getSPByString(data.get(position).getTotleTime()));
		holderView.txt4.setText("上次播放时间:"+DataUtil.getTimeByString(data.get(position).getBofangLast()));
		// A failure while starting the image load only prints a stack trace, so the row is still
		// returned with its text filled in.
		try {
			System.out.println(data.get(position).getImgUrl());
			imageLoader.DisplayImage(data.get(position).getImgUrl(), holderView.img1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The icon's visibility is set in both branches because a recycled row keeps whatever
		// visibility its previous record left.
		if (data.get(position).isDown()) {
			holderView.img2.setVisibility(View.VISIBLE);
		}else {
			holderView.img2.setVisibility(View.GONE);
		}
		
		// Setting the tag on every call covers the freshly inflated path, which a later getTag on
		// the recycled view depends on.
		view.setTag(holderView);
		return view;
	}

	class HolderView {
		ImageView img1;
		TextView txt1;
		TextView txt2;
		TextView txt3;
		TextView txt4;
		ImageView img2;
	}

}
