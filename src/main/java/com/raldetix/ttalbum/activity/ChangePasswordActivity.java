/*
 * Checks that the new password is not empty and matches its confirmation, then posts it to
 * Urls.CHANGE_PASSWORD. The request also carries the typed old password, the device id and the
 * stored "account". The server's "msg" is shown whatever the code is. The screen closes only on
 * code 200. A network failure shows the connection-failure toast. As on the nickname screen,
 * isSaving lets only one request be pending at a time.
 */
package com.raldetix.ttalbum.activity;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.Urls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码: sets a new password for account login. The old password is sent as typed (empty when
 * none was ever set); the server checks it against the current one.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The old-password field is read but never checked locally, so it may be left empty.
     */
    private EditText et_old_password, et_new_password, et_confirm_password;
    private boolean isSaving = false;// 防止重复点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ImageView back = (ImageView) findViewById(R.id.iv_back_change_password);
        TextView save = (TextView) findViewById(R.id.tv_save_password);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_change_password:
                finish();
                break;
            case R.id.tv_save_password:
                // All three fields are trimmed, so spaces typed before or after a password are
                // neither sent nor compared.
                String oldPassword = et_old_password.getText().toString().trim();
                String password = et_new_password.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    CommonUtil.toast(getApplicationContext(), "新密码不能为空");
                    return;
                }
                // Compares trimmed values: "abc" and "abc " count as the same password.
                if (!password.equals(et_confirm_password.getText().toString().trim())) {
                    CommonUtil.toast(getApplicationContext(), "两次输入的密码不一致");
                    return;
                }
                // Only the first tap sends; the flag is cleared again in whichever callback
                // answers.
                if (!isSaving) {
                    isSaving = true;
                    savePassword(oldPassword, password);
                }
                break;
        }
    }

    // 把新密码提交到服务器
    private void savePassword(String oldPassword, String password) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());
        params.addBodyParameter("account", CommonUtil.getSP(this).getString("account", ""));
        params.addBodyParameter("oldPassword", oldPassword);
        params.addBodyParameter("password", password);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls.CHANGE_PASSWORD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isSaving = false;
                try {
                    JSONObject answer = new JSONObject(responseInfo.result);
                    // The message is shown before the code is checked, so success and refusal both
                    // give the user the server's own wording.
                    CommonUtil.toast(getApplicationContext(), answer.getString("msg"));
                    if (answer.getInt("code") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isSaving = false;
                CommonUtil.toastConnFailure(getApplicationContext());
            }
        });
    }
}
