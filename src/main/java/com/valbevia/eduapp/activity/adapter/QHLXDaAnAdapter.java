/*
 * Binds quiz results. Each row shows the question as HTML with images, the user's answer, the
 * correct answer, the explanation and a right or wrong mark. A button in the row opens
 * ZXDYTiwenActivity to ask about that question. Rows reuse views through a holder kept as the view
 * tag.
 */
package com.valbevia.eduapp.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevia.eduapp.R;
import com.valbevia.eduapp.activity.ZXDYTiwenActivity;
import com.valbevia.eduapp.entity.LXResultEntity;
import com.valbevia.eduapp.util.HttpUtil;
import com.valbevia.eduapp.util.URLImageParser;

import java.util.List;

import selverel.any123.api.coursesContent.QuizType;

public class QHLXDaAnAdapter extends BaseAdapter {

	private List<LXResultEntity>  data;
	private Context mContext;
	private LayoutInflater inflater;
    private int selectItem = 0;
	
	public QHLXDaAnAdapter(Context context, List<LXResultEntity> list){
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
	 * getItemViewType is BaseAdapter's and returns 0 for every position. So isEnabled below yields
	 * false for every row, and only the ask button reacts to clicks.
	 */
	public int getViewTypeCount() {
        return 2;
    }
	
	public View getView(int position, View view, ViewGroup parent) {
		HolderView holder;
		final LXResultEntity re;
			if(view == null){
				holder = new HolderView();
				view = inflater.inflate(R.layout.qhlx_dati_result_item, null);
				holder.title = (TextView)view.findViewById(R.id.web_timu);
				holder.myATxt =  (TextView)view.findViewById(R.id.txt_daan);
				holder.rightATxt = (TextView)view.findViewById(R.id.txt_true_da);
				holder.jxTxt = (TextView)view.findViewById(R.id.txt_jiexi);
				holder.imgDa =  (ImageView)view.findViewById(R.id.answer_);
				holder.twBtn = (Button)view.findViewById(R.id.btn_tiwen);
			}else{
				holder = (HolderView)view.getTag();
			}
			re = data.get(position);
			URLImageParser p = new URLImageParser(holder.title, mContext);
			// URLImageParser loads the images in the HTML into this title view; no tag handler is
			// given.
			holder.title.setText(Html.fromHtml(re.getQuiz().getQuestion().getHtml(), p, null));
			holder.myATxt.setText(re.getMyAnser());
			// A missing answer or description sets empty text, so a recycled row does not keep the
			// previous item's value.
			if(re.getQuiz().getAnswer()!=null)
				holder.rightATxt.setText(re.getQuiz().getAnswer().getRaw());
			else
				holder.rightATxt.setText("");
			if(re.getQuiz().getDescription()!=null){
				URLImageParser p1 = new URLImageParser(holder.jxTxt, mContext);
				holder.jxTxt.setText(Html.fromHtml(re.getQuiz().getDescription().getRaw(), p1, null));
			}else{
				holder.jxTxt.setText("");
			}
			
			if(re.isRight())
				holder.imgDa.setBackgroundResource(R.drawable.duihao);
			else
				holder.imgDa.setBackgroundResource(R.drawable.cuohao);
			
			// The right or wrong mark is hidden for the Question, Complex and FillInBlanks types
			// and shown for all others.
			if(re.getQuiz().getType() == QuizType.Question || re.getQuiz().getType() == QuizType.Complex 
					|| re.getQuiz().getType() == QuizType.FillInBlanks){
				holder.imgDa.setVisibility(View.GONE);
			}else{
				holder.imgDa.setVisibility(View.VISIBLE);
			}
			
			holder.twBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Without a network connection only a long toast is shown.
					if(HttpUtil.checkNetWork(mContext)){
						Intent intent = new Intent(mContext,ZXDYTiwenActivity.class);
						// Passes the question HTML, the fixed marker "daan", the course and the
						// quiz id.
						intent.putExtra("data_title",re.getQuiz().getQuestion().getHtml());
						intent.putExtra("data_p", "daan");
						intent.putExtra("data_kc", re.getKc());
						intent.putExtra("data_quiz_id", re.getQuiz().getId());
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext, "网络不给力，请检查网络连接...", Toast.LENGTH_LONG).show();
					}
				}
			});
			
			view.setTag(holder);
	
		return view;
	}
	@Override
	 public boolean isEnabled(int position) {
		boolean result = false;
		switch (getItemViewType(position)) {
		case 0:
			result = false;
			break;
		case 1:
			result = true;
			break;
		}
		return result;
	}
	
	class HolderView{
		TextView title;
		TextView myATxt;
		TextView jxTxt;
		TextView rightATxt;
		ImageView imgDa;
		Button twBtn;
	}
	
	
}
