/*
 * Runs a web-based game built from a photo that the caller passes in as the "imageUrl" extra.
 * After layout, the photo is recompressed into a fixed JPEG on external storage and uploaded with
 * the device id as a multipart POST. The JSON reply supplies the game page URL, plus the title,
 * text, image and link used for sharing. The page calls back through a JavaScript bridge named
 * "android": startGame starts a one-second Timer whose ticks reach mHandler on the main thread to
 * update the elapsed-time label, endGame stops it, and shareToFriends opens the share sheet once
 * all four share fields are filled.
 */
package com.raldetix.ttalbum.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.BitmapUtil;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.NetWorkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameZhaoNiMeiActivity extends Activity implements View.OnClickListener {

	/**
	 * Tick counter for the elapsed-time label, shown after the colon. It is static, so it is
	 * shared by every instance and outlives the activity. Each tick is one second, and the counter
	 * wraps at 60 into TIME_SECOND.
	 */
	public static int TIMER_INDEX = 0;
	/**
	 * Count of completed 60-tick rounds, shown before the colon; it is set back to 0 when it
	 * reaches 60.
	 */
	public static int TIME_SECOND = 0;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private WebSettings mSettings;
	/**
	 * Local path of the photo to upload, read from the launching intent; when the extra is absent
	 * it stays null and the upload is skipped.
	 */
	String mLocalImageUrl = null;
	/**
	 * These share fields and game links are filled only by a successful upload reply;
	 * shareToFriends does nothing until mImgUrl, mTitle, mContent and mWapnimeiUrl are all
	 * non-empty.
	 */
	private String mImgUrl;
	private String mTitle;
	private String mContent;
	private String mNimeiUrl;
	private TextView mTvTime;
	private String mWapnimeiUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.game_zhao_nimei);
		super.onCreate(savedInstanceState);
		initView();
		initData();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (getIntent() != null) {
			mLocalImageUrl = getIntent().getStringExtra("imageUrl");
		}
		// Posting to the WebView's queue defers the upload until after onCreate returns, so the
		// views found in initView are in place before the progress bar and the page load are
		// touched.
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(mLocalImageUrl)) {
					upLoadPicToService(mLocalImageUrl);
				}

			}
		});

	}

	/**
	 * 初始化View
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

		mWebView = (WebView) findViewById(R.id.webView);

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getBackground().setAlpha(0);

		// The page stays invisible until onPageFinished, so a half-loaded page never shows through
		// the transparent WebView.
		mWebView.setVisibility(View.INVISIBLE);
		mSettings = mWebView.getSettings();

		/**
		 * 设置为使用webview推荐的窗口
		 */
		mSettings.setUseWideViewPort(true);
		/**
		 * 设置webview推荐使用的窗口，使html界面自适应屏幕
		 */
		mSettings.setLoadWithOverviewMode(true);

		mSettings.setJavaScriptEnabled(true);
		mSettings.setSupportZoom(true);
		// LOAD_NO_CACHE makes every load fetch the game page from the network.
		mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mSettings.setBuiltInZoomControls(false);
		// Exposes this activity to page script as window.android, through which script calls the
		// @JavascriptInterface methods startGame, endGame and shareToFriends.
		mWebView.addJavascriptInterface(this, "android");

		mWebView.setWebChromeClient(new WebChromeClient() {
		});

		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			};

			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The spinner shown during the upload is hidden as soon as the game page starts
				// loading.
				mProgressBar.setVisibility(View.GONE);

			};

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebView.setVisibility(View.VISIBLE);
			};

		});

		ImageView ivShare = (ImageView) findViewById(R.id.iv_share);
		ivShare.setOnClickListener(this);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		ImageView ivReset = (ImageView) findViewById(R.id.iv_reSet);
		ivReset.setOnClickListener(this);

		mTvTime = (TextView) findViewById(R.id.tv_time);

	}

	/**
	 * Path of the recompressed photo, shared by savePic, saveBitmap and the upload callbacks; both
	 * writers point it at the same fixed file, so a later save overwrites an earlier one.
	 */
	private static String thumbSharePath;

	/**
	 * 上传图片到服务器端
	 * 
	 * @param imageLocalPath
	 */
	public void upLoadPicToService(String imageLocalPath) {
		// With no network the method toasts and returns before anything is written to disk.
		if (NetWorkUtils.getNetState(GameZhaoNiMeiActivity.this) == NetWorkUtils.NET_NOT_PREPARE) {// 网络异常

			CommonUtil.toast(getApplicationContext(),
					"网络异常,请检查网络状态");
			return;

		} else {

			// savePic sets thumbSharePath only when decoding and compression succeed; the
			// existence check below catches both that case and a failed write.
			savePic(mLocalImageUrl);
			if (thumbSharePath == null || !new File(thumbSharePath).exists()) {
				CommonUtil.toast(getApplicationContext(), "加载游戏失败");
				return;
			}

			mProgressBar.setVisibility(View.VISIBLE);
			HttpUtils http = new HttpUtils();
			// Turns off the library's response cache for POST, so each upload gets a fresh server
			// reply.
			HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
			RequestParams params = new RequestParams();
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The device id from TelephonyManager is sent as the uuid field alongside the JPEG
			// part.
			params.addBodyParameter("uuid", tm.getDeviceId()); // 手机唯一标识
			params.addBodyParameter("imgFile", new File(thumbSharePath),
					"jpeg");

			http.send(
					HttpRequest.HttpMethod.POST,
					 "https://www.photo-service.example/albumI/nimei/znimei",
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("test", "上传图片success" + responseInfo.result);
							try {
								// The reply must be JSON with a boolean status. When status is
								// false nothing is stored and no page loads; a missing key raises
								// JSONException, which is only logged.
								JSONObject jsObj = new JSONObject(responseInfo.result);
								boolean status = jsObj.getBoolean("status");
								if (status) {
									mImgUrl = jsObj.getString("imgUrl");
									mTitle = jsObj.getString("title");
									mContent = jsObj.getString("content");
									mNimeiUrl = jsObj.getString("nimeiUrl");
									mWapnimeiUrl = jsObj
											.getString("wapnimeiUrl");
									
									Log.i("test", "mNimeiUrl = " + mNimeiUrl);

									// Loading this URL starts the game; onPageStarted hides the
									// spinner and onPageFinished reveals the WebView.
									mWebView.loadUrl(mNimeiUrl);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The temporary JPEG is deleted after any reply, whether or not
							// parsing succeeded; the failure path below does the same.
							File shareFile = new File(thumbSharePath);
							if (shareFile.exists()) {
								shareFile.delete();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("test", "上传图片fail " + msg);
							mProgressBar.setVisibility(View.GONE);
							Toast.makeText(GameZhaoNiMeiActivity.this,
									"加载游戏失败", Toast.LENGTH_SHORT)
									.show();
							
							File shareFile = new File(thumbSharePath);
							if (shareFile.exists()) {
								shareFile.delete();
							}

						}

					});
		}

	}
	
	
	/**
	 * Decodes the photo with BitmapUtil.getimage, shrinks it with BitmapUtil.comp, and writes the
	 * result as JPEG at quality 60 to lingxi_share/share_image.jpeg under external storage,
	 * creating the folder if needed. If either BitmapUtil call returns null, thumbSharePath keeps
	 * its previous value and nothing is written; stream errors are only logged.
	 */
	public void savePic(String filePth){
		
		Bitmap getimage = BitmapUtil.getimage(filePth);
		if(getimage != null){
			Bitmap bm = BitmapUtil.comp(getimage,filePth);
			if (bm != null) {
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				int quality = 60;
				thumbSharePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + "lingxi_share"
						+ File.separator + "share_image.jpeg";
				File thumbFile = new File(thumbSharePath);
				if (!thumbFile.exists()) {
					File parentFile = new File(thumbFile.getParent());
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					try {
						thumbFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				OutputStream stream;
				try {
					stream = new FileOutputStream(thumbSharePath);
					bm.compress(format, quality, stream);
					stream.flush();
					stream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 存储图像
	 * 
	 * @param bitmap
	 */
	public static void saveBitmap(Bitmap bitmap) {
		// Writes to the same share_image.jpeg as savePic, but picks the JPEG quality by output
		// size instead of using a fixed value; a null bitmap leaves thumbSharePath untouched.
		if (bitmap != null) {
			thumbSharePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "lingxi_share"
					+ File.separator + "share_image.jpeg";
			File thumbFile = new File(thumbSharePath);
			if (!thumbFile.exists()) {
				File parentFile = new File(thumbFile.getParent());
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				try {
					thumbFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.i("test", thumbSharePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			// Quality drops by 10 from 100 until the encoding is at most 150 whole KB or quality
			// reaches 0, so the loop runs at most ten times. Example: 400 KB at 100, then 260 KB
			// at 90, then 140 KB at 80 stops at quality 80.
			while (baos.toByteArray().length / 1024 > 150 && options > 0) { // 循环判断如果压缩后图片是否大于150kb,大于继续压缩
				baos.reset(); // 重置baos即让下一次的写入覆盖之前的内容
				options -= 10;// 图片质量每次减少10
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			}
			try {
				FileOutputStream outPutStream = new FileOutputStream(
						thumbSharePath);
				// Only the last encoding left in baos reaches the file.
				outPutStream.write(baos.toByteArray());
				baos.flush();
				outPutStream.flush();
				baos.close();
				outPutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 监听 1发送消息 2更新界面
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread, because the Handler is created while the activity is being
		// constructed. Each what=1 message from the timer task counts as one elapsed second.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				TIMER_INDEX++;
				// Example: on tick 60, TIMER_INDEX reaches 60, wraps to 0 and TIME_SECOND becomes
				// 1, so the label reads 耗时 1:0; tick 61 then shows 1:1.
				if (TIMER_INDEX % 60 == 0) {
					TIMER_INDEX = 0;
					TIME_SECOND++;
				}
				// TIME_SECOND starts at 0, so this branch is also taken on every tick before the
				// first wrap, where it leaves the value at 0.
				if ((TIME_SECOND % 60) == 0) {
					TIME_SECOND = 0;
				}

				mTvTime.setText("耗时 " + TIME_SECOND + ":" + TIMER_INDEX);

				break;

			default:
				break;
			}
		};
	};

	private Timer mTimer;

	private TimerTask mTimerTask;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_share:

			shareToFriends();

			break;
		case R.id.iv_reSet:
			// Asks the page script to run its restart function; the native timer is not touched
			// here.
			mWebView.loadUrl("javascript:restart()");
			break;

		default:
			break;
		}
	}

	/**
	 * 点击开始游戏
	 */
	@JavascriptInterface
	public void startGame() {
		Log.i("test", "startGame");
		// The counters are cleared before the new Timer starts, so the first tick shows 0:1.
		TIME_SECOND = 0;
		TIMER_INDEX = 0;
		startGameTimer();

	}

	/**
	 * 点击结束游戏
	 */
	@JavascriptInterface
	public void endGame() {
		Log.i("test", "endGame");
		// Cancelling the Timer stops its thread, so no further ticks reach mHandler and the label
		// keeps its last value.
		mTimer.cancel();
		mTimerTask.cancel();
	}

	/**
	 * 点击提示分享
	 */
	@JavascriptInterface
	public void shareToFriends() {
		Log.i("test", "shareToFriends");
		// The nested checks open the share sheet only after a successful upload has filled all
		// four fields; otherwise the call does nothing.
		if (!TextUtils.isEmpty(mWapnimeiUrl)) {
			if (!TextUtils.isEmpty(mTitle)) {
				if (!TextUtils.isEmpty(mContent)) {
					if (!TextUtils.isEmpty(mImgUrl)) {

						CommonUtil.showZhaoNiMeiShare(
								GameZhaoNiMeiActivity.this, mWapnimeiUrl,
								mTitle, mContent, mImgUrl);

					}
				}
			}

		}

	}

	public void startGameTimer() {
		// Any previous Timer is cancelled first, so repeated startGame calls never leave two tick
		// streams running.
		if (mTimer != null) {
			mTimer.cancel();
		}
		// This is a daemon Timer, so its thread does not keep the process alive. Its task only
		// posts messages and never touches views directly.
		mTimer = new Timer(true);
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				android.os.Message msg = new android.os.Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};

		// The first tick comes after one second, then one arrives every second.
		mTimer.schedule(mTimerTask, 1000, 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tick thread so that no more messages update the label after the activity is
		// destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

}
