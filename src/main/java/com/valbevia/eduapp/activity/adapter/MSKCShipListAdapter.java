/*
 * Lists video course items in a GridView, one row per ShipEntity, each with a download button and
 * a practice button whose enabled state follows the item's purchase and expiry flags. The download
 * button's current label is its state: a click on it starts, cancels or deletes a download. Each
 * download runs in a DownAsyn task that is stored in MSKCListActivity.asyncMap under the row
 * position, so the cancel dialog can find it. The task writes the video to external storage and
 * passes progress through mHandler to updateView, which finds the row through the GridView given
 * to setListView. When the task finishes, it updates the entity and rebinds all rows.
 */
package com.valbevia.eduapp.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.activity.MSKCListActivity;
import com.valbevia.eduapp.activity.QHLXDaTiActivity;
import com.valbevia.eduapp.entity.ShipEntity;
import com.valbevia.eduapp.util.DataUtil;
import com.valbevia.eduapp.util.HttpUtil;
import com.valbevia.eduapp.util.ImageLoader;
import com.valbevia.eduapp.util.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public class MSKCShipListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ShipEntity> data;
	private LayoutInflater inflater;
	/**
	 * Set through setListView and read by updateView, so it must be set before any download
	 * reports progress; if it is still null, updateView throws a NullPointerException.
	 */
	private GridView listView;
	private ImageLoader imageLoader;
	

	public MSKCShipListAdapter(Context context ,List<ShipEntity> list){
		this.mContext=context;
		this.data=list;
		this.inflater=LayoutInflater.from(this.mContext);
		this.imageLoader = new ImageLoader(mContext
				.getApplicationContext(), R.drawable.moren);
	}
	
	public void setListView(GridView listView){
		this.listView = listView;
	}
	
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is the position, so ids follow list order rather than the entity.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView viewHolder;
		// A new row gets a fresh holder; the tag is set after binding, so fresh and reused views
		// both carry it.
		if(convertView == null){
			convertView=inflater.inflate(R.layout.mskc_shiping_list_item, null);
			viewHolder = new HolderView();
			viewHolder.downBtn = (Button)convertView.findViewById(R.id.btn_down);
			viewHolder.lxBtn = (Button)convertView.findViewById(R.id.btn_lx);
			viewHolder.imgKc = (ImageView)convertView.findViewById(R.id.img_kc);
			viewHolder.imgBf = (ImageView)convertView.findViewById(R.id.img_bf);
			viewHolder.timeTxt = (TextView)convertView.findViewById(R.id.time_txt);
			viewHolder.downTipTxt = (TextView)convertView.findViewById(R.id.down_bfb);
			viewHolder.downTipL = (LinearLayout)convertView.findViewById(R.id.down_layout);
			viewHolder.sizeTxt = (TextView)convertView.findViewById(R.id.kc_size);
			viewHolder.yxqTxt = (TextView)convertView.findViewById(R.id.kc_yxq);
			viewHolder.kcName = (TextView)convertView.findViewById(R.id.kc_name);
		}else{
			viewHolder = (HolderView)convertView.getTag();
		}
		
		// Final so the click listeners can capture it; the listeners are replaced on every bind,
		// so a reused view always acts on its current item.
		final ShipEntity ship = data.get(position);
		
		viewHolder.kcName.setText(ship.getName());
		viewHolder.timeTxt.setText(ship.getTotalTime());
		viewHolder.sizeTxt.setText("大小:"+ship.getSize()+"M");
		
		String url = Constant.DOWNLOAD_URL + ship.getImgUrl();
		imageLoader.DisplayImage(url, viewHolder.imgKc);
		
		
		// There are three states: bought and valid, bought but expired, and not bought; only the
		// first enables downloading.
		if(ship.isBuy() && !ship.isOut()){
			viewHolder.yxqTxt.setText("截止:"+ship.getGqDate());
			viewHolder.downBtn.setEnabled(true);
			viewHolder.downBtn.setTextColor(Color.BLACK);
			// Practice needs a valid purchase and isHsXT to be true.
			if(!ship.isHsXT()){
				viewHolder.lxBtn.setEnabled(false);
				viewHolder.lxBtn.setTextColor(0xFF828282);
			}else{
				viewHolder.lxBtn.setEnabled(true);
				viewHolder.lxBtn.setTextColor(Color.BLACK );
			}
			if(ship.isExists()){
				viewHolder.downTipTxt.setText("已下载");
			}else{
				viewHolder.downTipTxt.setText("0%");
			}
		}else if(ship.isBuy() && ship.isOut()){
			viewHolder.yxqTxt.setText("");
			viewHolder.downTipTxt.setText("已过期");
			viewHolder.downBtn.setEnabled(false);
			viewHolder.lxBtn.setEnabled(false);
			viewHolder.downBtn.setTextColor(0xFF828282);
			viewHolder.lxBtn.setTextColor(0xFF828282);
		}else{
			viewHolder.yxqTxt.setText("");
			viewHolder.downTipTxt.setText("未购买");
			viewHolder.downBtn.setEnabled(false);
			viewHolder.downBtn.setTextColor(0xFF828282);
			viewHolder.lxBtn.setTextColor(0xFF828282);
			viewHolder.lxBtn.setEnabled(false);
		}
		
		
		// A finished file always shows the delete label; otherwise a tip type of 0 marks a running
		// download and any other value is idle.
		if(ship.isExists()){
			viewHolder.downBtn.setText("删除下载");
		}else{
			switch(ship.getDownTipType()){
				case 0:
					viewHolder.downBtn.setText("取消下载");
					break;
				case 1:
					viewHolder.downBtn.setText("下载");
					break;
				default:
					viewHolder.downBtn.setText("下载");
					break;
			}
		}
		
		
		
		// The token is read on every bind and sent twice, as a query parameter and as a cookie
		// from setCookie.
		final String token =  PreferencesUtil.getToken(mContext.getSharedPreferences(Constant.SHARE_DATA, Context.MODE_PRIVATE));
		final String downUrl = Constant.DOWNLOAD_URL + ship.getVideoUrl()+"?any123_ut="+token;
		
		convertView.setTag(viewHolder);
		final HolderView viewHolderS = viewHolder;
		viewHolder.downBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The branches compare the exact label strings, so any label set elsewhere,
				// including in updateView, must match them character for character.
				if(viewHolderS.downBtn.getText().equals("下载")){
					System.out.println("=====kaishixiazai======");
					if(HttpUtil.checkNetWork(mContext)){
						DownAsyn down = new DownAsyn(position);
						System.out.println(down+"-----------");
						if(ship.isBuy() && !ship.isOut()){
							down.execute(downUrl,token,String.valueOf(ship.getId()));
							// The key is the adapter position, the same key the cancel dialog and
							// onPostExecute use.
							MSKCListActivity.asyncMap.put(position, down);
							viewHolderS.downBtn.setText("取消下载");
							ship.setDownTipType(0);
						}else if(ship.isBuy() && ship.isOut()){
							Toast.makeText(mContext, Constant.NO_BUY_TIP, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, Constant.NO_BUY_TIP, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, "网络不给力，请检查网络连接...", Toast.LENGTH_SHORT).show();
					}
					
				}else if(viewHolderS.downBtn.getText().equals("取消下载")){
					AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
					ab.setMessage("确定取消下载?");
					ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							// The task may already have finished and removed itself, so a missing
							// entry only resets the row.
							if( MSKCListActivity.asyncMap.get(position) != null){
								// The task stops at its next isCancelled check in the read loop
								// and returns the file name, and onCancelled then deletes the
								// partial file.
								MSKCListActivity.asyncMap.get(position).cancel(true);
								MSKCListActivity.asyncMap.remove(position);
							}
							ship.setDownTipType(1);
							viewHolderS.downBtn.setText("下载");
							viewHolderS.downTipTxt.setText("0%");
						}
					});
					ab.setNegativeButton("取消", null);
					ab.create().show();
				}else if(viewHolderS.downBtn.getText().equals("删除下载")){
					AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
					ab.setMessage("确定删除本地视频?");
					ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							// The file is named by the entity id, the same name the download task
							// writes to.
							DataUtil.deleteFile(String.valueOf(ship.getId()));
							viewHolderS.downBtn.setText("下载");
							viewHolderS.downTipTxt.setText("0%");
							ship.setExists(false);
						}
					});
					ab.setNegativeButton("取消", null);
					ab.create().show();
				}
				
			}
		});
		
		viewHolder.lxBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Practice opens the answer screen with the id under "data" and the name under
				// "data_name".
				if(HttpUtil.checkNetWork(mContext)){
					if(ship.isBuy() && !ship.isOut()){
						Intent intent = new Intent(mContext, QHLXDaTiActivity.class);
						intent.putExtra("data", ship.getId());
						intent.putExtra("data_name", ship.getName());
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext, Constant.NO_BUY_TIP, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "网络不给力，请检查网络连接...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		return convertView;
	}
	
	
	/**
	 * One holder is kept per row view in its tag, so findViewById runs only when a view is
	 * inflated.
	 */
	class HolderView{
		TextView kcName,timeTxt,sizeTxt,yxqTxt,downTipTxt;
		ImageView imgKc,imgBf;
		Button downBtn,lxBtn;
		LinearLayout downTipL;
	}
	
	
	
	/**
	 * Messages of type 0 show obj as a toast; messages of type 1 carry a progress label in obj and
	 * the row position in arg1. The no-argument Handler binds to the looper of the thread that
	 * creates the adapter.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					updateView(msg.arg1,(String)msg.obj);
					break;
			}
		}
	};
	
	
	/**
	 * The parameters are the URL, the token and the file name, which is the entity id.
	 */
	class DownAsyn extends AsyncTask<String, String, String> {
		int position;
		
		public DownAsyn(int position){
			this.position = position;
		}
		
		@Override
		protected String doInBackground(String... params) {
			System.out.println(isCancelled()+"=======ssss");
			// With the pattern "0", the percentage has no decimals.
			DecimalFormat df = new DecimalFormat("0");
			// Rounded down, so "100%" comes only with the last bytes
			df.setRoundingMode(RoundingMode.DOWN);
			if (avaiableMedia()) {
				System.out.println("======有视频========");
				HttpResponse response= null;
				// Each task uses its own client, so the shutdown in finally touches only this
				// download.
				DefaultHttpClient  httpClient=new DefaultHttpClient(); //创建httpclient
				HttpGet get = new HttpGet(params[0]);	
				httpClient.setCookieStore(setCookie(params[1])); //设置cookie
				FileOutputStream fileOutputStream = null;
				try {
					response = httpClient.execute(get);
					// An error answer, e.g. for an expired token, is no video
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("download failed: HTTP " + response.getStatusLine().getStatusCode());
					}
					HttpEntity httpEntity = response.getEntity();
					long length = httpEntity.getContentLength();
					System.out.println(length+"------");
					InputStream is = httpEntity.getContent();
					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory(), Constant.VIDEO_FILE_PATH);//创建文件 存在sd卡
						if (!file.exists()) { 
								file.mkdirs();
						}
						// Any earlier file with the same id is overwritten.
						file = new File(file, params[2]);
						fileOutputStream = new FileOutputStream(file);
						System.out.println(file+"=========file");
						byte[] b = new byte[16384];
						int j = 0;
						int count = 0;
						// Cancellation is checked after each read, before the chunk is written, so
						// a cancelled task leaves a partial file for onCancelled to remove.
						while ((j = is.read(b)) != -1) {
							if(this.isCancelled()){
								return params[2];
							}
							fileOutputStream.write(b, 0, j);
							count += j;
							// Progress is bytes so far over the Content-Length, e.g. 8192 of 32768
							// gives 0.25, shown as "25%". If the server sends no length,
							// getContentLength is -1 and no progress is shown.
							float f = (float)count / length;
							
							String currentBfb = df.format(f * 100)+"%";
							if (length > 0) {
								// A label is published for every 16 KiB chunk, so the same
								// percentage is often sent several times.
								publishProgress(currentBfb);
							}
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					if (is != null) {
						is.close();
					}
					// Only this path returns null, which onPostExecute reads as a complete file.
					return null;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// also closes the network stream on a cancel or failure
					httpClient.getConnectionManager().shutdown();
				}
				// A thrown exception, such as the one for a non-200 status, ends up here; a
				// cancelled task shows no failure toast.
				if (!isCancelled()) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = "下载失败";
					mHandler.sendMessage(msg);
				}
			} else {
				// Storage is not mounted, so the task returns the id and the entity stays marked
				// as not downloaded.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "没有SD卡，不支持下载！";
				mHandler.sendMessage(msg);
			}
			// null only for a whole file; else the name of the file to delete
			return params[2];
		}

		@Override
		protected void onProgressUpdate(String... values) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = values[0];
			msg.arg1 = position;
			mHandler.sendMessage(msg);
		}
		
		/**
		 * result is null for a whole file, else the name of a failed download's file, which is
		 * deleted; the entity keeps the outcome and the rows are bound again.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			MSKCListActivity.asyncMap.remove(position);
			// For example, a full copy returns null, so exists becomes true and the row shows the
			// delete label when it is bound again.
			data.get(position).setExists(result == null);
			data.get(position).setDownTipType(1);
			DataUtil.deleteFile(result);
			notifyDataSetChanged();
		}
		
		@Override
		protected void onCancelled(String result) {
			// After a cancel, AsyncTask calls this method instead of onPostExecute, so the map
			// entry is removed by the dialog rather than here.
			super.onCancelled(result);
			System.out.println("========onCancelled========");
			Message msg = new Message();
			msg.what = 1;
			// An empty label makes updateView reset the row's tip to "0%".
			msg.obj = "";
			msg.arg1 = position;
			mHandler.sendMessage(msg);
			DataUtil.deleteFile(result);
		}
	}
	

	/**
	 * progress is a label such as "42%", or "" after a cancel.
	 */
	private void updateView(int i,String progress) {
		// The adapter position is mapped to a child index, e.g. position 7 with 4 as the first
		// visible position gives child 3; a negative offset means the row is above the visible
		// area.
		int visibPos = listView.getFirstVisiblePosition();
		int offset = i - visibPos;
		if (offset >= 0) {
			View view = listView.getChildAt(offset);
			// the item may be scrolled out of view
			if (view == null) {
				return;
			}
			HolderView holder = (HolderView) view.getTag();
			// The button switches to delete only when the formatted text is exactly "100%",
			// which the rounded-down progress reaches only with the last bytes written.
			if("100%".equals(progress)){
				holder.downTipTxt.setText("已下载");
				holder.downBtn.setText("删除下载");
			}else if("".equals(progress)){
				holder.downTipTxt.setText("0%");
			}else{
				holder.downTipTxt.setText(progress);
			}
			
		}
	}
	

	
//	判断sd卡是否可用
	public boolean avaiableMedia() {
		// Only MEDIA_MOUNTED counts, so a read-only mount is treated as having no storage.
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}
	
	public CookieStore setCookie(String token){
		// The store holds one cookie named like the query parameter, scoped to a fixed host and
		// the root path.
		CookieStore cookieStore = new BasicCookieStore();
	    BasicClientCookie cookie = new BasicClientCookie("any123_ut", token);
	    cookie.setDomain("fs.videohost.example");
	    cookie.setPath("/");
	    cookieStore.addCookie(cookie);
	    System.out.println(cookieStore);
		return cookieStore;
	}
	

}
