/*
 * Screen for binding a mobile number to the logged-in user. The code button validates the number,
 * requests an SMS code through GetUserCheckcodeTask and starts a 60-second MyCount countdown that
 * disables the button. The bind button repeats the number checks, requires a code, then sends the
 * user id, number and code through UserBindMobileTask. codeUiChange and uiChange share the
 * inherited progress dialog, and onDestroy cancels the timer so its callbacks stop once the screen
 * is gone.
 */
package com.elbeto.jhstore.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserCheckcodeTask;
import com.elbeto.jhstore.task.UserBindMobileTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPhoneActivity extends BaseActivity {
    static final String TAG = "BindPhoneActivity";

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeBtn;
    private TextView bindBtn;
    /**
     * Code text returned by the check-code request; a non-empty value triggers the success
     * message.
     */
    private String mCode;
    private MyCount mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone);
        init();
    }

    private void init() {
        initActionBar("绑定手机号", true);
        phoneEdit = (EditText) findViewById(R.id.bind_phone_mobile_edit);
        codeEdit = (EditText) findViewById(R.id.bind_phone_code_edit);
        codeBtn = (TextView) findViewById(R.id.bind_phone_code_btn);
        bindBtn = (TextView) findViewById(R.id.bind_phone_bind_btn);
        
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = phoneEdit.getText().toString();
                if (AppUtil.isNotEmpty(phone)) {
                    // A badly formed number always shows the format message, plus a second message
                    // if it is not 11 characters long.
                    if(!isMobileNO(phone)){
                        AppUtil.showShortMessage(mContext, "手机号输入错误");

                        if(phone.length() != 11){
                            AppUtil.showShortMessage(mContext, "手机号必须是11位");
                        }
                    } else{
                        new GetUserCheckcodeTask(codeUiChange, new UserApi(mContext)).execute(phone, "2");
                        // The countdown starts as soon as the request is launched, whatever its
                        // result.
                        startTimerTask();
                    }
                } else {
                    AppUtil.showShortMessage(mContext, "手机号不能为空");
                }
            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();

                if(AppUtil.isEmpty(phone)){
                	AppUtil.showShortMessage(mContext, "手机号不能为空");
                	return;
                }else if(!isMobileNO(phone)){
                	AppUtil.showShortMessage(mContext, "手机号输入错误");

                    if(phone.length() != 11){
                        AppUtil.showShortMessage(mContext, "手机号必须是11位");
                    }
                    return;
                }else if(AppUtil.isEmpty(code)){
                    AppUtil.showShortMessage(mContext, "验证码不能为空");
                    return;
                }else{
                	// Reached only after the number is non-empty and matches isMobileNO and a code
                	// has been entered; the code is sent exactly as typed.
                	new UserBindMobileTask(uiChange, new UserApi(mContext)).execute(MyApplication.user.userId, phone, code);
                }
            }
        });
    }
    
    public static boolean isMobileNO(String mobiles) {  
        // Eleven digits: 1, then 3 with any digit, 5 with any digit but 4, or 8 with 0 or 3 to 9,
        // then eight more digits. For example, 13812345678 matches, while 14812345678 fails on its
        // second digit and 15412345678 fails on its third.
        Pattern p = Pattern.compile("^(1(3\\d|5[012356789]|8[03456789]))\\d{8}$");  
        Matcher m = p.matcher(mobiles);  
        return m.matches();  
	}
    
    private BaseTask.UiChange codeUiChange = new BaseTask.UiChange() {

        @Override
        public void preUiChange() {

            progress = AppUtil.showProgress(mContext);
        }

        @Override
        public void lateUiChange(Object result) {

            if (progress != null) {
                progress.dismiss();
            }
            // A null or empty code shows no message, and the countdown keeps running.
            mCode = (String) result;
            if (AppUtil.isNotEmpty(mCode)) {
                AppUtil.showShortMessage(mContext, "获取验证码成功，请查收短信");
            }
        }
    };
    
    private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

        @Override
        public void preUiChange() {

            progress = AppUtil.showProgress(mContext);
        }

        @Override
        public void lateUiChange(Object result) {

            if (progress != null) {
                progress.dismiss();
            }
            Boolean suc = (Boolean) result;
            // On success the screen closes; a null or false result leaves the form as it was so
            // the user can retry.
            if (suc != null && suc) {
                AppUtil.showShortMessage(mContext, "绑定成功");
                finish();
            } 
        }
    };
    
    // 计时器
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeBtn.setEnabled(true);
            codeBtn.setBackgroundResource(R.drawable.bind_btn_code);
            codeBtn.setText("");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeBtn.setEnabled(false);
            codeBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
            codeBtn.setBackgroundResource(R.drawable.food_price_bg);
        }
    }

    protected void startTimerTask() {
        // An earlier countdown is first reset through onFinish, then a new 60-second one with
        // 1-second ticks starts.
        if(mCount != null){
            mCount.onFinish();
        }
        mCount = new MyCount(60 * 1000, 1000);
        mCount.start();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(mContext);
        StatService.onPageStart(mContext, this.TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(mContext);
        StatService.onPageEnd(mContext, this.TAG);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from touching codeBtn after the activity is destroyed.
        if (mCount != null) {
            mCount.cancel();
            mCount = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.visibity_menu, menu);
        return true;
    }
}
