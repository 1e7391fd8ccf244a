/*
 * Shares a text invitation through the system chooser. The text holds the app's name and a
 * download-page link built from Urls.HOST.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.Urls;

/**
 * 推荐给好友: recommends the app to friends with a link to its download page, through Android's
 * share chooser.
 */
public class RecommendToFriendsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_to_friends);
        ImageView back = (ImageView) findViewById(R.id.iv_back_recommend);
        TextView share = (TextView) findViewById(R.id.tv_share_recommend);
        back.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_recommend:
                finish();
                break;
            case R.id.tv_share_recommend:
                String appName = getString(R.string.app_name);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                // The link's appNo parameter is this app's version name from
                // CommonUtil.getVersionName.
                intent.putExtra(Intent.EXTRA_TEXT, "我在用" + appName + "整理手机里的照片，推荐给你: "
                        + Urls.HOST + "/pages/download.html?appNo=" + CommonUtil.getVersionName(this));
                // createChooser shows the picker every time, titled 推荐给好友, instead of reusing a
                // remembered default app.
                startActivity(Intent.createChooser(intent, "推荐给好友"));
                break;
        }
    }
}
