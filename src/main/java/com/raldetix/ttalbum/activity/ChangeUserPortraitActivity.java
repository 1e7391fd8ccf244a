/*
 * Loads the picture named by "imageUri" at a reduced size and shows it. On confirm it cuts a
 * centred square, scales it down to at most PORTRAIT_SIZE, writes it as a JPEG in the app's files
 * directory and uploads it as "headImg". Only when the server answers 200 does the new file
 * replace the previous local copy in the preferences. In that case the old file is deleted,
 * "headImgUrl" takes the server's value, and Urls.isChangedPortrait is set. Otherwise the new file
 * is deleted. isUploading allows one upload at a time.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 修改头像: shows the picture of the extra "imageUri" (file:// from the camera, content:// from
 * the gallery); on confirm saves a square copy, uploads it, keeps the "localHeadImgUrl" and
 * "headImgUrl" preferences, sets Urls.isChangedPortrait and returns RESULT_OK with "imagePath".
 */
public class ChangeUserPortraitActivity extends BaseActivity implements View.OnClickListener {

    /** The side of the saved portrait, in pixels at most. */
    private static final int PORTRAIT_SIZE = 300;

    /**
     * The decoded, sampled picture that saveSquare cuts from; it stays null only when onCreate has
     * already finished the screen.
     */
    private Bitmap picture;
    private boolean isUploading = false;// 防止重复点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_portrait);
        ImageView back = (ImageView) findViewById(R.id.iv_back_change_portrait);
        ImageView iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
        TextView confirm = (TextView) findViewById(R.id.tv_confirm_portrait);
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // A picture that cannot be opened or decoded comes back as null, and the screen closes
        // with a toast instead of showing an empty view.
        picture = decode(Uri.parse(getIntent().getStringExtra("imageUri")));
        if (picture == null) {
            CommonUtil.toast(getApplicationContext(), "无法读取这张图片");
            finish();
            return;
        }
        iv_portrait.setImageBitmap(picture);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_change_portrait:
                finish();
                break;
            case R.id.tv_confirm_portrait:
                if (!isUploading) {
                    isUploading = true;
                    // The flag is set before the file is written, so a slow save cannot start a
                    // second upload.
                    try {
                        upload(saveSquare());
                    } catch (IOException e) {
                        // saveSquare failed, so no request was sent and no callback will clear the
                        // flag; it is cleared here.
                        isUploading = false;
                        CommonUtil.toast(getApplicationContext(), "头像保存失败");
                    }
                }
                break;
        }
    }

    /** The picture, sampled down so that its short side stays above PORTRAIT_SIZE; null if it cannot be read. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, without allocating pixels; the stream is then
            // spent, so the second pass opens a new one.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int shortSide = Math.min(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving would still leave the short side at
            // least PORTRAIT_SIZE. For a short side of 1200 it goes 1 → 2 (600 ≥ 300) → 4 (300 ≥
            // 300), then stops (150 < 300), which gives 300. A short side of 500 keeps 1, since
            // 250 < 300.
            while (shortSide / (options.inSampleSize * 2) >= PORTRAIT_SIZE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Saves the centre square of the picture, at most PORTRAIT_SIZE wide, as a JPEG file. */
    private File saveSquare() throws IOException {
        int side = Math.min(picture.getWidth(), picture.getHeight());
        // Takes the middle square: for 800×600, side is 600 and the offset is (100, 0).
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        if (side > PORTRAIT_SIZE) {
            // Only larger squares are scaled, so a square under 300 keeps its size and is not
            // enlarged.
            square = Bitmap.createScaledBitmap(square, PORTRAIT_SIZE, PORTRAIT_SIZE, true);
        }
        // A new name each time, so that the image loader's caches do not show the old portrait.
        File file = new File(getFilesDir(), "portrait_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the try block closes the stream even when compress throws.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    // 上传头像
    private void upload(final File file) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());
        params.addBodyParameter("account", CommonUtil.getSP(this).getString("account", ""));
        // Sent as a multipart file part with the JPEG content type.
        params.addBodyParameter("headImg", file, "image/jpeg");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls.CHANGE_PORTRAIT, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isUploading = false;
                try {
                    JSONObject answer = new JSONObject(responseInfo.result);
                    if (answer.getInt("code") == 200) {
                        // The copy saved last time is no longer used.
                        String old = CommonUtil.getSP(ChangeUserPortraitActivity.this).getString("localHeadImgUrl", "");
                        if (old.startsWith("file://")) {
                            new File(old.substring("file://".length())).delete();
                        }
                        // Both keys go in one commit, so the local copy and the server URL are
                        // written together.
                        CommonUtil.getSP(ChangeUserPortraitActivity.this).edit()
                                .putString("localHeadImgUrl", "file://" + file.getPath())
                                .putString("headImgUrl", answer.getString("headImgUrl"))
                                .commit();
                        Urls.isChangedPortrait = true;
                        setResult(RESULT_OK, new Intent().putExtra("imagePath", file.getPath()));
                        finish();
                    } else {
                        // The server refused the portrait, so the new file is removed and the
                        // previous copy stays in use.
                        file.delete();
                        CommonUtil.toast(getApplicationContext(), answer.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isUploading = false;
                // The upload did not reach the server, so the file just written is removed.
                file.delete();
                CommonUtil.toastConnFailure(getApplicationContext());
            }
        });
    }
}
