/*
 * Shows the user's sign-in points and lets them claim a once-a-day reward by posting the device ID
 * to the server. initView reads the stored point total and last sign-in date from shared
 * preferences and picks the active or grey button state. onClick guards taps with isExecutedSign
 * and calls signIn. On success, signIn's callback adds three points, stores today's date and greys
 * the button. The two flags and record are shared between the click handler and the network
 * callback.
 */
package com.raldetix.ttalbum.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.NetWorkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的签到界面
 */
public class MySignActivity extends BaseActivity implements View.OnClickListener {

	// 声明变量
	private ImageView iv_back_my_sign, view_sign_in;
	private LinearLayout ll_sign_button;
	private TextView score_num, tv_award, tv_button_content;
	/**
	 * Point total on screen, loaded from the "record" preference and written back after each
	 * successful sign-in.
	 */
	private int record;

	// 是否已经签到
	private boolean isExecutedSign = false;
	// 是否显示重复签到Toast
	private boolean isShowToast = false;

	// 日期转换
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sign);
		initView();
		setOnClickListener();
	}

	// 初始化控件
	private void initView() {
		ll_sign_button = (LinearLayout) findViewById(R.id.ll_sign_button);
		view_sign_in = (ImageView) findViewById(R.id.view_sign_in);
		tv_button_content = (TextView) findViewById(R.id.tv_button_content);
		score_num = (TextView) findViewById(R.id.score_num);
		tv_award = (TextView) findViewById(R.id.tv_award);

		// Missing keys give 0 points and an empty date. An empty date never equals today's
		// formatted date, so a first visit shows the active button.
		record = CommonUtil.getSP(this).getInt("record", 0);// 获得已有的积分数值
		String lastTime = CommonUtil.getSP(this).getString("sign_time", "");// 获得上一次签到时间
		// Dates are compared as day strings in the yyyy年MM月dd日 pattern. A sign-in at 23:59 and a
		// visit at 00:01 the next day compare unequal, so the reward is offered again.
		String currentTime = sdf_date.format(new Date());// 获得当前时间

		// 判断是否是重复签到
		if (!lastTime.equals(currentTime)) {
			isExecutedSign = false;
			isShowToast = false;
			ll_sign_button.setBackgroundResource(R.drawable.shape_orange_stroke_circle);
			tv_button_content.setText("签到领积分");
			tv_button_content.setTextColor(getResources().getColor(R.color.orange));
			view_sign_in.setBackgroundResource(R.drawable.sign_in_yes);
		} else {
			isExecutedSign = true;
			isShowToast = true;
			ll_sign_button.setBackgroundResource(R.drawable.shape_gray_stroke_circle);
			tv_button_content.setText("今日已签到");
			tv_button_content.setTextColor(getResources().getColor(R.color.materialGrey300));
			view_sign_in.setBackgroundResource(R.drawable.sign_in_no);
		}
		// 显示积分
		score_num.setText(record + "");

		iv_back_my_sign = (ImageView) findViewById(R.id.iv_back_my_sign);
		// 选择数字显示颜色,拼接字符串
		String textStr1 = "<font color=\"#323232\">每天签到，奖励</font>";
		// The highlighted 3 matches the amount added to record in signIn's success branch.
		String textStr2 = "<font color=\"#eeb901\">3</font>";
		String textStr3 = "<font color=\"#323232\">积分</font>";
		tv_award.setText(Html.fromHtml(textStr1 + textStr2 + textStr3));
	}

	// set ClickListener
	private void setOnClickListener() {
		ll_sign_button.setOnClickListener(this);
		iv_back_my_sign.setOnClickListener(this);
	}

	// 按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_my_sign:// 返回
			finish();
			break;

		case R.id.ll_sign_button:// 签到按钮
			// Setting the flag before the request starts stops a double tap from sending a second
			// request. It is reset to false on no network, a non-200 code or a transport failure,
			// so the user can retry.
			if (!isExecutedSign) {
				isExecutedSign = true;// 执行签到操作
				signIn();// 签到
			} else {
				// isShowToast is true only once a sign-in is recorded for today. While a request
				// is in flight, isExecutedSign is true but isShowToast is false, so extra taps are
				// ignored without a toast.
				if (isShowToast)
					CommonUtil.toast(getApplicationContext(), "您今天已签到，无需重复签到");
			}
			break;

		default:
			break;
		}
	}

	// 签到
	private void signIn() {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The device ID is the only request parameter, and it is read before the network check.
		params.addBodyParameter("uuid", ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());

		// 判断是否有网
		if (!NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
			isExecutedSign = false;// 无网络时允许再次签到
			CommonUtil.toastNoNetWork(getApplicationContext());
		} else {

			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.album-host.example/albumI/member/signIn", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					try {
						// A body that is not valid JSON throws, and the exception is only logged.
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// Only code 200 counts as a sign-in. Any other code clears isExecutedSign
						// without a message, so the button can be tapped again.
						if (jsonObject.getInt("code") == 200) {

							// 签到成功，获取数据。
							SharedPreferences sp = CommonUtil.getSP(MySignActivity.this);
							isExecutedSign = true;
							isShowToast = true;
							SharedPreferences.Editor editor = sp.edit();
							// Points are added locally rather than read from the response (12
							// becomes 15). They are saved together with today's date, so a later
							// initView shows the grey state.
							record = record + 3;
							editor.putInt("record", record);
							editor.putString("sign_time", sdf_date.format(new Date()));
							// commit writes synchronously, so the new total and date are stored
							// before the views change.
							editor.commit();
							score_num.setText(record + "");
							ll_sign_button.setBackgroundResource(R.drawable.shape_gray_stroke_circle);
							tv_button_content.setText("今日已签到");
							tv_button_content.setTextColor(getResources().getColor(R.color.materialGrey300));
							view_sign_in.setBackgroundResource(R.drawable.sign_in_no);
						} else {
							isExecutedSign = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					isExecutedSign = false;
					CommonUtil.toastConnFailure(getApplicationContext());
				}
			});

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// 统计页面
		MobclickAgent.onPause(this);

		// 在onPause中调用该代码
		JPushInterface.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 统计时长
		MobclickAgent.onResume(this);

		// 在onResume中调用该代码
		JPushInterface.onResume(this);
	}
}
