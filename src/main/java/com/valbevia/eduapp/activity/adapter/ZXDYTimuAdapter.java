/*
 * Shows a mixed list of QuestionEntity items in row styles chosen by each item's getType value: 0
 * is a plain caption row and 1 is a question row with a title, a time and a colored status marker.
 * The type decides the layout, which HolderView fields get filled and whether the row can be
 * clicked. One position, set through setSelectItem, is drawn with a highlight background, and all
 * other rows get a flat color.
 */
package com.valbevia.eduapp.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevia.eduapp.R;
import com.valbevia.eduapp.entity.QuestionEntity;

import java.util.List;

public class ZXDYTimuAdapter extends BaseAdapter {
	private List<QuestionEntity> data;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Passed in by the caller, and BaseAdapter requires every getType value to be below it, so
	 * with types 0 and 1 it must be at least 2.
	 */
	private int typeCount;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectItem changes it.
	 */
	private int selectItem = 0;

	@Override
	public boolean isEnabled(int position) {
		// Only type 1 rows are clickable; type 0 and any other value give false.
		boolean flag = false;
		switch (getItemViewType(position)) {
		case 0:
			flag = false;
			break;
		case 1:
			flag = true;
			break;
		}
		return flag;
	}

	public ZXDYTimuAdapter(Context context, List<QuestionEntity> data, int count) {
		this.mContext = context;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
		typeCount = count;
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
	public int getItemViewType(int position) {
		return data.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return typeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			// A recycled view is handed back only for the same view type, so the holder read below
			// has the fields that this branch filled for that type.
			switch (getItemViewType(position)) {
			case 0:
				convertView = inflater.inflate(R.layout.zxdy_home_item2, null);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.tip_txt);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.zxdy_home_item1, null);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.timu_txt);
				holder.timeTxt = (TextView) convertView.findViewById(R.id.shijian_txt);
				holder.statusImg = (ImageView) convertView.findViewById(R.id.img_status);
				break;
			default:
				break;
			}
		} else {
			holder = (HolderView) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case 0:
			holder.nameTxt.setText(data.get(position).getName());
			break;
		case 1:
			// The title holds HTML markup, and a null title clears the text so a reused row does
			// not keep its old title.
			if (data.get(position).getTitle() != null) {
				holder.nameTxt.setText(Html.fromHtml(data.get(position).getTitle()));
			} else {
				holder.nameTxt.setText("");
			}
			// isJd picks the timestamp: answer time when true, creation time otherwise.
			if (data.get(position).isJd()) {
				holder.timeTxt.setText(data.get(position).getAnswerTime());
			} else {
				holder.timeTxt.setText(data.get(position).getCreateTime());
			}
			// Made visible first because a reused row may have been hidden by the default case;
			// status 0, 1 and 2 map to the three drawables, and any other value hides the marker.
			holder.statusImg.setVisibility(View.VISIBLE);
			switch (data.get(position).getStatus()) {
			case 0:
				holder.statusImg.setBackgroundResource(R.drawable.status_hongse);
				break;
			case 1:
				holder.statusImg.setBackgroundResource(R.drawable.status_luse);
				break;
			case 2:
				holder.statusImg.setBackgroundResource(R.drawable.status_huise);
				break;
			default:
				holder.statusImg.setVisibility(View.GONE);
			}
			break;
		}
		// The background is set on every bind, so a reused row loses an old highlight.
		if (position == selectItem) {
			convertView.setBackgroundResource(R.drawable.dy_left_s);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.zxdy_timu));
		}
		convertView.setTag(holder);
		return convertView;
	}

	class HolderView {
		TextView nameTxt;
		TextView timeTxt;
		ImageView statusImg;
	}

	/**
	 * Only stores the index; the new highlight appears once the rows are bound again, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectItem(int position) {
		this.selectItem = position;
	}

}
