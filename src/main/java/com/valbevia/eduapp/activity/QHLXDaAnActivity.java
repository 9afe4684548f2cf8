/*
 * Shows the results of one practice run. It reads the quiz list and answer map that the quiz
 * screen left in its static fields and builds one right/wrong row per quiz for the adapter. Its
 * back button and back key also finish every registered quiz screen, while redo returns to the
 * quiz screen.
 */
package com.valbevia.eduapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevia.eduapp.Constant;
import com.valbevia.eduapp.R;
import com.valbevia.eduapp.activity.adapter.QHLXDaAnAdapter;
import com.valbevia.eduapp.entity.LXResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selverel.any123.api.coursesContent.Quiz;
import selverel.any123.api.coursesContent.QuizType;

public class QHLXDaAnActivity extends Activity implements View.OnClickListener {
    private LinearLayout btnChz;
    private ImageButton btnFh;
    private ListView listView;
    private int currKc;
    private TextView title;

    private List<Quiz> quizList;
    /**
     * The quiz screen's static map replaces this map in fillView, so this empty instance is only
     * held before then.
     */
    private Map<Integer, String> anMap = new HashMap<Integer, String>();

    private List<LXResultEntity> listData = new ArrayList<LXResultEntity>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qhlx_dati_result);
        initView();
        fillView();
    }

    public void initView() {
        // 初始化整个页面
        btnChz = (LinearLayout) findViewById(R.id.btn_chongzuo);
        btnFh = (ImageButton) findViewById(R.id.fanhui);
        listView = (ListView) findViewById(R.id.listView);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.jiexi_title));

        btnChz.setVisibility(View.VISIBLE);
        btnFh.setVisibility(View.VISIBLE);
    }

    public void fillView() {
        // 对页面数据进行填充
        currKc = getIntent().getIntExtra("data_kc", 0);
        btnChz.setOnClickListener(this);
        btnFh.setOnClickListener(this);
        // Both are read straight from the quiz screen's statics, not from the intent, so this
        // screen needs that screen to have loaded quizList (non-null) before it opens.
        quizList = QHLXDaTiActivity.quizList;
        anMap = QHLXDaTiActivity.answer;
        System.out.println(anMap);
        for (Quiz q : quizList) {
            LXResultEntity lre = new LXResultEntity();
            String myA = anMap.get(q.getId());
            lre.setMyAnser(myA);
            lre.setQuiz(q);
            lre.setKc(currKc);
            // A question with no entry, or with the empty string that Next saves when nothing was
            // chosen, counts as wrong without reading the key.
            if (myA == null || "".equals(myA)) {
                lre.setRight(false);
            }
            else {
                try {
                    // True/false keys come as "0" or "1" and are rewritten in place to "错" or "对"
                    // to match the text the quiz screen stores. Any other raw value becomes "错".
                    // The rewrite changes the shared Quiz object, so a second run (after a redo)
                    // keeps a "对" already written.
                    if (q.getType() == QuizType.TrueOrFalse) {
                        if ("0".equals(q.getAnswer().getRaw())) {
                            q.getAnswer().setRaw("错");
                        } else
                            if ("1".equals(q.getAnswer().getRaw())) {
                                q.getAnswer().setRaw("对");
                            } else if (!"对".equals(q.getAnswer().getRaw())) {
                                q.getAnswer().setRaw("错");
                            }
                    }
                    // This is an exact, case-sensitive comparison: a multi-choice answer saved as
                    // "A,C" matches only a key written the same way.
                    if (myA.equals(q.getAnswer().getRaw())) {
                        lre.setRight(true);
                    } else {
                        lre.setRight(false);
                    }
                } catch (Exception e) {
                    lre.setRight(false);
                }
            }
            listData.add(lre);
        }
        listView.setAdapter(new QHLXDaAnAdapter(this, listData));
    }

    @Override
    public void onClick(View v) {
        // 监听点击事件并做相应处理
        switch (v.getId()) {
        // Each quiz screen adds itself to Constant.DATI_ACTIVITY in onCreate, so this leaves the
        // whole practice flow.
        case R.id.fanhui:
            //结束前置所有打题Activity
            for(LoginActivity la : Constant.DATI_ACTIVITY){
                la.finish();
            }
            finish();
            break;
        // Only this screen closes; the quiz screen's onRestart then sees its result flag and
        // starts over.
        case R.id.btn_chongzuo:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理手机的返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //结束前置所有打题Activity
            for(LoginActivity la : Constant.DATI_ACTIVITY){
                la.finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
