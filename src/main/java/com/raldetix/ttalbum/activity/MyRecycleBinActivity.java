/*
 * Shows the recycle bin as a grid and lets the user open, restore, delete or clear its images.
 * updateImages takes a loaded list, drops photos 30 or more days old while purging them from the
 * Dao, MediaStore and server on a background thread, and shows the rest. mImageList is the
 * activity's list and the adapter keeps its own copy, so each change is followed by setImages.
 * Taps open MyRecycleDetailsActivity with request code 111, whose result restores or deletes one
 * item by position.
 */
package com.raldetix.ttalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.bumptech.glide.Glide;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.model.mapper.PhotoModelDataMapper;
import com.raldetix.ttalbum.presenter.RecycleBinActivityPresenter;
import com.raldetix.ttalbum.util.CommonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyRecycleBinActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back_my_recycle_bin)
    ImageView iv_back_my_recycle_bin;

    @Bind(R.id.tv_clear_all)
    TextView tv_clear_all;

    @Bind(R.id.tv_empty_my_recycle_bin)
    TextView tv_empty;

    @Bind(R.id.gridview_my_recycle_bin)
    GridView gridView;

    @Bind(R.id.progressbar_my_recycle_bin)
    ProgressBar progressbar;

    private View popupWindowView;
    /**
     * Confirmation popup for clear-all, rebuilt on every tap and dismissed in onDestroy if one was
     * ever made.
     */
    private PopupWindow popupWindow;
    private TextView deleteTitle;

    private TextView confirmButton;
    private TextView cancleButton;
    private int screenWid;

    private RecycleBinAdapter gvAdapter;
    /**
     * Created with this at field initialisation, so the presenter exists before onCreate and its
     * loadImages call.
     */
    private RecycleBinActivityPresenter presenter = new RecycleBinActivityPresenter(this);
    /**
     * Grid positions index this list, because the adapter is always given a copy of it; it is
     * replaced by updateImages and shrunk in place elsewhere.
     */
    private List<Image> mImageList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);

        // Must precede initView, which dereferences gridView, tv_empty and progressbar.
        ButterKnife.bind(this);

        initView();
        setOnClickListener();

        // The progress bar made visible in initView stays until updateImages hides it.
        presenter.loadImages();
    }

    @Override
    protected void onResume() {
        super.onResume();

        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        presenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.destory();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void initView() {
        screenWid = CommonUtil.getWindowWidth(this);
        gvAdapter = new RecycleBinAdapter(screenWid);
        gridView.setAdapter(gvAdapter);

        tv_empty.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
    }

    private void setOnClickListener() {
        iv_back_my_recycle_bin.setOnClickListener(this);
        tv_clear_all.setOnClickListener(this);
    }

    @OnItemClick(R.id.gridview_my_recycle_bin)
    void onGvItemClicked(int position) {
        // Positions come from the same list the adapter was filled from, so the modulo leaves an
        // in-range index unchanged, e.g. 3 % 10 = 3.
        Image image = mImageList.get(position % mImageList.size());

        Intent intent = new Intent(this, MyRecycleDetailsActivity.class);
        intent.putExtra("path", image.getFilePath());
        intent.putExtra("uuid", image.getSign());
        intent.putExtra("bucketName", image.getBucketName());
        // Sent so the result can name which item to restore or delete; onActivityResult reads it
        // back under the same key.
        intent.putExtra("position", position);
        startActivityForResult(intent, 111);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_my_recycle_bin:
                finish();
                break;
            case R.id.tv_clear_all:
                if (mImageList.isEmpty()) {
                    return;
                }
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                popupWindowView = inflater.inflate(R.layout.popupwindow_delete, null);

                RelativeLayout rl_popwindow_delete = (RelativeLayout) popupWindowView.findViewById(R.id.rl_popwindow_delete);
                rl_popwindow_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                popupWindowView.setFocusable(true);
                popupWindowView.setFocusableInTouchMode(true);
                // Dismisses on the back key but returns false, so the event is not consumed.
                popupWindowView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        return false;
                    }
                });
                // The focusable flag lets the popup take key events, which the back-key listener
                // above depends on.
                popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setAnimationStyle(R.style.popupAnimation);
                deleteTitle = (TextView) popupWindowView.findViewById(R.id.tv_delete_content);
                deleteTitle.setText("清空回收站所有图片吗？");

                confirmButton = (TextView) popupWindowView.findViewById(R.id.confirmButton);
                // Both buttons route back to this onClick, handled by the cancleButton and
                // confirmButton cases.
                confirmButton.setOnClickListener(this);

                cancleButton = (TextView) popupWindowView.findViewById(R.id.cancleButton);
                cancleButton.setOnClickListener(this);
                popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
                break;
            case R.id.cancleButton:
                popupWindow.dismiss();
                break;
            case R.id.confirmButton:
                popupWindow.dismiss();
                if (mImageList == null || mImageList.size() <= 0) {
                    return;
                }
                // The presenter gets a copy because mImageList is cleared two lines later; handing
                // over mImageList itself would give it a list emptied by that clear.
                List<Image> imageList = new ArrayList<>();
                imageList.addAll(mImageList);
                presenter.deletePhotos(imageList);

                mImageList.clear();
                gvAdapter.setImages(mImageList);

                checkEmpty();

                break;
        }
    }

    /**
     * Called after the list changes in onClick, updateImages and onActivityResult;
     * deleteImagesDone does not call it.
     */
    public void checkEmpty() {
        if (mImageList.isEmpty()) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the photos still within their 30 days; checkPhotoInvalidation purges the others.
     */
    public void updateImages(List<Image> imageList) {
        // The Image list goes to PhotoModel for the expiry filter and back to Image, and the
        // result replaces mImageList instead of merging with it.
        mImageList = PhotoModelDataMapper.transferImageListDown(checkPhotoInvalidation(PhotoModelDataMapper.transferImageList(imageList)));
        gvAdapter.setImages(mImageList);
        progressbar.setVisibility(View.GONE);
        checkEmpty();
    }

    /**
     * Removes the given images by equality; ones already gone from the list, as after clear-all,
     * are not found and change nothing.
     */
    public void deleteImagesDone(List<Image> imageList) {
        mImageList.removeAll(imageList);
        gvAdapter.setImages(mImageList);
    }

    /**
     * Holds its own list, refilled wholesale by setImages, so later edits to the caller's list
     * show only after the next setImages call.
     */
    public class RecycleBinAdapter extends BaseAdapter {
        private ArrayList<Image> mImageList = new ArrayList<Image>();
        private int screenWid;
        private long currentTime;

        public RecycleBinAdapter(int screenWid) {
            this.screenWid = screenWid;
            // Fixed at construction: remaining days are counted from when the adapter was made,
            // not from when a cell is drawn.
            currentTime = System.currentTimeMillis();

        }

        public void setImages(List<Image> imageList) {
            mImageList.clear();
            mImageList.addAll(imageList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_recyclebin, null);
                ViewHolder vh = new ViewHolder(view);
                view.setTag(vh);

                // Sizing runs only for newly inflated cells; recycled ones keep it. With a 1080 px
                // wide window each thumbnail is (1080 - 40) / 4 = 260 px square, with 5 px side
                // and bottom margins.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.iv.getLayoutParams();
                lp.width = (screenWid - 40) / 4;
                lp.height = (screenWid - 40) / 4;
                lp.leftMargin = 5;
                lp.rightMargin = 5;
                lp.bottomMargin = 5;
                vh.iv.setLayoutParams(lp);
            }

            ViewHolder vh = (ViewHolder) view.getTag();
            Image image = mImageList.get(i % mImageList.size());

            // Whole days since the image entered the bin, truncated: 2.9 days gives 2 and the
            // label reads 28天.
            int day = (int) ((currentTime - image.getIntoRecycleBinTime()) / 24 / 60 / 60 / 1000);
            vh.tv_remain_time.setText((30 - day) + "天");

            // Glide.with(activity) ties the load to the activity's lifecycle; the bitmap is read
            // from the local file path.
            Glide.with(MyRecycleBinActivity.this).load(image.getFilePath()).asBitmap().animate(R.anim.glide_cross_fade).into(vh.iv);
            return view;
        }

        /**
         * Created once per inflated cell and stored as the view's tag, so recycled cells reuse
         * their bound fields.
         */
        public class ViewHolder {
            @Bind(R.id.iv_grid_delete_photo)
            ImageView iv;

            @Bind(R.id.tv_remain_time)
            TextView tv_remain_time;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Collects photos moved to the bin 30 or more whole days ago into the tempList field, removes
     * them from the passed list, which is changed in place and returned, and starts a thread that
     * deletes them from the Dao, MediaStore and server.
     */
    private List<PhotoModel> checkPhotoInvalidation(List<PhotoModel> photoModels) {
        //通过算法过滤掉超期的照片
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < photoModels.size(); i++) {
            // Same truncating day count as the adapter: 30.0 days gives 30 and expires, 29.9 gives
            // 29 and stays.
            int timedifference = (int) ((currentTime - photoModels.get(i).getIntoRecycleBinTime()) / 24 / 3600 / 1000);
            if (timedifference >= 30) {
                // tempList is a field, so the thread started below reads this same list.
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                tempList.add(photoModels.get(i));
            }
        }
        if (tempList != null) {
            photoModels.removeAll(tempList);
            //删除超期的数据
            new Thread() {
                @Override
                public void run() {
                    //连同数据库里面的也删除
                    Dao dao = new Dao(MyRecycleBinActivity.this);
                    // Order on the thread: Dao rows, then MediaStore rows by file path, then one
                    // server request for all signs.
                    dao.delete(tempList);

                    for (int i = 0; i < tempList.size(); i++) {
                        String[] args = {tempList.get(i).getFilePath()};
                        // Only the row whose path is this one.
                        getContentResolver().delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.ImageColumns.DATA + " = ?", args);
                    }
                    //但还得同步到服务端进行删除才可以
                    synchronDeletePic(parserSyscAllDeletePicSign(tempList));
                    tempList.clear();
                    tempList = null;
                }
            }.start();
        }
        // Shows the empty text when every photo expired; updateImages runs checkEmpty afterwards
        // too.
        if (photoModels.size() == 0)
            tv_empty.setVisibility(View.VISIBLE);
        return photoModels;
    }

    /**
     * Null until expired photos are found, and set back to null once the purge thread has finished
     * with them.
     */
    List<PhotoModel> tempList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The details screen's back button finishes without setting a result, which arrives as
        // RESULT_CANCELED and changes nothing here.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            // 0 restores and 1 deletes through the presenter; any other action with a valid
            // position still removes the item from the grid.
            int action = data.getIntExtra("action", -1);

            if (position != -1) {
                Image image = mImageList.get(position);

                if (action == 0) {
                    presenter.restoreImage(image);
                } else if (action == 1) {
                    List<Image> imageList = new ArrayList<>();
                    imageList.add(image);
                    presenter.deletePhotos(imageList);
                }

                mImageList.remove(position);
                gvAdapter.setImages(mImageList);

                checkEmpty();
            }

        }
    }

    /**
     * Joins the photos' signs with commas and no trailing comma: signs s1, s2, s3 give "s1,s2,s3".
     */
    private String parserSyscAllDeletePicSign(List<PhotoModel> photoModels) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < photoModels.size(); i++) {
            if (i != photoModels.size() - 1)
                stringBuffer = stringBuffer.append(photoModels.get(i).getSign() + ",");
            else
                stringBuffer = stringBuffer.append(photoModels.get(i).getSign());
        }
        return stringBuffer.toString();
    }

    /**
     * Posts the device id as uuid and the comma-joined signs as photoNo; a success response is
     * only logged and a failure is ignored.
     */
    private void synchronDeletePic(String photoNo) {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission.
        String deviceId = tm.getDeviceId();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", deviceId);
        params.addBodyParameter("photoNo", photoNo);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.album.example/albumI/photo/deletePhoto", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.i("ImageLabelAdapter", stringResponseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
