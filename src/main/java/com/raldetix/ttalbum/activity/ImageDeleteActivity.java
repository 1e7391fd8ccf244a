/*
 * Lets the user check photos from a passed-in list and move the checked ones to the recycle bin.
 * onCreate reads the list, the tapped index and the grid scroll position from the launching
 * intent, marks the tapped photo checked and hands the list to ImageDeleteAdapter, which also gets
 * the selected-count label. One click handler serves the select-all toggle, the back button, the
 * delete icon, and the confirm and cancel buttons of the popup that the delete icon opens.
 * Confirming stores each checked photo through Dao, records its path in MainActivity's static path
 * lists and drops it from the list. It then broadcasts a refresh and closes once the list is
 * empty.
 */
package com.raldetix.ttalbum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.ImageDeleteAdapter;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.domain.interactor.InvalidMemImageDataStore;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择删除的图片
 */

public class ImageDeleteActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_select_all, tv_select_num,tv_back_image_delete,tv_empty_my_image_remove;
    private GridView gridview_image_remove;
    private ProgressBar progressbar_image_remove;
    private int windowWidth;
    private ImageDeleteAdapter adapter;
    private ImageView iv_delete_pic;
    private String bucketName = "";
    /**
     * True while the next tap on the select-all button will check every photo. It is false once
     * all are checked, so the next tap clears them, and it is reset to true after a deletion.
     */
    private boolean isAllSelected = true;
    /**
     * Passed to the adapter and shrunk in place by deletion before notifyDataSetChanged is called.
     */
    private List<PhotoModel> localList;
    /**
     * Created anew each time the delete icon opens the confirmation, so the cancel, confirm,
     * background and back-key handlers all dismiss the latest instance.
     */
    private PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_remove);
        initView();
        setOnClickListener();
    }

    private void initView() {
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_select_num = (TextView) findViewById(R.id.tv_select_num);
        tv_back_image_delete = (TextView) findViewById(R.id.tv_back_image_delete);
        tv_empty_my_image_remove = (TextView) findViewById(R.id.tv_empty_my_image_remove);
        gridview_image_remove = (GridView) findViewById(R.id.gridview_image_remove);
        progressbar_image_remove = (ProgressBar) findViewById(R.id.progressbar_image_remove);
        iv_delete_pic = (ImageView) findViewById(R.id.iv_delete_pic);
        // The intent must carry a serializable photo list and, under "index", a position inside
        // it; otherwise the get call below throws.
        localList = (List<PhotoModel>) getIntent().getSerializableExtra("photoList");


        //显示当前点中图片
        int position = getIntent().getIntExtra("index",0);
        //返回GridView刷新后的位置
        int gridViewPosition = getIntent().getIntExtra("gridViewPosition",0);

        localList.get(position).setImagechecked(true);

        if (getIntent().hasExtra("bucketName")) {
            bucketName = getIntent().getStringExtra("bucketName");
        }
        windowWidth = CommonUtil.getWindowWidth(this);
        adapter = new ImageDeleteAdapter(localList, this, windowWidth, tv_select_num);
        gridview_image_remove.setAdapter(adapter);
        // Restores the scroll position the caller passed, so the grid opens where the user was.
        gridview_image_remove.setSelection(gridViewPosition);

    }

    private void setOnClickListener() {
        tv_select_all.setOnClickListener(this);
        tv_back_image_delete.setOnClickListener(this);
        iv_delete_pic.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_all:
                if (isAllSelected) {
                    isAllSelected = false;
                    tv_select_all.setText("全不选");
                    for (PhotoModel model : localList) {
                        model.setImagechecked(true);
                    }
                    // The adapter's count is what gates the delete icon below, so it is set
                    // together with the checked flags.
                    adapter.setNum(localList.size());
                    adapter.notifyDataSetChanged();
                    tv_select_num.setText("已选择" + localList.size() + "张");
                } else {
                    isAllSelected = true;
                    tv_select_all.setText("全选");
                    for (PhotoModel model : localList) {
                        model.setImagechecked(false);
                    }
                    adapter.setNum(0);
                    adapter.notifyDataSetChanged();
                    tv_select_num.setText("已选择0张");
                }
                break;
            case R.id.tv_back_image_delete:
                finish();
                break;
            case R.id.iv_delete_pic:
                // With zero photos selected a tap does nothing, so the popup only opens when there
                // is something to delete.
                if (adapter.getNum()!=0){
                    final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupWindowView = inflater.inflate(R.layout.popupwindow_delete, null);
                    RelativeLayout rl_popwindow_delete = (RelativeLayout) popupWindowView.findViewById(R.id.rl_popwindow_delete);
                    // Tapping the popup's background area dismisses it without deleting anything.
                    rl_popwindow_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    // The view must be focusable in touch mode to receive key events. The listener
                    // closes the popup on back and returns false, so the event is not consumed.
                    popupWindowView.setFocusable(true);
                    popupWindowView.setFocusableInTouchMode(true);
                    popupWindowView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null){
                                popupWindow.dismiss();
                            }
                            return false;
                        }
                    });
                    // The last argument makes the popup focusable so that it takes key input.
                    popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setAnimationStyle(R.style.popupAnimation);
                    TextView confirmButton = (TextView) popupWindowView.findViewById(R.id.confirmButton);
                    // Both popup buttons use this activity as their listener, so their taps come
                    // back to this same switch by view id.
                    confirmButton.setOnClickListener(this);
                    TextView cancleButton = (TextView) popupWindowView.findViewById(R.id.cancleButton);
                    cancleButton.setOnClickListener(this);
                    popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
                }

                break;
            case R.id.cancleButton:
                popupWindow.dismiss();

                break;
            case R.id.confirmButton:
                popupWindow.dismiss ();

                // Back is disabled while deletion runs and is enabled again at the end of this
                // case.
                tv_back_image_delete.setClickable(false);

                // The index advances only when the current photo is kept, because remove shifts
                // the next photo into slot i. Example: with [A checked, B checked, C], A is
                // removed at i=0, B moves to slot 0 and is removed, then C moves to slot 0, is
                // unchecked, and i becomes 1, which ends the loop.
                for (int i = 0; i < localList.size(); ) {
                    if (localList.get(i).isImagechecked()) {

                        //存入回收站
                        Dao dao = new Dao(this);
                        dao.manageRecycleBin(localList.get(i));
                        // For the mixed bucket, each path goes into the MainActivity list that
                        // matches the photo's own bucket name, and any unrecognized name goes to
                        // the catch-all list. A single-bucket screen uses only filePathList.
                        if ("mixedBucketName".equals(bucketName)) {
                            String bucket_name = localList.get(i).getBucketName();
                            if ("Camera".equals(bucket_name)) {
                                MainActivity.filePathCameraList.add(localList.get(i).getFilePath());
                            } else if ("weibo".equals(bucket_name)) {
                                MainActivity.filePathWeiboList.add(localList.get(i).getFilePath());
                            } else if ("WeiXin".equals(bucket_name)) {
                                MainActivity.filePathWeixinList.add(localList.get(i).getFilePath());
                            } else if ("Screenshots".equals(bucket_name)) {
                                MainActivity.filePathScreenShotList.add(localList.get(i).getFilePath());
                            } else {
                                MainActivity.filePathzOtherList.add(localList.get(i).getFilePath());
                            }

                        } else {
                            MainActivity.filePathList.add(localList.get(i).getFilePath());
                        }
                        // Removes the object by equals rather than by index, after its path has
                        // been recorded.
                        localList.remove(localList.get(i));

                    } else {
                        i++;
                    }
                }
                // The list now holds only unchecked photos, so the count and the select-all toggle
                // return to their starting state.
                adapter.setNum(0);
                isAllSelected = true;
                tv_select_all.setText("全选");
                // the photo store keeps the flags in memory too: have it read them again
                new InvalidMemImageDataStore(Schedulers.immediate(), AndroidSchedulers.mainThread(), PhotoDataRepository.getInstance()).execute();
                tv_select_num.setText("已选择0张");
                adapter.notifyDataSetChanged();

                /**
                 * 发送广播通知刷新
                 */
                Intent intent = new Intent("com.raldetix.ttalbum.fragment");

                // One Intent is reused: flag 4 is set once and the bucketName extra is overwritten
                // before each send. One broadcast therefore goes out for each bucket whose
                // MainActivity path list is nonempty.
                if ("mixedBucketName".equals(bucketName)) {

                    intent.putExtra("flag", 4);

                    if (MainActivity.filePathCameraList.size() > 0) {
                        intent.putExtra("bucketName", "Camera");
                        sendBroadcast(intent);
                    }
                    if (MainActivity.filePathWeiboList.size() > 0) {
                        intent.putExtra("bucketName", "weibo");
                        sendBroadcast(intent);
                    }
                    if (MainActivity.filePathWeixinList.size() > 0) {
                        intent.putExtra("bucketName", "WeiXin");
                        sendBroadcast(intent);
                    }
                    if (MainActivity.filePathScreenShotList.size() > 0) {
                        intent.putExtra("bucketName", "Screenshots");
                        sendBroadcast(intent);
                    }
                    if (MainActivity.filePathzOtherList.size()>0){
                        // The catch-all list is announced under the bucket name "other".
                        intent.putExtra("bucketName", "other");
                        sendBroadcast(intent);
                    }
                    // Mixed deletions also raise the static refresh flags of the label search,
                    // label details and collection screens.
                    LabelSearchPicActivity.isUpdateLocalPic = true;
                    LabelDetailsActivity.isUpdateLocalPic = true;
                    MyCollectionActivity.isRefreshCollection = true;

                } else {
                    // A single-bucket screen sends one broadcast with flag 0 for its own bucket.
                    intent.putExtra("bucketName", bucketName);
                    intent.putExtra("flag", 0);
                    sendBroadcast(intent);
                }

                tv_back_image_delete.setClickable(true);
                // Photos left unchecked keep the screen open; it closes only after every photo has
                // been deleted.
                if (localList.size() == 0) {
                    finish();
                }
                break;
        }
    }


}
