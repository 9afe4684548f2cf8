/*
 * Feeds a list of AnswerEntity items into a list view, one read-only row per answer showing who
 * answered, when, and the answer body rendered as HTML in a WebView. Rows are inflated once from
 * zxdy_home_daan_item and then reused through a HolderView kept in the view's tag.
 */
package com.valbevia.eduapp.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbevia.eduapp.R;
import com.valbevia.eduapp.entity.AnswerEntity;

import java.util.List;

public class ZXDYAnswerAdapter extends BaseAdapter {
	private List<AnswerEntity> data;
	private Context mContext;
	private LayoutInflater inflater;

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so taps on answers are not delivered as item clicks.
		return false;
	}

	public ZXDYAnswerAdapter(Context context, List<AnswerEntity> data) {
		this.mContext = context;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			// The holder is filled only here, and the tag set at the end of getView is what later
			// reuses read back.
			convertView = inflater.inflate(R.layout.zxdy_home_daan_item, null);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.dati_ren);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.dati_shijian);
			holder.webCon = (WebView) convertView.findViewById(R.id.dati_neirong);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.nameTxt.setText(data.get(position).getCreater());
		holder.timeTxt.setText(data.get(position).getAnswerTime());
		// These WebView settings are reapplied on every bind, whether the view is new or reused.
		holder.webCon.getSettings().setDefaultTextEncodingName("utf-8");
		holder.webCon.getSettings().setDefaultFontSize(24);
		holder.webCon.setBackgroundColor(Color.TRANSPARENT); 
		holder.webCon.getBackground().setAlpha(255); 
		holder.webCon.getSettings().setSupportZoom(false);
		// With a null base URL and utf-8 encoding, the content string is loaded as a complete HTML
		// page.
		holder.webCon.loadDataWithBaseURL(null, data.get(position).getContent(), "text/html", "utf-8", null);
		convertView.setTag(holder);
		return convertView;
	}

	class HolderView {
		TextView nameTxt;
		TextView timeTxt;
		WebView webCon;
	}

}
