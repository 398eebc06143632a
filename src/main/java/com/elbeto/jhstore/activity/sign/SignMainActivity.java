/*
 * Daily check-in screen: on creation it fetches the logged-in user's sign score, shows the
 * consecutive-day count, and sets the sign button either to a disabled "signed" state or to a
 * clickable one. Clicking runs the sign task, and on success the score is fetched again, so the
 * same update path redraws the screen. Both tasks report back through UiChange callbacks, and both
 * need MyApplication.user to be set; without it only a login prompt is shown.
 */
package com.elbeto.jhstore.activity.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Score;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserSignScoreTask;
import com.elbeto.jhstore.task.UserSignTask;

public class SignMainActivity extends BaseActivity {
    static final String TAG = "SignMainActivity";

    private TextView dayView;
    private TextView signBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign);
        init();
    }

    private void init() {
        initActionBar("每日签到",true);
        dayView = (TextView) findViewById(R.id.sign_day_view);
        signBtn = (TextView) findViewById(R.id.sign_sign_btn);

        // With no logged-in user nothing is fetched, so the day count and the button keep their
        // layout defaults.
        if (MyApplication.user != null) {
            new GetUserSignScoreTask(dayUiChange, new UserApi(mContext)).execute(MyApplication.user.userId);
        } else {
            AppUtil.showShortMessage(mContext, "请先登录");
        }
    }

    /**
     * Receives the Score from GetUserSignScoreTask and shows no progress dialog; a null result
     * leaves the screen as it is.
     */
    private BaseTask.UiChange dayUiChange = new BaseTask.UiChange() {
        @Override
        public void preUiChange() {
        }

        @Override
        public void lateUiChange(Object result) {
            Score obj = (Score) result;
            if (obj != null) {
                update(obj);
            }
        }
    };

    private BaseTask.UiChange signUiChange = new BaseTask.UiChange() {
        @Override
        public void preUiChange() {
        }

        @Override
        public void lateUiChange(Object result) {
            Boolean suc = (Boolean) result;
            if (suc != null && suc) {
                AppUtil.showShortMessage(mContext, "签到成功");
                // The score is fetched again rather than the button being edited here, so the
                // server's is_have value decides the new button state.
                new GetUserSignScoreTask(dayUiChange, new UserApi(mContext)).execute(MyApplication.user.userId);
            }
        }
    };

    private void update(Score score) {
        dayView.setText(score.continue_nums);
        // is_have 1 means already signed: the button turns gray and its listener is removed so it
        // cannot fire again. 0 attaches the sign action, and any other value leaves the button
        // untouched.
        if (score.is_have == 1) {
            signBtn.setBackgroundResource(R.drawable.sign_btn_gray);
            signBtn.setText("已签到");
            signBtn.setOnClickListener(null);
        } else if (score.is_have == 0) {
            signBtn.setText("签到");
            signBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApplication.user != null) {
                        new UserSignTask(signUiChange, new UserApi(mContext)).execute(MyApplication.user.userId);
                    } else {
                        AppUtil.showShortMessage(mContext, "请先登录");
                    }
                }
            });
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(mContext);
        // TAG names this page in the StatService page statistics; the start here is paired with
        // the end in onPause.
        StatService.onPageStart(mContext, this.TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(mContext);
        StatService.onPageEnd(mContext, this.TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.visibity_menu, menu);
        return true;
    }
}
