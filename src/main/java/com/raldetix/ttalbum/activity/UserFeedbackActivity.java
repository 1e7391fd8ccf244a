/*
 * Shows a feedback form whose submit button POSTs the trimmed feedback text, an optional contact
 * and the device id through xUtils HttpUtils, then closes the screen when the server reports
 * success. onCreate sets the layout, initView binds the views, and only then are click listeners
 * attached, since the listener step reads the fields initView fills. The isCouldClicked flag is
 * shared by onClick and the request callbacks: it is cleared when a request starts and set again
 * when the request succeeds or fails. A tappable text view opens a chat intent and shows a toast
 * if nothing can handle it.
 */
package com.raldetix.ttalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.TextViewAdapter;
import com.raldetix.ttalbum.util.CommonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.KeyBoardUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈界面
 *
 */
public class UserFeedbackActivity extends BaseActivity implements OnClickListener {
    private ImageView iv_back;
    private TextView commit;
    private CustomListView gridview;
    private EditText contentFeedback,contactFeedback;
    private TextViewAdapter adapter;
    private TextView auto_link_QQ;
    /**
     * Hyphen-separated text that autoLinkQQ puts into the link view before scanning it.
     */
    private static String autoContent="如有任何意见或者建议,请添加QQ号-1000000001-或-者-Q-Q-群-100000002-,-"
    		+"热-情-奔-放-的-你-可-以-尽-情-的-吐-槽-,-尽-情-的-拍-砖-,-尽-情-的-来-虐-我-们-的-美-女-产-品-经-理-,-"
    		+"我-们-依-旧-会-在-第-一-时-间-回-复-您-。";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        initView();
        setOnClickLinstener();
    }
    /**
     * Sets the text, then Linkify turns each pattern match into a link by prefixing the matched
     * text with the given scheme string. The pattern is anchored by ^ and $ without MULTILINE, so
     * it matches only when the whole scanned text is digits with at least one non-zero digit:
     * "0100" matches, "000" does not.
     */
    private void autoLinkQQ() {
    	auto_link_QQ.setText(autoContent);
    	Pattern p = Pattern.compile("^[0-9]*[1-9][0-9]*$",Pattern.CASE_INSENSITIVE);
    	Linkify.addLinks(auto_link_QQ, p , "mqqwpa://im/chat?chat_type=wpa&uin=1000000003&version=1");
	}
    private void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back_feedback);
        commit = (TextView)findViewById(R.id.tv_commit_feedback);
        auto_link_QQ = (TextView)findViewById(R.id.auto_link_QQ);
        contentFeedback= (EditText)findViewById(R.id.et_content_feedback);
        contactFeedback = (EditText)findViewById(R.id.et_contact_feedback);
        // setFlags replaces every paint flag with the underline flag, which clears anti-aliasing,
        // so it is switched back on next.
        auto_link_QQ.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
        auto_link_QQ.getPaint().setAntiAlias(true);
    }
    private void setOnClickLinstener() {
        iv_back.setOnClickListener(this);
        commit.setOnClickListener(this);
        auto_link_QQ.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_feedback://返回
                finish();
                break;
            case R.id.tv_commit_feedback://提交
                // Both inputs are trimmed, so content made only of spaces counts as empty and
                // shows the prompt toast without sending anything.
                String content = contentFeedback.getText().toString().trim();
                String contact = contactFeedback.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    CommonUtil.toast(getApplicationContext(), "请输入您宝贵的意见");
                    return;
                }
                // Blocks double submission: taps while a request is pending do nothing until a
                // callback sets the flag back to true.
                if(isCouldClicked){
                    isCouldClicked = false;
                    commitFeedBack(content,contact);
                }
                break;
            case R.id.auto_link_QQ://打开QQ聊天
            	String url = "mqqwpa://im/chat?chat_type=wpa&uin=1000000001&version=1";
            	// If no installed app handles the custom scheme, startActivity throws
            	// ActivityNotFoundException, which is caught to show an install hint instead of
            	// crashing.
            	try {
            		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
            	} catch (ActivityNotFoundException e) {
            		CommonUtil.toast(getApplicationContext(), "请先安装QQ");
            	}
            	break;
        }
    }
    
    /**
     * True when no feedback request is pending; starts true so the first submit goes through.
     */
    private boolean isCouldClicked = true;
    
    private void commitFeedBack(final String content,String contact) {
        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        HttpUtils httpUtils = new HttpUtils();
        // Turns off HttpUtils response caching for POST so each submission reaches the server.
        httpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST,false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid",tm.getDeviceId() );//device id
        params.addBodyParameter("content", content);
        // The contact field is optional and is sent only when it is non-empty after trimming.
        if(!TextUtils.isEmpty(contact)){
        	params.addBodyParameter("contact", contact);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.feedback.example/albumI/app/appfeedback", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	// Only a JSON body whose "status" is true closes the keyboards, shows the success
            	// toast and finishes. A false status leaves the form open with no message. A body
            	// that is not JSON, or has no "status" key, just prints the stack trace. In every
            	// case the flag is reset so the user can submit again.
            	try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if(jsonObject.getBoolean("status")){
						KeyBoardUtils.closeKeybord_TV(contentFeedback, UserFeedbackActivity.this); 
						KeyBoardUtils.closeKeybord_TV(contactFeedback, UserFeedbackActivity.this); 
						CommonUtil.toast(getApplicationContext(), "反馈成功",Gravity.CENTER);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	isCouldClicked = true;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	// On a network or HTTP error the keyboards close and the form stays open with its
            	// text, so the user can retry.
            	KeyBoardUtils.closeKeybord_TV(contentFeedback, UserFeedbackActivity.this); 
				KeyBoardUtils.closeKeybord_TV(contactFeedback, UserFeedbackActivity.this); 
            	CommonUtil.toast(getApplicationContext(), "反馈失败，请稍后重试",Gravity.CENTER);
            	isCouldClicked = true;
            }
        });
    }
    
    /**
     * 检查浏览器
     * 
     * @param intent
     * @param activity
     */
    private static void startActivityForIntent(Intent intent, Activity activity) {  
    	// Pins an explicit component on the intent. It asks PackageManager for matching activities
    	// and stops at the first one, in the order returned, that belongs to either of the two
    	// listed browser packages.
    	PackageManager pm = activity.getPackageManager();  
    	List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);  
        System.out.println("activities--->>"+activities);  
        if(activities != null){
        	for(int i=0;i<activities.size();i++){
        		ResolveInfo info = activities.get(i);
        		System.out.println("包名+类名"+info.activityInfo.name);
        		System.out.println("包名"+info.activityInfo.packageName);
        		String className = info.activityInfo.name;
        		String packageName = info.activityInfo.packageName;
        		if("com.sec.android.app.sbrowser".equals(packageName)){//samsung浏览器
        			intent.setClassName(packageName, className);
        			return;
        		}else if("com.tencent.mtt".equals(packageName)){//qq browser
        			intent.setClassName(packageName, className);
        			return;
        		}
        	}
        }
        // When neither listed package matched, the first resolved activity is used, so the choice
        // depends on PackageManager ordering.
        String packageName = activities.get(0).activityInfo.packageName;
        String className = activities.get(0).activityInfo.name;
        intent.setClassName(packageName, className);
    }  
}
