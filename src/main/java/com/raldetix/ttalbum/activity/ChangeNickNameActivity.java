/*
 * Lets the user edit the nickname, prefilled from the extra "nickname", and posts it to
 * Urls.CHANGE_NICKNAME. The request carries the device id, the stored "account" and the trimmed
 * new name. On a code of 200 the name is kept under "userName" and handed back to the caller. Any
 * other code shows the server's "msg". A network failure shows the shared connection-failure toast
 * and leaves the screen open. The isSaving flag keeps a second tap from sending a second request
 * while one is pending.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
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
 * 修改昵称: edits the nickname (extra "nickname"), sends it to the server, keeps it in the
 * "userName" preference and returns RESULT_OK with the extra "nickname".
 */
public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_nickname;
    /**
     * Set before a request and cleared in both callbacks, so taps on save while a request is
     * pending do nothing.
     */
    private boolean isSaving = false;// 防止重复点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        ImageView back = (ImageView) findViewById(R.id.iv_back_change_nickname);
        TextView save = (TextView) findViewById(R.id.tv_save_nickname);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        // The extra may be absent, which leaves the field empty.
        String nickname = getIntent().getStringExtra("nickname");
        if (nickname != null) {
            et_nickname.setText(nickname);
            // Puts the cursor after the last character, so typing continues the old name.
            et_nickname.setSelection(nickname.length());
        }
        back.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_change_nickname:
                finish();
                break;
            case R.id.tv_save_nickname:
                // Surrounding spaces are dropped, so a name of only spaces counts as empty and is
                // refused below.
                String nickname = et_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    CommonUtil.toast(getApplicationContext(), "昵称不能为空");
                    return;
                }
                if (!isSaving) {
                    isSaving = true;
                    saveNickname(nickname);
                }
                break;
        }
    }

    // 把新昵称提交到服务器
    private void saveNickname(final String nickname) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());
        // Falls back to an empty account when none has been stored.
        params.addBodyParameter("account", CommonUtil.getSP(this).getString("account", ""));
        params.addBodyParameter("nickName", nickname);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls.CHANGE_NICKNAME, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared before the answer is read, so the user can tap save again after a
                // refusal.
                isSaving = false;
                try {
                    JSONObject answer = new JSONObject(responseInfo.result);
                    if (answer.getInt("code") == 200) {
                        // commit writes synchronously, so the new name is stored before the caller
                        // gets the result.
                        CommonUtil.getSP(ChangeNickNameActivity.this).edit().putString("userName", nickname).commit();
                        setResult(RESULT_OK, new Intent().putExtra("nickname", nickname));
                        finish();
                    } else {
                        CommonUtil.toast(getApplicationContext(), answer.getString("msg"));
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
