/*
 * Login screen with two modes switched by tabs: a phone-plus-SMS-code login that also registers
 * new accounts, and an account-plus-password login, with login_flag recording which mode the
 * shared login button serves. Tapping the code button validates the phone number, starts a
 * 90-second countdown thread that reports each second to the handler, and posts the number to the
 * server. Both login methods post the entered values with the device ID and, on code 200, copy the
 * returned profile into shared preferences, set RESULT_OK and close. isExecutingLogin blocks a
 * second login request until the current one returns or fails, and isCanExecute blocks new code
 * requests while the countdown runs.
 */
package com.raldetix.ttalbum.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.NetWorkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.KeyBoardUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_quick_button, tv_ordinary_button;
    private View left_title_bar,right_title_bar;
    private LinearLayout ll_quick_login, ll_ordinary_login;
    private EditText et_ordinary_phone_number, et_ordinary_password;
    private EditText et_quick_phone_number, et_phone_password;//注册输入框
    private Button login;//登录按钮
    private TextView tv_getVCode;//快速登录获取验证码按钮
    /**
     * Lets the countdown loop in timeCheck stop early when false; nothing in this class sets it to
     * false, so every countdown runs the full 90 seconds.
     */
    private boolean flag = true;//快速登录有读秒功能
    private String quickPhoneNumberString;//快速登录手机号输入框的值
    private String ordinaryPhoneNumberString;//普通登录手机号输入框的值
    private String quickPhonePassword; //验证码
    /**
     * Set just before a login request is made and cleared on every outcome of that request: no
     * network, success, JSON error or HTTP failure.
     */
    private  boolean isExecutingLogin = false;//防止重复点击
    /**
     * 0 means phone-and-code mode, 1 means account-and-password mode; set by the two tab buttons
     * and read by the login button.
     */
    private int login_flag = 0;//用来区分快速登录和普通登录
    private ImageView back; //返回事件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        initView();
        setOnClickListener();
    }

    private void initView() {
        tv_quick_button = (TextView) findViewById(R.id.tv_quick_button);
        tv_ordinary_button = (TextView) findViewById(R.id.tv_ordinary_button);
        left_title_bar =  findViewById(R.id.left_title_bar);
        right_title_bar = findViewById(R.id.right_title_bar);
        ll_quick_login = (LinearLayout) findViewById(R.id.ll_quick_login);
        ll_ordinary_login = (LinearLayout) findViewById(R.id.ll_ordinary_login);
        et_ordinary_phone_number = (EditText) findViewById(R.id.et_ordinary_phone_number);
        et_ordinary_password = (EditText) findViewById(R.id.et_ordinary_password);
        back = (ImageView) findViewById(R.id.back_key_login);
        //快速登录，没有账号自动注册的输入框
        et_phone_password = (EditText) findViewById(R.id.et_phone_password);
        login = (Button) findViewById(R.id.login);
        et_quick_phone_number = (EditText)findViewById(R.id.et_quick_phone_number);
        tv_getVCode = (TextView)findViewById(R.id.tv_quick_getVerificationCode);//点击获取验证码
        // Input is capped at 11 characters, so the watcher below turns the code button red exactly
        // when 11 characters are present and gray otherwise; the color is only a hint, since the
        // click handler validates the number separately.
        et_quick_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_quick_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 11){
                    tv_getVCode.setBackgroundResource(R.drawable.shape_default_red);
                }else {
                    tv_getVCode.setBackgroundResource(R.drawable.shape_default_gray);
                }
            }
        });
        et_phone_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four or more characters turn the login button red and an empty field turns it
                // gray; lengths 1 to 3 leave the previous color. Example: typing 4 characters
                // makes it red, deleting back to 3 keeps it red, deleting all makes it gray.
                if(s.length() >= 4){
                    login.setBackgroundResource(R.drawable.shape_default_red);
                }else if (s.length() == 0){
                    login.setBackgroundResource(R.drawable.shape_default_gray);
                }
            }
        });
    }

    private void setOnClickListener() {
        back.setOnClickListener(this);
        tv_getVCode.setOnClickListener(this);
        login.setOnClickListener(this);
        tv_quick_button.setOnClickListener(this);
        tv_ordinary_button.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_key_login:
                finish();
                break;
            case R.id.tv_quick_getVerificationCode://获取验证码
                // While a countdown is running this is false, so taps on the code button do
                // nothing until the handler's final message sets it back to true.
                if(isCanExecute){
                    quickPhoneNumberString = et_quick_phone_number.getText().toString();
                    if (TextUtils.isEmpty(quickPhoneNumberString) || !CommonUtil.isMobileNum(quickPhoneNumberString)) {
                        CommonUtil.toast(getApplicationContext(), "请输入正确的手机号");
                        return;
                    }
                    //获取验证码
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("memberPhone", quickPhoneNumberString);
                    if (!NetWorkUtils.isNetworkAvailable(getApplicationContext())) {//判断网络是否可用
                        CommonUtil.toastNoNetWork(getApplicationContext());
                        return;
                    }
                    // The countdown starts once the number and network checks pass and before the
                    // request is sent, so it runs no matter how the request ends.
                    timeCheck();//执行读秒
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.photoalbum.example/albumI/member/getMessageCode", params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject response = new JSONObject(responseInfo.result);
                                Log.i("xxxxx", response.toString());
                                // Only a response carrying success=false shows its msg to the
                                // user; a successful send shows nothing, and a body without
                                // "success" is ignored.
                                if (response.has("success")) {
                                    boolean success = response.getBoolean("success");
                                    if (!success) {//验证码发到手机上，由服务器校验
                                        CommonUtil.toast(getApplicationContext(),response.getString("msg"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            CommonUtil.toastConnFailure(getApplicationContext());
                        }
                    });
                }
                break;
            case R.id.login://登录
                // Each branch closes the keyboard, checks the number and the code or password
                // locally, and only then starts a request; a failed check returns with
                // isExecutingLogin untouched.
                switch (login_flag){
                    case 0://快速登录或注册
                        KeyBoardUtils.closeKeybord_TV(et_quick_phone_number, this);
                        KeyBoardUtils.closeKeybord_TV(et_phone_password, this);
                        quickPhoneNumberString = et_quick_phone_number.getText().toString();
                        if (TextUtils.isEmpty(quickPhoneNumberString) || !CommonUtil.isMobileNum(quickPhoneNumberString)) {
                            CommonUtil.toast(getApplicationContext(),"您的手机号输入有误");
                            return;
                        }
                        if(TextUtils.isEmpty(et_phone_password.getText().toString().trim())){
                            CommonUtil.toast(getApplicationContext(), "验证码不能为空");
                            return;
                        }
                        quickPhonePassword = et_phone_password.getText().toString().trim();//由服务器校验
                        // A tap while a login request is in flight is dropped without any message.
                        if(!isExecutingLogin){
                            isExecutingLogin = true;//防止登录重复点击
                            quickLogin();//登录接口
                        }
                        break;
                    case 1://普通登录
                        KeyBoardUtils.closeKeybord_TV(et_ordinary_phone_number,this);//关闭键盘
                        KeyBoardUtils.closeKeybord_TV(et_ordinary_password,this);
                        ordinaryPhoneNumberString = et_ordinary_phone_number.getText().toString();
                        if (TextUtils.isEmpty(ordinaryPhoneNumberString) || !CommonUtil.isMobileNum(ordinaryPhoneNumberString)) {
                            CommonUtil.toast(getApplicationContext(),"您的账号输入有误");
                            return;
                        }
                        if(TextUtils.isEmpty(et_ordinary_password.getText().toString().trim())){
                            CommonUtil.toast(getApplicationContext(), "密码不能为空");
                            return;
                        }
                        if(!isExecutingLogin){
                            isExecutingLogin = true;//防止登录重复点击
                            ordinaryLogin();//登录接口
                        }
                        break;
                }
                break;
            case R.id.tv_quick_button://快速登录按钮
                left_title_bar.setVisibility(View.VISIBLE);
                right_title_bar.setVisibility(View.INVISIBLE);
                ll_quick_login.setVisibility(View.VISIBLE);
                ll_ordinary_login.setVisibility(View.GONE);
                tv_quick_button.setTextColor(getResources().getColor(R.color.white));
                tv_ordinary_button.setTextColor(getResources().getColor(R.color.gray_white));
                // Switching tabs only changes which panel is visible and what the shared button
                // says; text typed in the hidden panel is kept.
                login_flag = 0;
                login.setText("注册");
                break;
            case R.id.tv_ordinary_button://账号登录按钮
                left_title_bar.setVisibility(View.INVISIBLE);
                right_title_bar.setVisibility(View.VISIBLE);
                ll_quick_login.setVisibility(View.GONE);
                ll_ordinary_login.setVisibility(View.VISIBLE);
                tv_quick_button.setTextColor(getResources().getColor(R.color.gray_white));
                tv_ordinary_button.setTextColor(getResources().getColor(R.color.white));
                login_flag = 1;
                login.setText("登录");
                break;
        }
    }
    private boolean isCanExecute = true;
    /**
     * Runs on the main thread so the countdown thread can update the code button: what=1 carries
     * the seconds left as a string, any other what resets the button and allows a new code
     * request.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                tv_getVCode.setText(msg.obj+"秒后重新发送");//设置文本框
            }else{
                tv_getVCode.setBackgroundResource(R.drawable.shape_default_gray);
                tv_getVCode.setText("发送验证码");//设置文本框
                isCanExecute = true;//重新可以执行
            }
        };
    };

    /**
     * 读秒功能，共90秒
     */
    private void timeCheck(){
        //new一个线程
        new Thread(new Runnable(){

            @Override
            public void run() {
                // Cleared when the thread starts running; only the handler's final message sets it
                // back to true.
                isCanExecute = false;//在执行线程中，暂时把isCanExecute设置成false
                try{
                    int time = 90;
                    // Sleeps first, then reports, then decrements: the first update appears after
                    // one second showing 90, and the last shows 1, about 90 seconds after the
                    // click.
                    while (time > 0 && flag){
                        Thread.sleep(1000);
                        handler.obtainMessage(1,time+"").sendToTarget();
                        time--;
                    }
                    // Sent once the loop ends, after the last count or when flag turns false; it
                    // resets the button text and color and re-enables code requests.
                    handler.obtainMessage(0).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 用手机验证码快速登陆或注册
     */
    public void quickLogin(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", quickPhoneNumberString);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID from TelephonyManager is sent as uuid with both login requests.
        params.addBodyParameter("uuid", tm.getDeviceId());
        params.addBodyParameter("code", quickPhonePassword);
        Log.i("Login","mobile-->>"+quickPhoneNumberString);
        Log.i("Login","uuid-->>"+tm.getDeviceId());

        // Without a network no request is made and no callback will run, so the guard has to be
        // released here.
        if(!NetWorkUtils.isNetworkAvailable(getApplicationContext())){//判断网络是否可用
            isExecutingLogin = false;
            CommonUtil.toastNoNetWork(getApplicationContext());
        }else {
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.photoalbum.example/albumI/member/phoneLogin", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // Only code 200 counts as success; any other code shows the invalid-code
                        // message. A missing code, data object or profile field throws
                        // JSONException, which is printed and leaves the user on this screen.
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            SharedPreferences sp = CommonUtil.getSP(LoginActivity.this);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("userName", json.getString("nickName"));
                            editor.putString("account", json.getString("account"));
                            editor.putString("headImgUrl", json.getString("headImgUrl"));
                            editor.putInt("record",json.getInt("record"));
                            editor.putBoolean("isLogin",true);
                            editor.putBoolean("isShowExitLogin", true);
                            // The profile is committed before setResult and finish, so the caller
                            // receiving RESULT_OK can read isLogin and the other stored keys.
                            editor.commit();
                            setResult(RESULT_OK);
                            finish();
                            // The transition is applied right after finish so this screen slides
                            // out toward the bottom.
                            CommonUtil.activityChangedAnimation(LoginActivity.this,R.anim.no_anim,R.anim.out_to_bottom);
                        }else{
                            CommonUtil.toast(getApplicationContext(), "验证码输入有误或验证码已失效");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after both branches and after a caught JSONException, so the guard
                    // is released whenever a response arrives.
                    isExecutingLogin = false;
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    isExecutingLogin = false;
                    CommonUtil.toastConnFailure(getApplicationContext());
                }
            });
        }


    }

    /**
     * 用账号（手机号）和密码登陆
     */
    public void ordinaryLogin() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        params.addBodyParameter("account", ordinaryPhoneNumberString);
        params.addBodyParameter("uuid", tm.getDeviceId());
        // The password is trimmed and read straight from the field at send time, unlike the
        // account number, which the click handler stored in a field.
        params.addBodyParameter("password", et_ordinary_password.getText().toString().trim());
        Log.i("Login","mobile-->>"+ordinaryPhoneNumberString);

        if(!NetWorkUtils.isNetworkAvailable(getApplicationContext())){//判断网络是否可用
            isExecutingLogin = false;
            CommonUtil.toastNoNetWork(getApplicationContext());
        }else {
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.photoalbum.example/albumI/member/accountLogin", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int code = jsonObject.getInt("code");
                        // Same response handling as quickLogin: code 200 stores the profile and
                        // closes with RESULT_OK; anything else shows the wrong-credentials
                        // message.
                        if (code == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            SharedPreferences sp = CommonUtil.getSP(LoginActivity.this);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("userName", json.getString("nickName"));
                            editor.putString("account", json.getString("account"));
                            editor.putString("headImgUrl", json.getString("headImgUrl"));
                            editor.putInt("record",json.getInt("record"));
                            editor.putBoolean("isLogin",true);
                            editor.putBoolean("isShowExitLogin", true);
                            editor.commit();
                            setResult(RESULT_OK);
                            finish();
                            CommonUtil.activityChangedAnimation(LoginActivity.this,R.anim.no_anim,R.anim.out_to_bottom);
                        }else{
                            CommonUtil.toast(getApplicationContext(),"用户名或密码输入有误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isExecutingLogin = false;
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    isExecutingLogin = false;
                    CommonUtil.toastConnFailure(getApplicationContext());
                }
            });
        }
    }

}
