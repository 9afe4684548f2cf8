/*
 * Shows the locally stored playback records in a list, filtered by one of five time windows picked
 * with five layout tabs, and lets the user open or clear them. Each tab click, plus the first load
 * in onCreate and every onRestart, starts a BFJLTask with a command from 0 to 4. The task works
 * out a cutoff time off the main thread, reads matching entries from DataHelper, and sets each
 * entry's guoqi and down flags. onPostExecute then stores the result in listData and signals
 * mHandler, which puts a fresh adapter on the list. Tapping an item opens one of two player
 * activities, depending on the network and those flags.
 */
package com.valbevia.eduapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.activity.adapter.BofangJLListAdapter;
import com.valbevia.eduapp.entity.BFJLEntity;
import com.valbevia.eduapp.util.DataHelper;
import com.valbevia.eduapp.util.DataUtil;
import com.valbevia.eduapp.util.HttpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for the playback records, built on LoginActivity, whose showProgress, dismissProgress and
 * showToast helpers it relies on.
 */
public class BofangJiluActivity extends LoginActivity implements View.OnClickListener {
    private ListView listView;
    private TextView title;
    private ImageButton btnFh;
    private ImageButton btnQK;
    private Context mContext;
    private DataHelper dataHelper;
    private List<String> list;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private LinearLayout layout5;
    /**
     * Shared between the task and the handler: each finished BFJLTask replaces it, and the clear
     * dialog empties it in place.
     */
    private List<BFJLEntity> listData;
    Handler mHandler;

    public BofangJiluActivity() {
        this.list = new ArrayList<String>();
        this.listData = new ArrayList<BFJLEntity>();
        // A Handler built with no Looper argument binds to the thread that constructs the
        // activity, which is the main thread, so handleMessage may touch views.
        this.mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // If the list is null, a toast is shown and no adapter is set.
                if (listData != null) {
                    BofangJiluActivity.this.dismissProgress();
                    listView.setAdapter(new BofangJLListAdapter(mContext, listData));
                }
                else {
                    showToast("出错了...");
                }
            }
        };
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bofangjilu);
        // The order matters: initData creates dataHelper before the task started in fillData uses
        // it, and initView finds the views that fillData wires up.
        this.mContext = this;
        this.initData();
        this.initView();
        this.fillData();
    }

    public void initData() {
        this.list.add("近一周内");
        this.list.add("近一月内");
        this.list.add("近半年内");
        this.list.add("近一年内");
        this.list.add("所有");
        this.dataHelper = new DataHelper(this);
    }

    public void initView() {
        this.layout1 = (LinearLayout) this.findViewById(R.id.layout_1);
        this.layout2 = (LinearLayout) this.findViewById(R.id.layout_2);
        this.layout3 = (LinearLayout) this.findViewById(R.id.layout_3);
        this.layout4 = (LinearLayout) this.findViewById(R.id.layout_4);
        this.layout5 = (LinearLayout) this.findViewById(R.id.layout_5);
        this.listView = (ListView) this.findViewById(R.id.listView);
        this.btnFh = (ImageButton) this.findViewById(R.id.fanhui);
        this.btnQK = (ImageButton) this.findViewById(R.id.qingkong);
        this.title = (TextView) this.findViewById(R.id.title);
        this.btnFh.setVisibility(View.VISIBLE);
        this.btnQK.setVisibility(View.VISIBLE);
        this.title.setText("播放记录");
    }

    public void fillData() {
        this.layout1.setOnClickListener(this);
        this.layout2.setOnClickListener(this);
        this.layout3.setOnClickListener(this);
        this.layout4.setOnClickListener(this);
        this.layout5.setOnClickListener(this);
        this.btnQK.setOnClickListener(this);
        // The first tab is marked selected to match the command 0 task (last seven days) started
        // just below.
        this.layout1.setSelected(true);
        this.btnFh.setOnClickListener(this);
        new BFJLTask(0).execute();
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BFJLEntity pi = (BFJLEntity) parent.getItemAtPosition(position);
                // When the network is up, the online player opens whatever the entry's flags say;
                // the flags only decide what happens offline.
                if (HttpUtil.checkNetWork(mContext)) {
                    Intent it = new Intent(mContext, MSKCSPBofangActivity.class);
                    it.putExtra("data_name", pi.getName());
                    try {
                        // If the stored id is not numeric, the data_id extra is left out and the
                        // player still starts; the playback time below is handled the same way.
                        long productId = Long.parseLong(pi.getProductId());
                        it.putExtra("data_id", productId);
                    }
                    catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }

                    System.out.println("id=====" + pi.getProductId());
                    it.putExtra("data_url", pi.getVideoUrl());
                    it.putExtra("data_teacher", pi.getCreator());
                    it.putExtra("data_des", pi.getDesc());
                    it.putExtra("data_img", pi.getImgUrl());
                    try {
                        long bofangTime = Long.parseLong(pi.getBofangTime());
                        it.putExtra("data_bftime", bofangTime);
                    }
                    catch (NumberFormatException e2) {
                        e2.printStackTrace();
                    }

                    startActivity(it);
                }
                else if (pi.isGuoqi()) {
                    showToast(Constant.NO_BUY_TIP);
                }
                else if (pi.isDown()) {
                    // offline: play the downloaded copy
                    Intent it1 = new Intent(mContext, MSKCSPLXBFActivity.class);
                    it1.putExtra("data_name", pi.getName());

                    try {
                        long productId = Long.parseLong(pi.getProductId());
                        it1.putExtra("data_id", productId);
                    }
                    catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }

                    try {
                        long bofangTime = Long.parseLong(pi.getBofangTime());
                        it1.putExtra("data_bftime", bofangTime);
                    }
                    catch (NumberFormatException e2) {
                        e2.printStackTrace();
                    }

                    System.out.println("id=====" + pi.getProductId());
                    startActivity(it1);
                }
                else {
                    showToast("网络不给力，请检查网络连接...");
                }

            }
        });
    }

    /**
     * The five tabs map to commands 0 to 4. Clicking the tab that is already selected does
     * nothing, so no reload runs twice.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_1: {
                if (!v.isSelected()) {
                    this.resetView();
                    v.setSelected(true);
                    new BFJLTask(0).execute();
                }
                break;
            }
            case R.id.layout_2: {
                if (!v.isSelected()) {
                    this.resetView();
                    v.setSelected(true);
                    new BFJLTask(1).execute();
                }
                break;
            }
            case R.id.layout_3: {
                if (!v.isSelected()) {
                    this.resetView();
                    v.setSelected(true);
                    new BFJLTask(2).execute();
                }
                break;
            }
            case R.id.layout_4: {
                if (!v.isSelected()) {
                    this.resetView();
                    v.setSelected(true);
                    new BFJLTask(3).execute();
                }
                break;
            }
            case R.id.layout_5: {
                if (!v.isSelected()) {
                    this.resetView();
                    v.setSelected(true);
                    new BFJLTask(4).execute();
                }
                break;
            }
            case R.id.fanhui: {
                this.finish();
                break;
            }
            // This is the last case, so having no break here changes nothing.
            case R.id.qingkong: {
                this.showQRDialog();
            }
        }

    }

    /**
     * Confirming deletes every record through DelBFJL, then empties the in-memory list and sets a
     * new adapter so the screen matches the store. Cancelling only closes the dialog.
     */
    public void showQRDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要清空记录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BofangJiluActivity.this.dataHelper.DelBFJL();
                listData.clear();
                listView.setAdapter(new BofangJLListAdapter(mContext, listData));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    public void resetView() {
        this.layout1.setSelected(false);
        this.layout2.setSelected(false);
        this.layout3.setSelected(false);
        this.layout4.setSelected(false);
        this.layout5.setSelected(false);
    }

    /**
     * Returns a new empty list for any id and never reads the store.
     */
    public List<BFJLEntity> getBFJLList(int id) {
        ArrayList<BFJLEntity> list = new ArrayList<BFJLEntity>();
        switch (id) {
            case 0: {
                return list;
            }
            default: {
                return list;
            }
        }
    }

    /**
     * The 24L and the other long factors keep the math in long. For example, day 7 gives now minus
     * 604,800,000 ms, and day 365 gives now minus 31,536,000,000 ms, which is well past the int
     * range.
     */
    public Long getTimeS(long day) {
        Date date = new Date();
        return date.getTime() - day * 24L * 60L * 60L * 1000L;
    }

    protected void onRestart() {
        super.onRestart();
        System.out.println("========onRestart====");
        // A restart always reloads the seven-day view, so the tab selection is reset to the first
        // tab to match.
        this.showProgress();
        // Passing an argument makes the task wait one second before it reads the store.
        new BFJLTask(0).execute("restart");
        this.resetView();
        this.layout1.setSelected(true);
    }

    class BFJLTask extends AsyncTask<String, String, Integer> {
        int cmd = 0;
        // read here and handed to the screen in onPostExecute, on the main thread
        List<BFJLEntity> data;

        public BFJLTask(int cmd) {
            this.cmd = cmd;
        }

        /**
         * Commands 0 to 3 set a cutoff of 7, 30, 183 or 365 days before now. Command 4, or any
         * other value, leaves lastTime at 0, which loads every record.
         */
        protected Integer doInBackground(String... params) {
            int result = 0;
            Long lastTime = 0L;
            switch (this.cmd) {
                case 0: {
                    lastTime = getTimeS(7L);
                    break;
                }
                case 1: {
                    lastTime = getTimeS(30L);
                    break;
                }
                case 2: {
                    lastTime = getTimeS(183L);
                    break;
                }
                case 3: {
                    lastTime = getTimeS(365L);
                    break;
                }
                case 4: {
                    lastTime = 0L;
                }
            }

            // a reload started with a parameter (from onRestart) waits a moment first
            if (params.length > 0) {
                System.out.println(params[0] + "-------------------");

                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (0L == lastTime) {
                data = dataHelper.getBFJLList();
            }
            else {
                // The cutoff goes to the store as a decimal string of epoch milliseconds.
                data = dataHelper.getBFJLList(String.valueOf(lastTime));
            }

            for (BFJLEntity ent : data) {
                // The stored time is compared with the current epoch millis. Only a value strictly
                // later than now clears guoqi; for example, a stored time equal to now sets it.
                long guoqi = Long.parseLong(ent.getGuoqiTime());
                System.out.println(guoqi + "=====guoqi");
                if (guoqi > new Date().getTime()) {
                    ent.setGuoqi(false);
                }
                else {
                    ent.setGuoqi(true);
                }

                // The down flag comes from whether DataUtil finds a local file for the entry's
                // product id. The offline branch of the item click uses it.
                if (DataUtil.fileIsExits(ent.getProductId())) {
                    ent.setDown(true);
                }
                else {
                    ent.setDown(false);
                }
            }

            // Always 0, so onPostExecute always signals the handler.
            return result;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the main thread. The list is published before the message is sent, so the
            // handler sees the new data.
            listData = data;
            switch (result) {
                case 0: {
                    BofangJiluActivity.this.mHandler.sendEmptyMessage(0);
                    return;
                }
                default: {
                    return;
                }
            }
        }
    }
}
