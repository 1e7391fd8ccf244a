/*
 * Settings screen with two on/off toggles, links to the feedback and recommend-to-friends screens,
 * and a version check. The toggles are stored as the SharedPreferences booleans isConnectWifi and
 * isReceiverMessage; both default to true, and toggle02 is drawn for on and toggle01 for off. The
 * check posts to the update endpoint and compares the returned appNo with the local version name
 * by string equality. If they differ, it shows a dialog whose confirm button opens the download
 * link. The canCheck flag prevents overlapping checks: it is cleared when a check starts and set
 * again on failure, an up-to-date result, a parse error, or either dialog button.
 */
package com.raldetix.ttalbum.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bakKey;
    private Button bt_wifi_toggle;
    private Button bt_push_toggle;
    private LinearLayout ll_feedback_setting;
    private LinearLayout ll_pushfriends_setting;
    private LinearLayout ll_update_setting;
    private TextView tv_version_setting;

    /**
     * Version string from the last server reply; empty until a check succeeds.
     */
    private String newVersionNum = "";
    /**
     * Local version name, read in initView and compared against newVersionNum.
     */
    private String nowVersionNum = "";
    /**
     * True when no check is running or pending; it stays false while the update dialog is waiting
     * for a button press.
     */
    private boolean canCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        setOnClickListener();
    }

    private void initView() {
        bakKey = (ImageView) findViewById(R.id.iv_back_setting);
        bt_wifi_toggle = (Button) findViewById(R.id.bt_wifi_toggle);
        bt_push_toggle = (Button) findViewById(R.id.bt_push_toggle);
        ll_feedback_setting = (LinearLayout) findViewById(R.id.ll_feedback_setting);
        ll_pushfriends_setting = (LinearLayout) findViewById(R.id.ll_pushfriends_setting);
        ll_update_setting = (LinearLayout) findViewById(R.id.ll_update_setting);
        tv_version_setting = (TextView) findViewById(R.id.tv_version_setting);

        SharedPreferences sp = CommonUtil.getSP(this);
        // Because the default is true, a fresh install shows both toggles as on.
        if (sp.getBoolean("isConnectWifi", true)) {
            bt_wifi_toggle.setBackgroundResource(R.drawable.toggle02);
        } else {
            bt_wifi_toggle.setBackgroundResource(R.drawable.toggle01);
        }
        if (sp.getBoolean("isReceiverMessage", true)) {
            bt_push_toggle.setBackgroundResource(R.drawable.toggle02);
        } else {
            bt_push_toggle.setBackgroundResource(R.drawable.toggle01);
        }

        nowVersionNum = CommonUtil.getVersionName(this);
        // A version name such as "2.1" is shown as "V2.1".
        tv_version_setting.setText("V" + nowVersionNum);
    }

    private void setOnClickListener() {
        bakKey.setOnClickListener(SettingActivity.this);
        bt_wifi_toggle.setOnClickListener(SettingActivity.this);
        bt_push_toggle.setOnClickListener(SettingActivity.this);
        ll_feedback_setting.setOnClickListener(SettingActivity.this);
        ll_pushfriends_setting.setOnClickListener(SettingActivity.this);
        ll_update_setting.setOnClickListener(SettingActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_setting:
                finish();
                break;
            case R.id.bt_wifi_toggle://WiFi开关
                SharedPreferences sp = CommonUtil.getSP(this);
                // Reads the current value, then flips both the drawable and the stored boolean;
                // commit writes synchronously, so the next read sees the new value.
                if (sp.getBoolean("isConnectWifi", true)) {
                    bt_wifi_toggle.setBackgroundResource(R.drawable.toggle01);
                    sp.edit().putBoolean("isConnectWifi", false).commit();
                } else {
                    bt_wifi_toggle.setBackgroundResource(R.drawable.toggle02);
                    sp.edit().putBoolean("isConnectWifi", true).commit();
                }
                break;
            case R.id.bt_push_toggle://推送开关
                SharedPreferences sp_push = CommonUtil.getSP(this);
                if (sp_push.getBoolean("isReceiverMessage", true)) {
                    bt_push_toggle.setBackgroundResource(R.drawable.toggle01);
                    sp_push.edit().putBoolean("isReceiverMessage", false).commit();
                    // Besides recording the choice, the JPush service is stopped here and resumed
                    // in the other branch.
                    JPushInterface.stopPush(getApplicationContext());
                } else {
                    bt_push_toggle.setBackgroundResource(R.drawable.toggle02);
                    sp_push.edit().putBoolean("isReceiverMessage", true).commit();
                    JPushInterface.resumePush(getApplicationContext());
                }
                break;
            case R.id.ll_feedback_setting://进入意见反馈界面
                startActivity(new Intent(SettingActivity.this, UserFeedbackActivity.class));
                break;
            case R.id.ll_pushfriends_setting://进入推荐给好友页面
                startActivity(new Intent(SettingActivity.this, RecommendToFriendsActivity.class));
                break;
            case R.id.ll_update_setting://检查版本更新
                // A tap while a check is in flight only shows a toast and sends no second request.
                if (canCheck) {
                    canCheck = false;
                    checkNewVersion();
                } else {
                    CommonUtil.toast(getApplicationContext(), "正在为您检测更新...");
                }
                break;
        }
    }

    /**
     * 检测新版本
     */
    private void checkNewVersion() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("type", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.albumapp.example/albumI/app/updateApp", requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                canCheck = true;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 请求数据成功了
                String resultString = responseInfo.result;
                Log.i("no", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(resultString);
                    // A false status is treated the same as being up to date.
                    if (jsonObject.getBoolean("status")) {
                        newVersionNum = jsonObject.getString("appNo");
                        int windowWidth = CommonUtil.getWindowWidth(SettingActivity.this);
                        // Any difference triggers the dialog, not only a higher number; for
                        // example, a local "2.1" against a server "2.0" still prompts.
                        if (!newVersionNum.equals(nowVersionNum)) {
                            String download = jsonObject.getString("download");
                            String app_function = jsonObject.getString("app_function");
                            // The dialog is four fifths of the window width, e.g. 1080 px gives
                            // 864 px.
                            Dialog dialog = showUpDateDialog(SettingActivity.this, windowWidth * 4 / 5, newVersionNum, app_function, download);
                            // The dialog is shown only while the activity is not finishing,
                            // because showing a dialog on a closing window fails.
                            if (!isFinishing()) {
                                dialog.show();
                            }
                        } else {
                            CommonUtil.toast(getApplicationContext(), "已是最新版本");
                            canCheck = true;
                        }
                    } else {
                        CommonUtil.toast(getApplicationContext(), "已是最新版本");
                        canCheck = true;
                    }
                } catch (JSONException e) {
                    // getBoolean and getString throw JSONException on a missing key, so a reply
                    // without status, appNo, download or app_function lands here.
                    e.printStackTrace();
                    canCheck = true;
                }

            }
        });

    }

    /**
     * 软件更新弹窗
     *
     * @param context     上下文
     * @param dialogWidth 弹窗的宽度
     * @param version     版本名称
     * @param app_function    更新信息
     * @param download    下载连接
     * @return 弹窗对象
     */
    public Dialog showUpDateDialog(Context context, int dialogWidth, String version, String app_function, final String download) {

        // The dialog is built here but not shown; the caller decides whether to call show.
        final Dialog dialog = new Dialog(context, R.style.showDialog_gray_bg);
        // Touching outside does not close the dialog; only the two buttons reset canCheck.
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.update_version_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title_dialog);
        title.setText("新版本: " + version);
        TextView content = (TextView) view.findViewById(R.id.tv_dialog_content);
        content.setText(app_function);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.dialog_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                canCheck = true;
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system choose a handler for the download link, such as a
                // browser.
                Uri uri = Uri.parse(download);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                dialog.dismiss();
                canCheck = true;
            }
        });
        dialog.setContentView(view);
        // The width is applied through the window attributes after setContentView, and only the
        // width is changed.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
