/*
 * Shows the signed-in user's profile from shared preferences (avatar, possibly masked nickname,
 * account and points) and routes taps to editing screens. For the avatar, a popup offers camera or
 * gallery. onActivityResult then hands the captured or picked Uri to ChangeUserPortraitActivity,
 * and the file path it returns is displayed. Nickname edits come back under request code 1101 and
 * update both the view and the name field. Logout goes through a confirmation dialog and a POST
 * with the device ID and stored account; when the server reports success, login preferences are
 * cleared, RESULT_OK is set and the screen finishes.
 */
package com.raldetix.ttalbum.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.CustomCircleImageView;
import com.raldetix.ttalbum.util.NetWorkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	// 声明变量
	private ImageView iv_back;
	/**
	 * Tapping the avatar opens the photo-source popup, and the image returned by the clipping
	 * screen is drawn here.
	 */
	private CustomCircleImageView headCircleView;
	private TextView tv_nickname, tv_account_name, tv_score_person, tv_exit_account;
	private LinearLayout ll_person_account, ll_score_person, ll_change_nickname, ll_setting_password;

	// popupWindow变量
	private PopupWindow popupWindow;

	private int windowWidth;// 屏幕宽度
	/**
	 * Raw nickname from preferences or from the nickname editor. It is passed unmasked to
	 * ChangeNickNameActivity, while the view may show a masked form.
	 */
	private String name;

	// 显示图片配置
	private DisplayImageOptions options = new DisplayImageOptions.Builder()// 显示图片的配置
			.cacheInMemory(true)// 是否缓存到内存
			.cacheOnDisk(false)// 是否缓存到硬盘
			.bitmapConfig(Bitmap.Config.RGB_565)// bitmap编码格式
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 图片缩放方式
			.showImageForEmptyUri(R.drawable.default_login_head)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_login_head)// 设置图片加载/解码过程中错误时候显示的图片
			.showImageOnLoading(R.drawable.default_login_head)// 设置图片下载期间显示的图片
			.build();// 构建完成

	// 拍照功能需要
	public static final int REQ_CODE_CAMERA = 203;// 相机请求码
	public static final int REQ_CODE_GALLERY = 201;// 图库请求码
	public static final int REQ_CODE_PHOTO_CROP = 114;// 图像剪切请求码
	/**
	 * Public DCIM/Camera folder, where the camera branch creates a timestamped file before
	 * launching the capture intent.
	 */
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";// 图片保存在手机上的路径
	/**
	 * Uri of the file handed to the camera. onActivityResult reads it again because the image is
	 * written to this file, not returned in the result Intent.
	 */
	Uri mCameraImageUri;

	public static final int REQ_CODE_NETWORK_PIC = 330;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		initView();
		setOnClickListener();
	}

	// 初始化控件
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back_personal_center);
		headCircleView = (CustomCircleImageView) findViewById(R.id.head_person_center);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_account_name = (TextView) findViewById(R.id.tv_account_name);
		tv_score_person = (TextView) findViewById(R.id.tv_score_person);
		tv_exit_account = (TextView) findViewById(R.id.tv_exit_account);
		ll_person_account = (LinearLayout) findViewById(R.id.ll_person_account);
		ll_change_nickname = (LinearLayout) findViewById(R.id.ll_change_nickname);
		ll_setting_password = (LinearLayout) findViewById(R.id.ll_setting_password);
		ll_score_person = (LinearLayout) findViewById(R.id.ll_score_person);
		// Used to size the logout dialog to two thirds of the window width.
		windowWidth = CommonUtil.getWindowWidth(this);

		SharedPreferences sp = CommonUtil.getSP(this);
		// A missing key defaults to false, so the logout button stays hidden unless the flag has
		// been set to true.
		boolean isShowExitLogin = sp.getBoolean("isShowExitLogin", false);
		// 判断是否要显示退出登录按钮
		if (!isShowExitLogin)
			tv_exit_account.setVisibility(View.GONE);
		else
			tv_exit_account.setVisibility(View.VISIBLE);

		// 显示用户头像
		String personHeadPicUrl = sp.getString("headImgUrl", "");
		// A local avatar path takes priority. If it fails to load, the listener falls back to the
		// remote URL and then the bundled default, the same order used when no local path is
		// stored.
		String localHeadImgUrl = sp.getString("localHeadImgUrl", "");
		if (!TextUtils.isEmpty(localHeadImgUrl)) {
			ImageLoader.getInstance().displayImage(localHeadImgUrl, headCircleView, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// personHeadPicUrl is effectively final, which lets this anonymous listener
					// read it.
					if (!TextUtils.isEmpty(personHeadPicUrl))
						ImageLoader.getInstance().displayImage(personHeadPicUrl, headCircleView, options);
					else
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_login_head, headCircleView);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		} else if (!TextUtils.isEmpty(personHeadPicUrl))
			ImageLoader.getInstance().displayImage(personHeadPicUrl, headCircleView, options);
		else
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_login_head, headCircleView);

		// 显示昵称
		name = sp.getString("userName", "");// 获取名字
		if (TextUtils.isEmpty(name)) {
			tv_nickname.setText("");
		} else {
			// 判断是否为手机号码，手机号码只显示前三位和后三位。
			if (CommonUtil.isMobileNum(name)) {
				// When isMobileNum accepts the name, it keeps the first three characters and
				// everything from index 8. An 11-character value abcdefghijk is shown as
				// abc*****ijk.
				String firstString = name.substring(0, 3);
				String lastString = name.substring(8);
				tv_nickname.setText(firstString + "*****" + lastString);
			} else {
				tv_nickname.setText(name);
			}
		}

		// 显示账号
		String account = sp.getString("account", "");
		if (TextUtils.isEmpty(account))
			tv_account_name.setText("暂无");
		else
			tv_account_name.setText(account);

		// 显示积分
		tv_score_person.setText(sp.getInt("record", 0) + "分");
	}

	// 绑定点击事件
	private void setOnClickListener() {
		iv_back.setOnClickListener(this);
		headCircleView.setOnClickListener(this);
		ll_person_account.setOnClickListener(this);
		ll_change_nickname.setOnClickListener(this);
		ll_setting_password.setOnClickListener(this);
		ll_score_person.setOnClickListener(this);
		tv_exit_account.setOnClickListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_personal_center:
			finish();
			break;

		case R.id.head_person_center:// 头像点击显示选择图片来源popupWindow
			selectionPopupWindow();
			break;

		case R.id.ll_change_nickname:// 点击跳转更改昵称界面
			Intent intent = new Intent(this, ChangeNickNameActivity.class);
			intent.putExtra("nickname", name);
			// Request code 1101 matches the nickname branch in onActivityResult, which reads the
			// edited name from the "nickname" extra.
			startActivityForResult(intent, 1101);
			break;

		case R.id.ll_setting_password:// 点击跳转到设置密码界面
			Intent intent1 = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent1);
			break;

		case R.id.tv_exit_account:
			// A 1080-pixel-wide window gives a 720-pixel dialog. A new dialog is built on each
			// tap.
			showSignDialog(this, windowWidth * 2 / 3).show();
			break;
		default:
			break;
		}
	}

	// 显示图片来源popupWindow
	private void selectionPopupWindow() {

		// The popup view and popupWindow are recreated on every avatar tap, so the dismiss calls
		// in these listeners act on the current popup.
		View popupWindowView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_photo, null);
		RelativeLayout rl_popwindow_photo = (RelativeLayout) popupWindowView.findViewById(R.id.rl_popwindow_photo);

		// 点击rl_popwindow_photo时关闭popupWindow
		rl_popwindow_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		// The content view must be focusable in touch mode to receive key events. The listener
		// returns false, so the back key still goes on to normal handling after the dismiss.
		popupWindowView.setFocusable(true);
		popupWindowView.setFocusableInTouchMode(true);
		popupWindowView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		// The final true makes the popup focusable, which lets its content view receive the
		// back-key event.
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popupAnimation);

		// 选择拍照TextView点击事件
		TextView tv_take_photo = (TextView) popupWindowView.findViewById(R.id.tv_take_photo);
		tv_take_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String status = Environment.getExternalStorageState();// 这个方法是获得手机内存卡是否存在，如果不存在就不执行里面语句的内容。
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					// The name follows the yyyyMMdd-HHmmss pattern, and an existing file with that
					// name is reused. Otherwise an empty file is created first, with an
					// IOException only logged.
					File imageFile = new File(IMAGE_SAVE, new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".jpg");
					if (!imageFile.exists()) {
						File imageFileParent = imageFile.getParentFile();
						if (!imageFileParent.exists()) {
							imageFileParent.mkdirs();
						}
						try {
							imageFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The camera branch leaves the popup open; onActivityResult dismisses it when
					// the camera returns.
					mCameraImageUri = Uri.fromFile(imageFile);// 把文件地址转化为URI格式
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
					startActivityForResult(intent, REQ_CODE_CAMERA);
				} else {
					CommonUtil.toast(getApplicationContext(), "请检查是否有安置手机内存卡");
				}
			}
		});

		// 选择相册TextView点击事件
		TextView tv_album = (TextView) popupWindowView.findViewById(R.id.tv_album);
		tv_album.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup closes before the chooser starts, and the pick comes back under
				// REQ_CODE_GALLERY.
				popupWindow.dismiss();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
			}
		});

		// 关闭popupWindow
		TextView tv_close_pop = (TextView) popupWindowView.findViewById(R.id.tv_close_pop);
		tv_close_pop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.showAtLocation(tv_close_pop, Gravity.CENTER, 0, 0);// 把popupwindow显示在中间
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_GALLERY:// 相册
			// resultCode is not checked here; a result with no Intent or no Uri is simply skipped.
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					Jump2ImageClipping(uri);
				}
			}
			break;

		case REQ_CODE_CAMERA:// 相机
			if (popupWindow != null)
				popupWindow.dismiss();
			// RESULT_OK is required because the pre-created file exists even when the user cancels
			// the camera.
			if (mCameraImageUri != null && resultCode == RESULT_OK) {
				Jump2ImageClipping(mCameraImageUri);
			}
			break;

		case 1101:// 修改昵称
			if (data != null) {
				String nickname = data.getStringExtra("nickname");
				name = nickname;
				// Uses the same masking as initView and updates name, so a further edit starts
				// from the new value.
				if (CommonUtil.isMobileNum(nickname)) {
					String firstString = nickname.substring(0, 3);
					String lastString = nickname.substring(8);
					tv_nickname.setText(firstString + "*****" + lastString);
				} else {
					tv_nickname.setText(nickname);
				}
			}
			break;

		case 1102:// 图片修改返回的头像
			if (data != null) {
				String imagePath = data.getStringExtra("imagePath");
				ImageLoader.getInstance().displayImage("file://" + imagePath, headCircleView);
			}
			break;

		default:
			break;
		}

	}

	// 跳转到图片剪辑页面
	private void Jump2ImageClipping(Uri uri) {
		Intent intent = new Intent(this, ChangeUserPortraitActivity.class);
		// The Uri travels as a string extra, and the result comes back under 1102.
		intent.putExtra("imageUri", uri.toString());
		startActivityForResult(intent, 1102);
	}

	// 登出次方法，请求服务器
	private void exitLogin() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String phoneNumber = CommonUtil.getSP(PersonalCenterActivity.this).getString("account", "");// 获得手机号

		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		// The account is the stored "account" value, or empty when none is stored.
		requestParams.addBodyParameter("uuid", tm.getDeviceId());
		requestParams.addBodyParameter("mobile", phoneNumber);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.album-host.example/albumI/member/mobileLogout", requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resultString = responseInfo.result;// 获得JSON串
				Log.i("no", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(resultString);
					// getBoolean throws JSONException when "success" is absent. In that case, as
					// with a false flag, the user stays logged in and the screen stays open.
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						SharedPreferences sp = CommonUtil.getSP(PersonalCenterActivity.this);
						SharedPreferences.Editor editor = sp.edit();
						// Resets the login flags and both avatar sources and sets userName to the
						// literal 登录. The stored account and points are left as they are.
						editor.putBoolean("isLogin", false);
						editor.putBoolean("isShowExitLogin", false);
						editor.putString("headImgUrl", "");
						editor.putString("localHeadImgUrl", "");
						editor.putString("userName", "登录");
						editor.commit();
						// RESULT_OK tells a caller that started this screen for a result that
						// logout happened.
						setResult(RESULT_OK);
						finish();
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

	// 确认是否要退出登录
	public Dialog showSignDialog(Context context, int dialogWidth) {

		final Dialog dialog = new Dialog(context, R.style.showDialog_gray_bg);
		// With outside touches disabled, only the two buttons close the dialog (plus any default
		// back-key cancel).
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.show_exit_dialog, null);

		// 取消
		TextView cancel = (TextView) view.findViewById(R.id.exit_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 退出
		TextView confirm = (TextView) view.findViewById(R.id.exit_dialog_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check runs before exitLogin, so with no connection only a toast
				// appears and no request is sent.
				dialog.dismiss();
				if (!NetWorkUtils.isNetworkAvailable(PersonalCenterActivity.this))
					CommonUtil.toast(getApplicationContext(), "退出失败，请检查您的网络");
				else
					exitLogin();
			}
		});

		dialog.setContentView(view);
		// Width is set through the window attributes after setContentView; the height keeps the
		// window's default.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		dialog.getWindow().setAttributes(lp);

		return dialog;
	}
}
