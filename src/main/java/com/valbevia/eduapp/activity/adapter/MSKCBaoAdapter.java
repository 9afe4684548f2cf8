/*
 * Lays out XitiBaoEntity items three to a list row, so row i shows items 3i, 3i+1 and 3i+2, each
 * with a name, a totle text and an image loaded through ImageLoader. A last row with only one or
 * two items hides its unused slots, and every other row makes all three slots visible again.
 * Tapping a slot's image starts MSKCListActivity with that item's id and name as the "data_id" and
 * "data_name" extras. isEnabled returns false, so the images are the only thing that reacts to
 * taps.
 */
package com.valbevia.eduapp.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevia.eduapp.R;
import com.valbevia.eduapp.activity.MSKCListActivity;
import com.valbevia.eduapp.entity.XitiBaoEntity;
import com.valbevia.eduapp.util.ImageLoader;

import java.util.List;

public class MSKCBaoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<XitiBaoEntity> data;
	private ImageLoader imageLoader = null;
	
	
	public MSKCBaoAdapter(Context mContext,List<XitiBaoEntity> data) {
		this.mContext = mContext;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);
		imageLoader = new ImageLoader(mContext.getApplicationContext(),
				R.drawable.moren);
	}

	// Each row shows three items
	@Override
	public int getCount() {
		// Ceiling division of the item count by three. For example, 7 items give 7%3=1, so 7/3+1=3
		// rows, 6 items give 2 rows, and 0 items give 0 rows.
		return data.size()%3==0?data.size()/3:data.size()/3+1;
	}

	@Override
	public Object getItem(int position) {
		// Indexes data by the row number itself, not by position*3.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view,ViewGroup parent) {

		HolderView holderView = null;
		if (view == null) {
			view = inflater.inflate(R.layout.mskc_kc_item, null);
			holderView = new HolderView();
			holderView.img1 = (ImageView) view.findViewById(R.id.img1);
			holderView.img2 = (ImageView) view.findViewById(R.id.img2);
			holderView.img3 = (ImageView) view.findViewById(R.id.img3);
			holderView.nameTxt1 = (TextView) view.findViewById(R.id.txt1);
			holderView.nameTxt2 = (TextView) view.findViewById(R.id.txt2);
			holderView.nameTxt3 = (TextView) view.findViewById(R.id.txt3);
			holderView.imgL1 = (LinearLayout) view.findViewById(R.id.img_l_1);
			holderView.imgL2 = (LinearLayout) view.findViewById(R.id.img_l_2);
			holderView.imgL3 = (LinearLayout) view.findViewById(R.id.img_l_3);
			holderView.totleTxt1 = (TextView) view.findViewById(R.id.txt_1);
			holderView.totleTxt2 = (TextView) view.findViewById(R.id.txt_2);
			holderView.totleTxt3 = (TextView) view.findViewById(R.id.txt_3);
		} else {
			holderView = (HolderView) view.getTag();
		}
		
		// Only the last row can hold fewer than three items, so it is bound according to the
		// remainder while every earlier row takes the full-row branch.
		if (position == getCount()-1) {
			// Slots hidden for an earlier short last row are shown again before the remainder
			// hides the unused ones.
			holderView.nameTxt2.setVisibility(View.VISIBLE);
			holderView.imgL2.setVisibility(View.VISIBLE);
			holderView.totleTxt2.setVisibility(View.VISIBLE);
			holderView.nameTxt3.setVisibility(View.VISIBLE);
			holderView.imgL3.setVisibility(View.VISIBLE);
			holderView.totleTxt3.setVisibility(View.VISIBLE);
			
			// With 7 items, the last row is position 2 and 7%3=1, so only index 2*3+0=6 is bound.
			// With 6 items, the remainder is 0 and the last row, position 1, shows indices 3, 4
			// and 5.
			switch (data.size() % 3) {
			case 0 :
				holderView.nameTxt1.setText(data.get(position*3+0).getName());
				holderView.nameTxt2.setText(data.get(position*3+1).getName());
				holderView.nameTxt3.setText(data.get(position*3+2).getName());
				imageLoader.DisplayImage(data.get(position*3+0).getImgUrl(), holderView.img1);
				imageLoader.DisplayImage(data.get(position*3+1).getImgUrl(), holderView.img2);
				imageLoader.DisplayImage(data.get(position*3+2).getImgUrl(), holderView.img3);
				holderView.totleTxt1.setText(data.get(position*3+0).getTotle());
				holderView.totleTxt2.setText(data.get(position*3+1).getTotle());
				holderView.totleTxt3.setText(data.get(position*3+2).getTotle());
				
				break;
			case 1 :
				
				holderView.nameTxt1.setText(data.get(position*3+0).getName());
				holderView.totleTxt1.setText(data.get(position*3+0).getTotle());
				imageLoader.DisplayImage(data.get(position*3+0).getImgUrl(), holderView.img1);
				// INVISIBLE rather than GONE keeps the hidden slots' space, so the remaining items
				// stay in their usual columns.
				holderView.nameTxt2.setVisibility(View.INVISIBLE);
				holderView.imgL2.setVisibility(View.INVISIBLE);
				holderView.totleTxt2.setVisibility(View.INVISIBLE);
				holderView.totleTxt3.setVisibility(View.INVISIBLE);
				holderView.nameTxt3.setVisibility(View.INVISIBLE);
				holderView.imgL3.setVisibility(View.INVISIBLE);
				break;
			case 2 :
				holderView.nameTxt1.setText(data.get(position*3+0).getName());
				holderView.nameTxt2.setText(data.get(position*3+1).getName());
				holderView.totleTxt1.setText(data.get(position*3+0).getTotle());
				holderView.totleTxt2.setText(data.get(position*3+1).getTotle());
				imageLoader.DisplayImage(data.get(position*3+0).getImgUrl(), holderView.img1);
				imageLoader.DisplayImage(data.get(position*3+1).getImgUrl(), holderView.img2);
				holderView.nameTxt3.setVisibility(View.INVISIBLE);
				holderView.imgL3.setVisibility(View.INVISIBLE);
				holderView.totleTxt3.setVisibility(View.INVISIBLE);
				System.out.println(position+"=======");
				break;
			default :
				break;
			}
		}else {
			// Full rows set visibility on every slot, slot 1 included, because a recycled view may
			// come from the last row with slots hidden.
			holderView.nameTxt1.setText(data.get(position*3+0).getName());
			holderView.nameTxt2.setText(data.get(position*3+1).getName());
			holderView.nameTxt3.setText(data.get(position*3+2).getName());

			holderView.totleTxt1.setText(data.get(position*3+0).getTotle());
			holderView.totleTxt2.setText(data.get(position*3+1).getTotle());
			holderView.totleTxt3.setText(data.get(position*3+2).getTotle());
			imageLoader.DisplayImage(data.get(position*3+0).getImgUrl(), holderView.img1);
			imageLoader.DisplayImage(data.get(position*3+1).getImgUrl(), holderView.img2);
			imageLoader.DisplayImage(data.get(position*3+2).getImgUrl(), holderView.img3);
			
			holderView.nameTxt2.setVisibility(View.VISIBLE);
			holderView.imgL1.setVisibility(View.VISIBLE);
			holderView.nameTxt1.setVisibility(View.VISIBLE);
			holderView.imgL2.setVisibility(View.VISIBLE);
			holderView.nameTxt3.setVisibility(View.VISIBLE);
			holderView.imgL3.setVisibility(View.VISIBLE);
			holderView.totleTxt1.setVisibility(View.VISIBLE);
			holderView.totleTxt2.setVisibility(View.VISIBLE);
			holderView.totleTxt3.setVisibility(View.VISIBLE);
		}
		
		// Listeners are set on every bind so each one captures this row's position. A recycled
		// view would otherwise open the item of the row it last showed.
		holderView.img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MSKCListActivity.class);
				// The item index is computed when the click happens, from the captured row
				// position plus the slot offset.
				intent.putExtra("data_id", data.get(position*3+0).getId());
				intent.putExtra("data_name", data.get(position*3+0).getName());
				mContext.startActivity(intent);
			}
		});
		
		holderView.img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MSKCListActivity.class);
				intent.putExtra("data_id", data.get(position*3+1).getId());
				intent.putExtra("data_name", data.get(position*3+1).getName());
				mContext.startActivity(intent);
			}
		});
		
		holderView.img3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MSKCListActivity.class);
				intent.putExtra("data_id", data.get(position*3+2).getId());
				intent.putExtra("data_name", data.get(position*3+2).getName());
				mContext.startActivity(intent);
			}
		});
		
		view.setTag(holderView);
		return view;
	}
	
	

	/**
	 * Returns false for every position, so the list's own item click and selection do not fire for
	 * any row.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}



	/**
	 * Caches the row's twelve child views: three images, three containers, three name texts and
	 * three totle texts, one of each per slot.
	 */
	class HolderView {
		ImageView img1;
		ImageView img2;
		ImageView img3;
		LinearLayout imgL1;
		LinearLayout imgL2;
		LinearLayout imgL3;
		TextView nameTxt1;
		TextView nameTxt2;
		TextView nameTxt3;
		TextView totleTxt1;
		TextView totleTxt2;
		TextView totleTxt3;
	}

}
