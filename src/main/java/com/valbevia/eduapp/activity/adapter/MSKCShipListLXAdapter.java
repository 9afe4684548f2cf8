/*
 * Binds a grid of course videos, showing each one's purchase and expiry state and letting the user
 * download, cancel or delete a local copy, or open the practice screen. The download button's
 * current label decides what a click does, and each ShipEntity's downTipType and exists flags hold
 * that state so a rebind restores the label. A download runs in a DownAsyn task stored in
 * MSKCListActivity.asyncMap under the cell position. Its progress goes through mHandler to
 * updateView, which writes only to a cell that is on screen, found through the GridView given to
 * setListView. setListView must be called before any download reports progress, since updateView
 * reads listView.
 */
package com.valbevia.eduapp.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class MSKCShipListLXAdapter extends BaseAdapter{

	private List<ShipEntity>  data;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Grid used by updateView to turn an item position into a visible child view; null until
	 * setListView is called.
	 */
	private GridView listView;

	
	public MSKCShipListLXAdapter(Context context, List<ShipEntity> list){
		mContext = context;
		data = list;
		inflater = LayoutInflater.from(mContext);
		imageLoader = new ImageLoader(mContext.getApplicationContext(),R.drawable.moren);
	}
	
	public void setListView(GridView listView) {
		this.listView = listView;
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
	 * Listeners are registered again on every bind and capture this position, entity and holder,
	 * so a recycled cell's buttons act on the entity it shows now.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		final HolderView holder;
		final ShipEntity se;
		if(view == null){
			view = inflater.inflate(R.layout.mskc_shiping_list_item, null);
			holder = new HolderView();
			holder.downBtn = (Button)view.findViewById(R.id.btn_down);
			holder.lxBtn = (Button)view.findViewById(R.id.btn_lx);
			holder.imgKc = (ImageView)view.findViewById(R.id.img_kc);
			holder.imgBf = (ImageView)view.findViewById(R.id.img_bf);
			holder.timeTxt = (TextView)view.findViewById(R.id.time_txt);
			holder.downTipTxt = (TextView)view.findViewById(R.id.down_bfb);
			holder.downTipL = (LinearLayout)view.findViewById(R.id.down_layout);
			holder.sizeTxt = (TextView)view.findViewById(R.id.kc_size);
			holder.yxqTxt = (TextView)view.findViewById(R.id.kc_yxq);
			holder.kcName = (TextView)view.findViewById(R.id.kc_name);
		}else{
			holder = (HolderView)view.getTag();
		}
		se = data.get(position);
		holder.kcName.setText(se.getName());
		holder.timeTxt.setText(se.getTotalTime());
		holder.sizeTxt.setText("大小:"+se.getSize()+"M");
		
		String imgUrl = Constant.DOWNLOAD_URL+se.getImgUrl();
		imageLoader.DisplayImage(imgUrl, holder.imgKc);//显示网络图片
		
		// Three states: bought and not expired enables download, and practice only if isHsXT;
		// bought but expired, and not bought, both disable and gray out the two buttons.
		if(se.isBuy() && !se.isOut()){//购买了 没过期
			holder.yxqTxt.setText("截止:"+se.getGqDate());
			holder.downBtn.setEnabled(true);
			holder.downBtn.setTextColor(Color.BLACK);
			if(!se.isHsXT()){
				holder.lxBtn.setEnabled(false);
				holder.lxBtn.setTextColor(0xFF828282);
			}else{
				holder.lxBtn.setEnabled(true);
				holder.lxBtn.setTextColor(Color.BLACK);
			}
			if(se.isExists()){
				holder.downTipTxt.setText("已下载");
			}else{
				holder.downTipTxt.setText("0%");
			}
		}else if(se.isBuy() && se.isOut()){//已过期
			holder.yxqTxt.setText("");
			holder.downTipTxt.setText("已过期");
			holder.downBtn.setEnabled(false);
			holder.lxBtn.setEnabled(false);
			holder.downBtn.setTextColor(0xFF828282);
			holder.lxBtn.setTextColor(0xFF828282);
		}else{//未购买
			holder.yxqTxt.setText("");
			holder.downTipTxt.setText("未购买");
			holder.downBtn.setEnabled(false);
			holder.downBtn.setTextColor(0xFF828282);
			holder.lxBtn.setTextColor(0xFF828282);
			holder.lxBtn.setEnabled(false);
		}
		// A file already on disk wins over downTipType; downTipType 0 is set when a download
		// starts, and any other value shows the plain download label. For example, exists false
		// with downTipType 0 shows the cancel label.
		if(se.isExists()){
			holder.downBtn.setText("删除下载");
		}else{
			switch (se.getDownTipType()) {
			case 0:
				holder.downBtn.setText("取消下载");
				break;
			case 1:
				holder.downBtn.setText("下载");
				break;
			default:
				holder.downBtn.setText("下载");
				break;
			}
		}
		
		SharedPreferences sp = mContext.getSharedPreferences(Constant.SHARE_DATA, Context.MODE_PRIVATE);//实例化SharedPreferences
		final String token = PreferencesUtil.getToken(sp);
		// The token goes both in the query string and in the cookie that setCookie builds inside
		// the task.
		final String downUrl = Constant.DOWNLOAD_URL+se.getVideoUrl()+"?any123_ut="+token;
		
		holder.downBtn.setOnClickListener(new View.OnClickListener() {//为按钮注册响应事件
			
			public void onClick(View v) {
				// Actions are picked by exact comparison with the label text, so every setText on
				// this button must use one of these three strings.
				if(holder.downBtn.getText().equals("下载")){
					System.out.println("=====kaishixiazai======");
					if(HttpUtil.checkNetWork(mContext)){
						// A new task is made for each start, since an AsyncTask can be executed
						// only once.
						DownAsyn da = new DownAsyn(position);
						System.out.println(da+"-----------");
						if(se.isBuy() && !se.isOut()){
							// Parameter order is URL, token, then the entity id as the file name;
							// doInBackground reads them as params[0], params[1] and params[2].
							da.execute(downUrl,token,se.getId()+"");
							// Stored under the position so that the cancel dialog and
							// onPostExecute can find and remove it.
							MSKCListActivity.asyncMap.put(position, da);
							holder.downBtn.setText("取消下载");
							se.setDownTipType(0);
						}else if(se.isBuy() && se.isOut()){//已过期
							Toast.makeText(mContext, Constant.NO_BUY_TIP, Toast.LENGTH_SHORT).show();
						}else{//未购买
							Toast.makeText(mContext, Constant.NO_BUY_TIP, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, "网络不给力，请检查网络连接...", Toast.LENGTH_SHORT).show();
					}
				}else if(holder.downBtn.getText().equals("取消下载")){
					AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
					ab.setMessage("确定取消下载?");
					ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							// The task may already have finished and removed itself. cancel(true)
							// makes the read loop's isCancelled check return the file name, and
							// onCancelled deletes the partial file.
							if(MSKCListActivity.asyncMap.get(position)!=null){
								MSKCListActivity.asyncMap.get(position).cancel(true);
								MSKCListActivity.asyncMap.remove(position);
							}
							se.setDownTipType(1);
							holder.downBtn.setText("下载");
							holder.downTipTxt.setText("0%");
						}
					});
					ab.setNegativeButton("取消", null);
					ab.create().show();
				}else if(holder.downBtn.getText().equals("删除下载")){
					AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
					ab.setMessage("确定删除本地视频?");
					ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							// Passes the same id string that names the downloaded file in
							// doInBackground.
							DataUtil.deleteFile(se.getId()+"");
							holder.downBtn.setText("下载");
							holder.downTipTxt.setText("0%");
							se.setExists(false);
						}
					});
					ab.setNegativeButton("取消", null);
					ab.create().show();
				}
			}
		});
		
		holder.lxBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(HttpUtil.checkNetWork(mContext)){
					// Practice opens only for a bought, unexpired entity and passes its id and
					// name as extras.
					if(se.isBuy() && !se.isOut()){
						Intent intent = new Intent(mContext,QHLXDaTiActivity.class);
						intent.putExtra("data", se.getId());
						intent.putExtra("data_name", se.getName());
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext, Constant.NO_BUY_TIP, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "网络不给力，请检查网络连接...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// The tag is set after binding, for new and recycled views alike, so updateView can get
		// the holder back from a visible child.
		view.setTag(holder);
		return view;
	}

	
	class HolderView{
		ImageView imgKc;
		ImageView imgBf;
		TextView kcName;
		TextView timeTxt;
		TextView sizeTxt;
		LinearLayout downTipL;
		TextView yxqTxt;
		TextView downTipTxt;
		Button downBtn;
		Button lxBtn;
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the adapter. what 0
	 * shows obj as a toast; what 1 passes the position in arg1 and the progress text in obj to
	 * updateView.
	 */
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
             switch (msg.what) {
             case 0:
             	Toast.makeText(mContext, (CharSequence)msg.obj, Toast.LENGTH_SHORT).show();
             	break;
             case 1:
             	updateView(msg.arg1, (String)msg.obj);
             	break;
             	
             }
        }
	 };
	 
	//更新UI界面
	private void updateView(int index, String cs) {
		// Maps the item position to a child index: position 7 with first visible 4 gives child 3.
		// Cells above the screen return early, and getChildAt gives null for cells below it. Such
		// cells show their state from the entity on their next bind.
		int visiblePos = listView.getFirstVisiblePosition();
        int offset = index - visiblePos;
        if (offset < 0){
        	return;
        }
        View view = listView.getChildAt(offset);
        if (view == null){
        	return;
        }
        HolderView holder = (HolderView)view.getTag();
        // "100%" marks a finished download. The empty string comes from onCancelled and resets the
        // cell to 0%.
        if("100%".equals(cs)){
        	holder.downTipTxt.setText("已下载");
        	holder.downBtn.setText("删除下载");
        }else if("".equals(cs)){
        	holder.downTipTxt.setText("0%");
        }else{
        	holder.downTipTxt.setText(cs);
        }
	}

	
	//判断是否有SD卡
	public boolean avaiableMedia(){
		// True only for MEDIA_MOUNTED; any other state, such as a read-only mount, returns false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Takes URL, token and file name as params, publishes percentage strings such as "42%" as
	 * progress, and returns null for a complete file or the file name otherwise.
	 */
	class DownAsyn extends AsyncTask<String, String, String>{

		int p;
		public DownAsyn(int position) {
			p = position;
		}
		
		//在后台下载视频文件，下载完整时返回null，被取消或失败时返回文件名
		@Override
		protected String doInBackground(String... params) {
			System.out.println(isCancelled()+"=======ssss");
			// Pattern "0" rounds down to a whole percentage, e.g. 8192 of 16384 bytes gives "50%".
			DecimalFormat df   = new DecimalFormat("0");  
			df.setRoundingMode(RoundingMode.DOWN);
			FileOutputStream fileOutputStream = null;
			// Without mounted storage it shows a toast and returns the file name, so onPostExecute
			// marks the entity as not downloaded.
			if(avaiableMedia()){//有SD卡
				System.out.println("======有视频========");
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(params[0]);
				CookieStore cookieStore = setCookie(params[1]);
				client.setCookieStore(cookieStore);
				try {
					HttpResponse response = client.execute(get);
					// An error answer, e.g. for an expired token, is no video
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("download failed: HTTP " + response.getStatusLine().getStatusCode());
					}
		    	    HttpEntity entity = response.getEntity();
		            long length = entity.getContentLength();
		            System.out.println(length+"------");
		    	    InputStream is = entity.getContent();
		    	    File file = null;
		            if(is != null){
			    	    // The file is named by params[2] inside VIDEO_FILE_PATH under external
			    	    // storage, and a file already there is overwritten.
			    	    File dirFile = new File(Environment.getExternalStorageDirectory(),Constant.VIDEO_FILE_PATH);
			    	    if(!dirFile.exists()){
			    	    	dirFile.mkdirs();
			    	    }
			    	    file = new File(dirFile,params[2]);
			    	    fileOutputStream = new FileOutputStream(file);
			    	    System.out.println(file+"=========file");
			    	    byte[] buf = new byte[1024*16];
			    	    int ch = -1;
			    	    int count = 0;
			    	    while((ch =is.read(buf)) != -1){
			    	    	// Cancellation is checked once per 16 KB chunk. Returning the name
			    	    	// hands it to onCancelled, which deletes the partial file.
			    	    	if(isCancelled()) {
			    	    		return params[2];
			    	    	}
			    	        fileOutputStream.write(buf, 0, ch);
			    	        count +=ch;
			    	        //更新进度
			    	        String cs = df.format((float)count/length*100)+"%";
			    	        // with no Content-Length (-1) no progress is shown
			    	        if(length > 0){
			    	        	publishProgress(cs);
			    	        }
			    	    }
		            }
		            fileOutputStream.flush();
		            
		            if(fileOutputStream!=null){
		            	fileOutputStream.close();
		            }
		            if(is!=null){
		            	is.close();
		            }
		            // null tells onPostExecute that the whole file was written.
		            return null;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if(fileOutputStream!=null){
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// also closes the network stream on a cancel or failure
					client.getConnectionManager().shutdown();
				}
				// Reached only after a caught exception. The toast is skipped when the user
				// cancelled, and the method then returns the file name.
				if(!isCancelled()){
					Message msg = new Message();
	                msg.what=0;
	                msg.obj="下载失败";
	                mHandler.sendMessage(msg);
				}
			}else{//没有SD卡
				Message msg = new Message();
                msg.what=0;
                msg.obj="没有SD卡，不支持下载！";
                mHandler.sendMessage(msg);
			}
			return params[2];
		}

		//在doInB中publishProgress后，执行，主线程中
		@Override
		protected void onProgressUpdate(String... values) {
			// The position p goes in arg1 so updateView can find this task's cell.
			Message msg = new Message();
            msg.what=1;
            msg.obj=values[0];
            msg.arg1 = p;
            mHandler.sendMessage(msg);
		}
		
		// result is null for a whole file, else the name of a failed download's file, which is
		// deleted; the entity keeps the outcome and the cells are bound again.
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Frees the position so a new download can register under it.
			MSKCListActivity.asyncMap.remove(p);
			data.get(p).setExists(result == null);
			data.get(p).setDownTipType(1);
			DataUtil.deleteFile(result);
			notifyDataSetChanged();
		}
		
		//任务取消后执行，主线程中执行
		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			System.out.println("========onCancelled========");
			// onPostExecute does not run after a cancel, so the visible cell is reset here with an
			// empty progress text and the partial file is deleted.
			Message msg = new Message();
            msg.what=1;
            msg.obj="";
            msg.arg1 = p;
            mHandler.sendMessage(msg);
            DataUtil.deleteFile(result);
		}
	}
	
	
	//设置Cookie
	public CookieStore setCookie(String token){
		// Builds a fresh store per download holding one cookie named any123_ut with the token, for
		// a single fixed host and root path.
		CookieStore cookieStore = new BasicCookieStore();
		BasicClientCookie basicClientCookie = new BasicClientCookie("any123_ut", token);
		basicClientCookie.setDomain("fs.videohost.example");
		basicClientCookie.setPath("/");
		cookieStore.addCookie(basicClientCookie);
		return cookieStore;
	}
}
