/*
 * Shows one recycle-bin image at a size fitted to its proportions and finishes with the user's
 * choice. initView reads the path, position, bucketName and uuid extras, loadImageView decodes the
 * file synchronously and sizes the PhotoView, and onClick handles back, restore, the delete popup
 * and its two buttons. Delete is confirmed in a popup before the server request is sent and the
 * result set.
 */
package com.raldetix.ttalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.zoom_view.PhotoView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one recycle-bin image and returns the user's choice as a result: "position" plus "action",
 * 0 to restore or 1 to delete. The list screen deletes or restores; a delete is told to the server here.
 */
public class MyRecycleDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView back;
    private ImageView iv_restore;
    private ImageView iv_delete;
    private PhotoView photoView;

    private PopupWindow popupWindow;

    private ProgressBar progressBar;

    private String path;
    /**
     * -1 when the extra is missing; it is returned as is, and the list screen then does nothing.
     */
    private int position;
    private String bucketName;
    /**
     * Holds the photo's sign, which the list screen puts under "uuid"; it is sent as photoNo,
     * while the server's uuid field gets the device id.
     */
    private String uuid;

    /**
     * Decoded bitmaps are cached in memory only, at full ARGB_8888 quality.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_details);

        initView();
        setOnClickListener();
        // Runs after initView, which supplies path and photoView.
        loadImageView();
    }

    private void initView(){
        Intent intent = getIntent();

        path = intent.getStringExtra("path");
        // Read once here; path feeds loadImageView and position goes back in either result.
        position = intent.getIntExtra("position",-1);
        bucketName = intent.getStringExtra("bucketName");
        uuid = intent.getStringExtra("uuid");

        photoView = (PhotoView) findViewById(R.id.iv_recycle_details_image);
        back = (ImageView) findViewById(R.id.iv_recycle_details_back);
        iv_restore = (ImageView) findViewById(R.id.iv_restore_image);
        iv_delete = (ImageView) findViewById(R.id.iv_delete_image);

        progressBar = (ProgressBar) findViewById(R.id.progressbar_recycle_image);
    }

    private void setOnClickListener(){
        back.setOnClickListener(this);
        iv_restore.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_recycle_details_back:
                // Finishing without setResult hands the caller RESULT_CANCELED, so nothing is
                // restored or deleted.
                finish();
                break;
            case R.id.iv_delete_image:

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new popup is built on every delete tap.
                View popupWindowView = inflater.inflate(R.layout.popupwindow_delete,null);

                RelativeLayout rl_popwindow_delete = (RelativeLayout) popupWindowView.findViewById(R.id.rl_popwindow_delete);
                rl_popwindow_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                popupWindowView.setFocusable(true);
                popupWindowView.setFocusableInTouchMode(true);
                popupWindowView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        // Dismisses on back but returns false, so the key event is not consumed.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                        return false;
                    }
                });

                //强制获取焦点
                popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                popupWindow.setAnimationStyle(R.style.popupAnimation);
                TextView confirmButton = (TextView) popupWindowView.findViewById(R.id.confirmButton);
                // Confirm and cancel route back to this onClick, to the cancleButton and
                // confirmButton cases.
                confirmButton.setOnClickListener(this);

                TextView cancleButton = (TextView) popupWindowView.findViewById(R.id.cancleButton);
                cancleButton.setOnClickListener(this);
                popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);

                break;

            case R.id.iv_restore_image:
                Intent intent = new Intent();
                intent.putExtra("position",position);
                intent.putExtra("action",0);
                // Restore sends no server request; the list screen passes the image to its
                // presenter.
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.cancleButton:
                popupWindow.dismiss();
                break;
            case R.id.confirmButton:
                popupWindow.dismiss();
                Intent deleteIntent = new Intent();
                deleteIntent.putExtra("position",position);
                deleteIntent.putExtra("action",1);
                // the photo is gone for good: the server forgets it too
                synchronDeletePic(uuid);

                // The list screen then removes the item and passes it to the presenter's
                // deletePhotos.
                setResult(Activity.RESULT_OK,deleteIntent);
                finish();
                break;
        }
    }

    /**
     * Same request as the list screen's: device id as uuid, photo sign as photoNo; success is only
     * logged and failure ignored.
     */
    private void synchronDeletePic(String photoNo) {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid",deviceId);
        params.addBodyParameter("photoNo",photoNo);

        httpUtils.send(HttpRequest.HttpMethod.POST,"https://www.album.example/albumI/photo/deletePhoto",params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.i("ImageLabelAdapter",stringResponseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void loadImageView(){
        // loadImageSync decodes on the calling thread, here the UI thread during onCreate. On a
        // null bitmap nothing is sized or shown and the progress bar stays visible.
        final Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + path, options);
        if (bitmap != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
            int screenWid = CommonUtil.getWindowWidth(this);
            int screenHeight = CommonUtil.getWindowHeight(this);

            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // With a 1080 x 1920 window: a 1000 x 2500 image (taller than twice its width) fills
            // the window; a 1000 x 1500 image gets height 1920 and width 1920 * 1000 / 1500 =
            // 1280, capped to 1080; a 1000 x 1800 image gets width 1066; square and landscape
            // images fill the window.
            if (height > width * 2) {
                layoutParams.height = screenHeight;
                layoutParams.width = screenWid;
            } else if (height > width) {
                layoutParams.height = screenHeight;

                // Width scaled to keep the aspect ratio at full screen height, computed in int
                // with the multiply first so the division does not truncate to zero.
                int paramsWidth = screenHeight * width / height;
                if (paramsWidth > screenWid){
                    layoutParams.width = screenWid;
                }else{
                    layoutParams.width = paramsWidth;
                }
            } else {
                layoutParams.width = screenWid;
                layoutParams.height = screenHeight;
            }

            progressBar.setVisibility(View.GONE);
            photoView.setLayoutParams(layoutParams);
            photoView.setImageBitmap(bitmap);
        }
    }
}
