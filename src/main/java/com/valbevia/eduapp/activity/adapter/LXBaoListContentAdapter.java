/*
 * Binds XitiTitleEntity items to rows showing the item's name, a status label, and an image loaded
 * through ImageLoader, which is created with the tubiao drawable. getStatus() values 0 through 3
 * each pick a fixed label, with one text color for 0 and 1 and another for 2 and 3. Row child
 * views are cached in a HolderView kept in the view's tag.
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
import com.valbevia.eduapp.entity.XitiTitleEntity;
import com.valbevia.eduapp.util.ImageLoader;

import java.util.List;

public class LXBaoListContentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<XitiTitleEntity> data;

	public ImageLoader imageLoader = null;

	public LXBaoListContentAdapter(Context mContext,List<XitiTitleEntity> data) {
		this.mContext = mContext;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);
		imageLoader = new ImageLoader(mContext.getApplicationContext(),
				R.drawable.tubiao);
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
	public View getView(int position, View view, ViewGroup parent) {

		HolderView holderView = null;
		// Inflates the row and caches its three children on first use, otherwise reuses the cached
		// holder from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.qhlx_home_kc_item, null);
			holderView = new HolderView();
			holderView.nameTxt1 = (TextView) view.findViewById(R.id.txt_name);
			holderView.nameTxt2 = (TextView) view.findViewById(R.id.txt_state);
			holderView.kcImg = (ImageView) view.findViewById(R.id.img_kc);

		} else {

			holderView = (HolderView) view.getTag();
		}
		XitiTitleEntity xte = data.get(position);
		holderView.nameTxt1.setText(xte.getName());
		// A status outside 0..3 falls to default and leaves nameTxt2 with whatever text and color
		// it already had: the layout's initial values, or those left by the row that last used
		// this recycled view.
		switch (xte.getStatus()) {
		case 0:
			holderView.nameTxt2.setText("已购买");
			// The colors are ARGB ints whose leading FF makes them fully opaque.
			holderView.nameTxt2.setTextColor(0xFF4B8747);
			break;
		case 1:
			holderView.nameTxt2.setText("无练习");
			holderView.nameTxt2.setTextColor(0xFF4B8747);
			break;
		case 2:
			holderView.nameTxt2.setText("未购买");
			holderView.nameTxt2.setTextColor(0xFF763521);
			break;
		case 3:
			holderView.nameTxt2.setText("已过期");
			holderView.nameTxt2.setTextColor(0xFF763521);
			break;
			
		default:
			break;
		}
		
		
		// The image is requested on every bind, so a recycled row's image view is pointed at the
		// current item's URL.
		imageLoader.DisplayImage(xte.getImgUrl(), holderView.kcImg);
		view.setTag(holderView);
		return view;
	}

	class HolderView {
		TextView nameTxt1;
		TextView nameTxt2;
		ImageView kcImg;
	}

}
