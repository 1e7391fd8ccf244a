/*
 * Shows a pageable set of local photos passed in by the launching Intent, with a label panel, a
 * counter and popup actions for the visible photo. initLocal turns each PhotoModel into an
 * ImageFragment page and records the start page in currentIndex, which indexes localList and
 * fragments together for most later actions. Each page change reloads the photo's stored labels
 * from the Dao, and parserCustomLabel turns the stored date, address, custom and network strings
 * into LabelBean rows for the grid. onClick is a single dispatcher for the toolbar, the shared
 * popupWindow (delete, more, details) and the relaxation popup; from there it collects, deletes,
 * shares, edits or opens game screens for the current photo. Server work goes through the
 * presenter, which reports back through doneMiChuan, or through direct HttpUtils POST calls.
 */
package com.raldetix.ttalbum.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.custom.vg.list.CustomListView;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.IFPagerAdapter;
import com.raldetix.ttalbum.adapter.ImageLabelAdapter;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.entity.MiChuanEntity;
import com.raldetix.ttalbum.domain.interactor.InvalidMemImageDataStore;
import com.raldetix.ttalbum.fragment.ImageFragment;
import com.raldetix.ttalbum.jigsaw.JigsawActivity;
import com.raldetix.ttalbum.model.DatePhotos;
import com.raldetix.ttalbum.model.LabelBean;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.model.mapper.PhotoModelDataMapper;
import com.raldetix.ttalbum.presenter.ImageDetailActivityPresenter;
import com.raldetix.ttalbum.util.BitmapUtil;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.NetWorkUtils;
import com.raldetix.ttalbum.util.Urls;
import com.raldetix.ttalbum.zoom_view.ViewPagerFixed;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public static boolean isCouldLoading = true;

    /**
     * Holds the label cells; loadLabel and parserCustomLabel replace its adapter each time the
     * labels of a photo are shown.
     */
    @Bind(R.id.gridview_img_detail)
    CustomListView gridView;


    /**
     * One ImageFragment per entry of localList, in the same order; deletePhotoAlbum removes from
     * both lists at the same index, so they have to stay aligned for the pager to show the right
     * photo.
     */
    private List<Fragment> fragments;
    /**
     * Pager adapter over fragments; rebuilt by every initLocal call, and deletePhotoAlbum does
     * nothing while it is still null.
     */
    private IFPagerAdapter adapter;

    @Bind(R.id.vp_image)
    ViewPagerFixed viewPager;
    /**
     * Pixel size of the last file whose bounds were decoded in initLocal; a photo with an empty
     * path reuses the previous photo's values, or 0 for the first photo.
     */
    private int height;
    private int width;
    /**
     * Screen width in x and height in y, passed to every page fragment and used as the width of
     * each ImageLabelAdapter.
     */
    private Point screenSize;
    @Bind(R.id.iv_add_more)
    ImageView iv_add_more;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_relaxation)
    ImageView iv_relaxation;
    @Bind(R.id.iv_share)
    ImageView iv_share;
    @Bind(R.id.iv_delete_image)
    ImageView iv_delete;
    @Bind(R.id.tv_count)
    TextView tv_count;
    private Intent intent;
    /**
     * The photos being viewed, in page order. Filled by initLocal from one of three Intent extras;
     * currentIndex is an index into it.
     */
    private List<PhotoModel> localList;
    /**
     * Static so that the static onImageClick can toggle the top and bottom bars without an
     * instance; set in initViews.
     */
    static LinearLayout ll_top;
    static LinearLayout ll_bottom;

    @Bind(R.id.ll_recognition_name)
    LinearLayout ll_recognition_name;
    private ImageLabelAdapter imageLabelAdapter;
    /**
     * Index of the visible page; starts from the Intent's "index" extra and is updated in
     * onPageSelected and in some deletion cases.
     */
    private int currentIndex = 0 ;
    /**
     * Read and flipped by parserCustomLabel: true shows ll_recognition_name and sets false, false
     * hides it and sets true. A page change and some deletions set it true before reloading
     * labels, so a newly selected photo opens with the panel shown.
     */
    private boolean isLabelVisiable = true;
    private	List<String> imageUrlList;
    private HttpUtils httpUtils;
    @Bind(R.id.progressbar_image_detail)
    ProgressBar progressbar_image_detail;

    /**
     *　迷传提示语
     */
    @Bind(R.id.michuan_guide)
    RelativeLayout michuanGuide;

    @Bind(R.id.image_label_guide)
    RelativeLayout image_label_guide;

    @Bind(R.id.iv_michuan)
    ImageView mIvMichuan;

	ProgressDialog pDialog;

    /**
     * The grouped photo list read from the "timephotoList" extra; initLocal flattens it into
     * localList.
     */
    List<DatePhotos> datePhotos;

    /**
     * Built with this activity as its argument and released in onDestroy; michuan and dusbinImage
     * are handed to it from this screen.
     */
    private ImageDetailActivityPresenter presenter = new ImageDetailActivityPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before initViews, which reads the bound fields, and initViews must
        // come before requestGameList, which reads localList and later wires a view inside the
        // relaxation popup built at the end of initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ButterKnife.bind(this);

        initViews();
        setListener();

        requestGameList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_relaxation.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_add_more.setOnClickListener(this);
        michuanGuide.setOnClickListener(this);
        mIvMichuan.setOnClickListener(this);
    }

    /**
     * Sets up the label grid, the top and bottom bars, the guide overlays, the pages built from
     * the launching Intent and the relaxation popup. Pages must exist before loadLabel, because
     * loadLabel reads localList at currentIndex.
     */
    private void initViews() {

        // Spacing between label cells in the grid, vertical and horizontal.
        gridView.setDividerHeight(20);

        gridView.setDividerWidth(15);

        screenSize = CommonUtil.getScreenSize(this);// 获得屏幕宽高

        ll_top = (LinearLayout) findViewById(R.id.ll_top_image_detail);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom_image_detail);

        ImageView mIconMichuan = (ImageView)findViewById(R.id.iv_michuan_guide);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIconMichuan.getLayoutParams();
        // Integer division truncates before the multiply. For example, with a 1080 pixel wide
        // display where dip2px returns 750 and 150, the margin is ((1080 - 750) / 10) * 3 + 150 =
        // 33 * 3 + 150 = 249.
        params.rightMargin =  ((getWindowManager().getDefaultDisplay().getWidth() - CommonUtil.dip2px(this, 250))/10)*3 + CommonUtil.dip2px(this,50);
        mIconMichuan.setLayoutParams(params);

        intent = getIntent();
        // initLocal reads its extras from this Intent, and fragments and imageUrlList are created
        // fresh here before it fills them.
        if (intent != null) {
            fragments = new ArrayList<Fragment>();
            imageUrlList = new ArrayList<String>();
            initLocal(screenSize, intent);
        }
        // Called directly because the page listener is attached only after the first page is
        // selected, so onPageSelected does not fire for the start page.
        loadLabel();

        /**
         *  迷传提示语
         */
        SharedPreferences pref = CommonUtil.getSP(this);
        // The key defaults to false, so this guide shows on every visit until the user taps it;
        // the michuan_guide case in onClick then stores true.
        Boolean hasShowed = pref.getBoolean("imageDetailGuide", false);
        if (hasShowed) {
            michuanGuide.setVisibility(View.GONE);
        } else {
            michuanGuide.setVisibility(View.VISIBLE);
        }


        /**
         * 标签提示语
         */
        Boolean hasShowedGuide = pref.getBoolean("imageLabelGuide", true);
        if (hasShowedGuide) {
            image_label_guide.setVisibility(View.VISIBLE);
            pref.edit().putBoolean("imageLabelGuide", false).commit();
        }

        image_label_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image_label_guide.setVisibility(View.GONE);
            }
        });

        // The relaxation popup is built once and kept; requestGameList later finds iv_zhaonimei
        // inside this same view, so this has to exist before that request's success callback runs.
        mRelaxtionPopWindView = View.inflate(this, R.layout.popwindow_relaxation, null);
        mRelaxationPopWindow = new PopupWindow(mRelaxtionPopWindView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mRelaxationPopWindow.setAnimationStyle(R.style.popupAnimation);
        mRelaxtionPopWindView.findViewById(R.id.iv_pinpinle).setOnClickListener(this);
        mRelaxationCancel = (Button)mRelaxtionPopWindView.findViewById(R.id.btn_cancel);
        mRelaxationCancel.setOnClickListener(this);

    }

    /**
     * Only request code 123 with result code 555 and a "list" extra rebuilds the pages; any other
     * result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 123 && resultCode == 555){
            if(data != null && data.hasExtra("list")){
                // Clears the old pages before rebuilding. Because localList is already set by now,
                // initLocal takes its "list" branch and reads the new photos and start index from
                // data.
                fragments.clear();
                imageUrlList.clear();
                viewPager.removeAllViews();

				fragments = new ArrayList<Fragment>();
				imageUrlList = new ArrayList<String>();
				initLocal(screenSize, data);
				loadLabel();
            }
        }
    }

    /**
     * Chooses one of three label views for the photo at currentIndex. No database row gives an
     * adapter with no label lists. A row whose custom, network, date and address strings are all
     * empty gives a single id 0 entry. Any other row is handed to parserCustomLabel. The progress
     * bar is hidden in the last two cases only.
     */
    public void loadLabel() {
        String currentFilePath = localList.get(currentIndex).getFilePath();
        final Dao dao = new Dao(this);
        Map<String, String> labelMap = dao.queryByFilePath_Label(currentFilePath);
        // A null map means the Dao has no row for this file path.
        if (labelMap == null) {// 没有在数据库找到
            imageLabelAdapter = new ImageLabelAdapter(this,
                    null, null, localList.get(currentIndex), screenSize.x);
            gridView.setAdapter(imageLabelAdapter);
        } else {
            String label = labelMap.get("label");
            String customLabel = labelMap.get("customLabel");
            String networkLabel = labelMap.get("networkLabel");
            String dateLabel = labelMap.get("dateLabel");
            String imgDetailAddress = labelMap.get("imgDetailAddress");

            // The plain recognised label is not part of this test, so a row that has only label
            // set still gets just the id 0 entry and its label string is not passed on.
            if (TextUtils.isEmpty(customLabel)
                    && TextUtils.isEmpty(networkLabel)
                    && TextUtils.isEmpty(dateLabel)
                    && TextUtils.isEmpty(imgDetailAddress)) {
                List<LabelBean> mList = new ArrayList<LabelBean>();
                LabelBean labelBean = new LabelBean();
                // Id 0 is the same kind of entry that parserCustomLabel appends at the end of
                // every list.
                labelBean.setLabelId(0);
                mList.add(labelBean);
                imageLabelAdapter = new ImageLabelAdapter(this, mList, null,
                        localList.get(currentIndex), screenSize.x);
                gridView.setAdapter(imageLabelAdapter);
                progressbar_image_detail.setVisibility(View.GONE);
            } else {
                //解析数据
                parserCustomLabel(dateLabel, imgDetailAddress, networkLabel, customLabel, label);
            }
        }
    }

    /**
     * Builds one page per photo and selects the start page. localList comes from "photoList" or a
     * flattened "timephotoList" only while it is still null; in every other case, including a
     * rebuild from onActivityResult, it comes from the "list" extra.
     */
    private void initLocal(Point screenSize, Intent intent) {
        if (localList == null && intent.hasExtra("photoList")) {
            localList = new ArrayList<PhotoModel>();
            localList = (List<PhotoModel>) intent.getSerializableExtra("photoList");
        }else if(localList == null && intent.hasExtra("timephotoList")){
            localList = new ArrayList<PhotoModel>();
            datePhotos = (List<DatePhotos>)intent.getSerializableExtra("timephotoList");
            if(localList.size()==0) {
                for (DatePhotos datePhoto : datePhotos) {
                    List<PhotoModel> photos = datePhoto.getPhotos();
                    for (int i = 0; i < photos.size(); i++) {
                        localList.add(photos.get(i));
                    }
                }
            }
        } else {
            // Also the branch taken on every call after the first, because localList is no longer
            // null then.
            localList = (List<PhotoModel>) intent.getSerializableExtra("list");
            Log.i("ImageDetail","--->>" + localList.toString());
        }
        // One Options object is reused for every file; with inJustDecodeBounds set, decodeFile
        // only fills outWidth and outHeight and loads no pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();


        for (int i = 0; i < localList.size(); i++) {
            String filePath = localList.get(i).getFilePath();//获取文件路径

            if(!TextUtils.isEmpty(filePath)) {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opts);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 1;
                width = opts.outWidth;
                height = opts.outHeight;
            }

            ImageFragment fragment = new ImageFragment();// 创建fragment

            Bundle args = new Bundle();
            args.putString("url", "file://" + localList.get(i).getFilePath());
            args.putInt("height", height);
            args.putInt("width", width);
            args.putInt("screenWid", screenSize.x);
            args.putInt("screenHeight", screenSize.y);
            fragment.setArguments(args);
            imageUrlList.add("file://"	+ localList.get(i).getFilePath());
            fragments.add(fragment);

        }
        // A new adapter over the rebuilt fragments list replaces any earlier one.
        adapter = new IFPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Keeps three pages on each side of the current one alive, so nearby photos stay loaded
        // while paging.
        viewPager.setOffscreenPageLimit(3);
        currentIndex = intent.getIntExtra("index", 0);
        viewPager.setCurrentItem(currentIndex);
        // The counter is 1-based: start index 4 of 10 photos shows "5/10".
        tv_count.setText((currentIndex + 1) + "/" + localList.size());
        // Attached after setCurrentItem, so the start page does not trigger onPageSelected;
        // initViews and onActivityResult call loadLabel themselves for it.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * ViewPager可见的Fragment改变监听, 更新titlebar数字,及相对应的标签
     *
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Updates the counter and currentIndex first, because loadLabel reads the photo at
         * currentIndex; isLabelVisiable is reset so the new photo's label panel is shown.
         */
        @Override
        public void onPageSelected(int currentPage) {
            tv_count.setText((currentPage + 1) + "/" + localList.size());
            currentIndex = currentPage;
            isLabelVisiable = true;
            loadLabel();

        }
        @Override
        public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /**
     * 上传图片到服务器
     */
    public void upLoadPicToService(final int currentIndex){
        if(localList.size()>currentIndex){
            if(NetWorkUtils.getNetState(this) == NetWorkUtils.NET_NOT_PREPARE){
                CommonUtil.toast(getApplicationContext(),"网络异常,请检查网络状态");
                return ;
            }

            mIvMichuan.setClickable(false);
            progressbar_image_detail.setVisibility(View.VISIBLE);

            String filePath = localList.get(currentIndex).getFilePath();
            presenter.michuan(filePath);
            //设置上传参数给服务器

            boolean usePresenter = true;

            if(!usePresenter) {
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
                RequestParams params = new RequestParams();

                //得到手机唯一标识码
                TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                params.addBodyParameter("uuid", tm.getDeviceId());
                params.addBodyParameter("imgFile", new File(localList.get(currentIndex).getFilePath()), "jpeg");
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.guangying.example/albumI/michuan/michuan", params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressbar_image_detail.setVisibility(View.GONE);
                        mIvMichuan.setClickable(true);
                        Log.i("test", "上传图片success" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (jsonObject.getBoolean("status")) {
                                String imgUrl = jsonObject.getString("imgUrl");
                                String title = jsonObject.getString("title");
                                String michuanUrl = jsonObject.getString("michuanUrl");
                                String content = jsonObject.getString("content");
                                CommonUtil.showMichuanShare(ImageDetailActivity.this, michuanUrl, title, content, imgUrl);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressbar_image_detail.setVisibility(View.GONE);
                        Log.i("test", "上传图片fail " + msg);
                        mIvMichuan.setClickable(true);
                    }
                });
            }

        }
    }

    /**
     * Restores the progress bar and the michuan icon whether or not a result came back; the share
     * panel opens only for a non-null entity.
     */
    public void doneMiChuan(MiChuanEntity miChuanEntity) {
        progressbar_image_detail.setVisibility(View.GONE);
        mIvMichuan.setClickable(true);
        if(miChuanEntity != null)
        CommonUtil.showMichuanShare(ImageDetailActivity.this,miChuanEntity.michuanUrl,miChuanEntity.title,miChuanEntity.content,miChuanEntity.imgUrl);
    }


    /**
     * -------------------------统一管理popwindow---------------------------
     */
    private View popupWindowView;
    /**
     * Static and shared by the delete, more and details popups: each opening replaces it, so
     * dismiss calls act on the most recently opened one, and the static dissmissPopWindow can
     * reach it.
     */
    private static PopupWindow popupWindow;
    private TextView tv_collection_pic,tv_reversal,tv_rotate,tv_close_pop,tv_photo_details,tv_close_pic_details;
    private RelativeLayout rl_popwindow,rl_popwindow_details;
    private TextView cancleButton;
    private TextView confirmButton;
    /**
     * The relaxation popup built once in initViews, separate from popupWindow, so closing one does
     * not affect the other.
     */
    private PopupWindow mRelaxationPopWindow;
    private View mRelaxtionPopWindView;
	private	Button mRelaxationCancel;
    private TextView tv_pic_name,tv_pic_time,tv_pictrue_width,tv_pictrue_height,tv_pic_file_size,tv_pic_file_path,tv_pic_type;

    /**
     * Game entries parsed from the last game list response; recreated empty at the start of each
     * request.
     */
    ArrayList<GameInfo> mGameInfoList;

    /**
     * Same index and network guards as upLoadPicToService, then an uncached POST with "mobile" set
     * to "ios". On success each object entry of "list" becomes a GameInfo; the iv_zhaonimei icon
     * in the relaxation popup is then hidden and shown again only for an entry of type 2.
     */
    public void requestGameList() {
        mGameInfoList = new ArrayList<>();
        if(localList.size()>currentIndex) {
            if (NetWorkUtils.getNetState(this) == NetWorkUtils.NET_NOT_PREPARE) {
                CommonUtil.toast(getApplicationContext(), "网络异常,请检查网络状态");
                return;
            }

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", "ios");
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.guangying.example/albumI/nimei/gameIos", params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("test", "success get gameList" + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if (jsonObject.getBoolean("status")) {
                            JSONArray listArray = jsonObject.optJSONArray("list");
                            for (int i = 0; i < listArray.length(); i++) {
                                GameInfo gameInfo = new GameInfo();
                                // Null entries are skipped, so the list may hold fewer games than
                                // the response array.
                                JSONObject gameJson = (JSONObject) listArray.opt(i);
                                if (gameJson != null) {
                                    String gameUrl = gameJson.optString("gameimg");
                                    gameInfo.gameImg = gameUrl;
                                    int type = gameJson.optInt("type");
                                    gameInfo.type = type;
                                    String gameName = gameJson.optString("gameName");
                                    gameInfo.gameName = gameName;
                                    mGameInfoList.add(gameInfo);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when status is false or parsing failed, leaving the icon hidden in
                    // those cases.
                    ImageView gameZhaoMei = (ImageView)mRelaxtionPopWindView.findViewById(R.id.iv_zhaonimei);
                    gameZhaoMei.setVisibility(View.GONE);
                    gameZhaoMei.setOnClickListener(ImageDetailActivity.this);
                    if (mGameInfoList != null && !mGameInfoList.isEmpty()) {
                        for (int i = 0; i < mGameInfoList.size(); i++) {
                            GameInfo info = mGameInfoList.get(i);
                            if (info != null) {
                                // With several type 2 entries each one loads into the same view,
                                // so the last one is shown.
                                if (info.type == 2) {
                                    gameZhaoMei.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(info.gameImg, gameZhaoMei);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.i("test", "failure get gameList" + msg);
                }
            });

        }

    }

    /**
     * One entry of the game list; only type 2 is acted on here, to show the iv_zhaonimei icon with
     * gameImg.
     */
    public class  GameInfo{
        public int type;
        public String gameName;
        public String gameImg;
    }
    /**
     * 单击后,隐藏/显示DetailPhoto的上, 下的Bar
     */
    public static void onImageClick() {
        if(ll_top!=null) {
            if (ll_top.getVisibility() == View.GONE) {
                ll_top.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
            } else {
                ll_top.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Raises static refresh flags on LabelDetailsActivity and LabelSearchPicActivity
                // before closing.
                LabelDetailsActivity.isUpdateLocalPic = true;
                LabelSearchPicActivity.isUpdateLocalPic = true;
                finish();
                break;
            case R.id.iv_share:
                CommonUtil.showShare(this,localList.get(currentIndex).getFilePath());
                break;
            case R.id.iv_relaxation:
                if(mRelaxationPopWindow != null) {
                    // Shown at the bottom of the window, full width, using the popup built once in
                    // initViews.
                    mRelaxationPopWindow.showAtLocation(mRelaxationCancel, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.iv_delete_image:
                // A new delete view and popup are built on each tap. The background, back key and
                // cancel button only dismiss; the confirm button runs deletePhotoAlbum and then
                // dismisses.
                LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                popupWindowView = inflater.inflate(R.layout.popupwindow_delete, null);
                RelativeLayout rl_popwindow_delete = (RelativeLayout)popupWindowView.findViewById(R.id.rl_popwindow_delete);
                rl_popwindow_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });


                popupWindowView.setFocusable( true );
                popupWindowView.setFocusableInTouchMode( true);
                popupWindowView.setOnKeyListener( new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null ) {
                            popupWindow.dismiss();
                        }
                        // Returning false lets the back key carry on to normal handling after the
                        // popup is dismissed.
                        return false;
                    }
                });
                // Created focusable, so the popup takes key events and the back key listener above
                // can run.
                popupWindow = new PopupWindow(popupWindowView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
                popupWindow.setAnimationStyle(R.style.popupAnimation);
                confirmButton = (TextView) popupWindowView.findViewById(R.id.confirmButton);
                confirmButton.setOnClickListener(this);
                cancleButton = (TextView) popupWindowView.findViewById(R.id.cancleButton);
                cancleButton.setOnClickListener(this);

                popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
                break;
            case R.id.iv_michuan:
                upLoadPicToService(currentIndex);
                break;
            case R.id.iv_add_more:
                LayoutInflater inflater_more = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                popupWindowView = inflater_more.inflate(R.layout.popupwindow_more, null);

                popupWindowView.setFocusable( true );
                popupWindowView.setFocusableInTouchMode( true);
                //弹框上按键监听
                popupWindowView.setOnKeyListener( new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        return false;
                    }
                });
                popupWindow = new PopupWindow(popupWindowView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
                popupWindow.setAnimationStyle(R.style.popupAnimation);
                tv_collection_pic = (TextView) popupWindowView.findViewById(R.id.tv_collection_pic);
                tv_collection_pic.setOnClickListener(this);

                // isCollected uses 0 for not collected and 1 for collected; the entry's text is
                // set to the action a tap will perform.
                if (localList.get(currentIndex).getIsCollected() == 0) {
                    tv_collection_pic.setText("收藏");
                } else {
                    tv_collection_pic.setText("取消收藏");
                }
                rl_popwindow = (RelativeLayout) popupWindowView.findViewById(R.id.rl_popwindow);
                rl_popwindow.setOnClickListener(this);

                tv_rotate = (TextView) popupWindowView.findViewById(R.id.tv_rotate);
                tv_rotate.setOnClickListener(this);

                tv_reversal = (TextView) popupWindowView.findViewById(R.id.tv_reversal);
                tv_reversal.setOnClickListener(this);


                tv_photo_details = (TextView) popupWindowView.findViewById(R.id.tv_photo_details);
                tv_photo_details.setOnClickListener(this);

                tv_close_pop = (TextView) popupWindowView.findViewById(R.id.tv_close_pop);
                tv_close_pop.setOnClickListener(this);

                TextView tvCut = (TextView) popupWindowView.findViewById(R.id.tv_cut);
                tvCut.setOnClickListener(this);
                //显示popwindow
                popupWindow.showAtLocation(tv_close_pop, Gravity.CENTER, 0, 0);
                break;
            case R.id.michuan_guide:
                michuanGuide.setVisibility(View.GONE);
                SharedPreferences.Editor editor = CommonUtil.getSP(ImageDetailActivity.this).edit();
                editor.putBoolean("imageDetailGuide",true);
                editor.commit();

                break;

            case R.id.cancleButton://取消删除
                popupWindow.dismiss();
                break;
            case R.id.confirmButton://确认删除
                deletePhotoAlbum();
                popupWindow.dismiss();
                break;
            case R.id.rl_popwindow:
                popupWindow.dismiss();
                break;
            case R.id.tv_collection_pic:
                /**
                 * 1、收集和取消收藏的图片会刷新我的收藏
                 * 2、收集和取消收藏的图片会刷新当前收集或者取消的相册
                 * 3、收集和取消收藏的图片会刷新相册
                 */
                MainActivity.filePathList.add(localList.get(currentIndex).getFilePath());
                Intent intent_collection = new Intent("com.raldetix.ttalbum.fragment");
                intent_collection.putExtra("bucketName",localList.get(currentIndex).getBucketName());
                intent_collection.putExtra("flag", 1);
                if (localList.get(currentIndex).getIsCollected()==0) {
                    intent_collection.putExtra("isCollected", 1);
                } else {
                    intent_collection.putExtra("isCollected", 0);
                }
                sendBroadcast(intent_collection);

                if (localList.get(currentIndex).getIsCollected() == 0) {// 如果是未收藏,点击后要执行收藏
                    localList.get(currentIndex).setIsCollected(1);// 改变收藏的tag,  0--未收藏, 1--已收藏
                    tv_collection_pic.setText("取消收藏");
                    Dao mDao = new Dao(this);
                    mDao.updateCollectionByFilePath(localList.get(currentIndex));
                    CommonUtil.toast(getApplicationContext(), "已收藏");
                } else {// 如果是收藏,点击后就要执行取消收藏
                    localList.get(currentIndex).setIsCollected(0);// 改变收藏的tag,  0--未收藏, 1--已收藏
                    tv_collection_pic.setText("收藏");
                    Dao mDao = new Dao(this);
                    mDao.updateCollectionByFilePath(localList.get((currentIndex)));
                    CommonUtil.toast(getApplicationContext(), "已取消收藏");

                }
                // the photo store keeps the flags in memory too: have it read them again
                new InvalidMemImageDataStore(Schedulers.immediate(), AndroidSchedulers.mainThread(), PhotoDataRepository.getInstance()).execute();
                MyCollectionActivity.isRefreshCollection = true;
                Urls.isRefresh = true;
                popupWindow.dismiss();
                break;
            // The rotate, cut and reversal entries each dismiss the popup first, then pass the
            // current file path and bucket name to their editing screen.
            case R.id.tv_rotate:
                popupWindow.dismiss();
                Intent intent = new Intent(ImageDetailActivity.this, ImageRotateActiivity.class);
                intent.putExtra("filePath", localList.get(currentIndex).getFilePath());
                intent.putExtra("bucketName", localList.get(currentIndex).getBucketName());
                startActivity(intent);
                break;
            case R.id.tv_cut:
                popupWindow.dismiss();
                Intent cutIntent = new Intent(ImageDetailActivity.this,ImageCutActivity.class);
                cutIntent.putExtra("filePath", localList.get(currentIndex).getFilePath());
                cutIntent.putExtra("bucketName", localList.get(currentIndex).getBucketName());
                startActivity(cutIntent);
                break;
            case R.id.tv_reversal:
                popupWindow.dismiss();
                Intent reversalIntent = new Intent(ImageDetailActivity.this, ImageReversalActivity.class);
                reversalIntent.putExtra("filePath", localList.get(currentIndex).getFilePath());
                reversalIntent.putExtra("bucketName", localList.get(currentIndex).getBucketName());
                startActivity(reversalIntent);
                break;
            case R.id.tv_photo_details:
                popupWindow.dismiss();
                LayoutInflater inflater_photo_details = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // The details popup replaces popupWindow, so later dismiss calls close this one.
                popupWindowView = inflater_photo_details.inflate(R.layout.popwindow_pic_details, null);
                popupWindow = new PopupWindow(popupWindowView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
                popupWindow.setAnimationStyle(R.style.popupAnimation);
                rl_popwindow_details = (RelativeLayout) popupWindowView.findViewById(R.id.rl_popwindow_details);
                rl_popwindow_details.setOnClickListener(this);


                tv_pic_name = (TextView) popupWindowView.findViewById(R.id.tv_pic_name);
                tv_pic_time =(TextView) popupWindowView.findViewById(R.id.tv_pic_time);
                tv_pictrue_width =(TextView) popupWindowView.findViewById(R.id.tv_picture_width);
                tv_pictrue_height =(TextView) popupWindowView.findViewById(R.id.tv_picture_height);
                tv_pic_file_size =(TextView) popupWindowView.findViewById(R.id.tv_pic_file_size);
                tv_pic_type =(TextView) popupWindowView.findViewById(R.id.tv_pic_type);
                tv_pic_file_path = (TextView) popupWindowView.findViewById(R.id.tv_pic_file_path);

                tv_close_pic_details = (TextView) popupWindowView.findViewById(R.id.tv_close_pic_details);
                tv_close_pic_details.setOnClickListener(this);

				String photoName = localList.get(currentIndex).getPhotoName();
				// An empty or null name is replaced by a fixed placeholder text.
				if(TextUtils.isEmpty(photoName)){
					photoName = "该图片暂未命名";
				}
               tv_pic_name.setText("名称："+photoName);
               tv_pic_time.setText("时间："+localList.get(currentIndex).getCreateTime());
               tv_pictrue_width.setText("宽度："+localList.get(currentIndex).getImageWidth()+"像素");
               tv_pictrue_height.setText("高度："+localList.get(currentIndex).getImageHeight()+"像素");
               // The byte count is formatted in megabytes with two decimals and, below 1,
               // formatted again in kilobytes: 524288 bytes gives 0.50, below 1, so 512.00KB;
               // 3145728 bytes gives 3.00M.
               String size = new DecimalFormat("0.00").format((double) localList.get(currentIndex).getImageSize()/1024/1024);
               if(Float.parseFloat(size)<1){
                   size =new DecimalFormat("0.00").format((double) localList.get(currentIndex).getImageSize()/1024)+"KB";
                   tv_pic_file_size.setText("文件大小："+size);
               }else {
                   tv_pic_file_size.setText("文件大小："+size+"M");
               }
                tv_pic_file_path.setText("路径："+localList.get(currentIndex).getFilePath());
                // Shows the device model and OS release, not data from the photo.
                tv_pic_type.setText("型号：" + Build.MODEL+"  "+Build.VERSION.RELEASE);
                popupWindow.showAtLocation(tv_close_pic_details, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_close_pop:
                popupWindow.dismiss();
                break;
            case R.id.rl_popwindow_details:
                popupWindow.dismiss();
                break;
            case R.id.tv_close_pic_details:
                popupWindow.dismiss();
                break;
            // Passes the trimmed file path and the photo's sign to JigsawActivity, plays the
            // slide-in animation, then closes the relaxation popup.
            case R.id.iv_pinpinle:
                Intent intent_jigsaw = new Intent(ImageDetailActivity.this, JigsawActivity.class);
                intent_jigsaw.putExtra("imageUrl",localList.get(currentIndex).getFilePath().trim());
                intent_jigsaw.putExtra("sign",localList.get(currentIndex).getSign());
                startActivity(intent_jigsaw);
                CommonUtil.activityChangedAnimation(this, R.anim.in_from_bottom, R.anim.no_anim);
                if(mRelaxationPopWindow != null) {
                    mRelaxationPopWindow.dismiss();
                }
                break;
            // Same launch path as the jigsaw entry, but without the sign extra.
            case R.id.iv_zhaonimei:
                Intent intentMei = new Intent(ImageDetailActivity.this, GameZhaoNiMeiActivity.class);
                intentMei.putExtra("imageUrl",localList.get(currentIndex).getFilePath().trim());
                startActivity(intentMei);
                CommonUtil.activityChangedAnimation(this, R.anim.in_from_bottom, R.anim.no_anim);
                if(mRelaxationPopWindow != null) {
                    mRelaxationPopWindow.dismiss();
                }
                break;
            case R.id.btn_cancel:
                if(mRelaxationPopWindow != null) {
                    mRelaxationPopWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 关闭popwindow
     */
    public static void dissmissPopWindow(){
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }
    /**
     * 删除当前图片
     */
    private void deletePhotoAlbum() {
        if (adapter != null) {
            MainActivity.filePathList.add(localList.get(currentIndex).getFilePath());

            Intent intent = new Intent("com.raldetix.ttalbum.fragment");
            intent.putExtra("bucketName", localList.get(currentIndex).getBucketName());
            intent.putExtra("flag", 0);
            sendBroadcast(intent);
            /**
             * 删除图片
             */
            if (currentIndex==0) {

                // The model is read before it is removed so it can still be mapped to an Image.
                PhotoModel photoModel = localList.get(currentIndex);
                fragments.remove(currentIndex);
                Image image = PhotoModelDataMapper.transferImageDown(photoModel);
                presenter.dusbinImage(image);
                // Views are removed and the adapter reattached so the pager rebuilds its pages
                // from the shortened fragments list.
                viewPager.removeAllViews();

                if (localList.size() == 1) {
                    localList.remove(currentIndex);
                    viewPager.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    finish();
                } else {
                    localList.remove(currentIndex);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(currentIndex, false);
                    adapter.notifyDataSetChanged();
                    // After deleting the first photo the new first photo is shown, so the counter
                    // restarts at 1: 5 photos become "1/4".
                    tv_count.setText("1/" + localList.size());
                    isLabelVisiable = true;
                    loadLabel();
                }
            } else if((currentIndex+1)==localList.size()){
                PhotoModel photoModel = localList.get(currentIndex);
                fragments.remove(currentIndex);
                Image image = PhotoModelDataMapper.transferImageDown(photoModel);
                presenter.dusbinImage(image);
                viewPager.removeAllViews();
                    localList.remove(currentIndex);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(currentIndex,false);
                    adapter.notifyDataSetChanged();
                    // Only when one photo remains is currentIndex reset to 0 and the counter and
                    // labels refreshed.
                    if(localList.size()==1){
                        tv_count.setText("1/" + 1);
                        Log.i("ImageD","currentIndex-->>"+currentIndex);
                        Log.i("ImageD","localList.size()-->>"+localList.size());
                        currentIndex = 0;
                        isLabelVisiable = true;
                        loadLabel();
                    }
            } else{

                PhotoModel photoModel = localList.get(currentIndex);
                Log.i("ImageD", fragments.toString());
                fragments.remove(currentIndex);

                Image image = PhotoModelDataMapper.transferImageDown(photoModel);
                presenter.dusbinImage(image);
                // Example: with 5 photos, deleting index 2 moves the old index 3 into place 2, and
                // setCurrentItem(2) shows it.
                viewPager.removeAllViews();
                localList.remove(currentIndex);

                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(currentIndex,false);
            }

        }
    }
    /**
     * 解析整合要显示的label标签和手动加入的标签
     * @param dateLabel
     * 时间标签
     * @param imgDetailAddress
     * 位置表标
     * @param networkLabel
     * 识别到的网络标签
     * @param customLabel
     *手动加入的标签
     * @param label
     *普通识别到的标签
     */
    public void parserCustomLabel(String dateLabel, String imgDetailAddress, String networkLabel, String customLabel,String label) {
        // Builds label rows in a fixed order: date parts, address (id -3), each custom label (id
        // 2), each network label (id 1), and a final id 0 entry. For example dateLabel "x,y", an
        // address, customLabel "a,b" and networkLabel "n" give ids -2, -1, -3, 2, 2, 1, 0, seven
        // rows. It then flips the panel's visibility and installs a new adapter.
        List<LabelBean> mList = new ArrayList<LabelBean>();
        if (!TextUtils.isEmpty(dateLabel)) {
            if (dateLabel.contains(",")) {// 年号 月份
                // Only the first two comma parts are used: the first gets id -2 and the second id
                // -1.
                String[] dateLabels = dateLabel.split(",");
                LabelBean monthLabelBean = new LabelBean();
                monthLabelBean.setLabelId(-2);
                monthLabelBean.setLabelName(dateLabels[0]);
                mList.add(monthLabelBean);
                LabelBean labelBean = new LabelBean();
                labelBean.setLabelId(-1);
                labelBean.setLabelName(dateLabels[1]);
                mList.add(labelBean);
            } else if (dateLabel.contains("月")) {// 月份
                LabelBean monthLabelBean = new LabelBean();
                monthLabelBean.setLabelId(-2);
                monthLabelBean.setLabelName(dateLabel);
                mList.add(monthLabelBean);
            } else {// 年号
                LabelBean labelBean = new LabelBean();
                labelBean.setLabelId(-1);
                labelBean.setLabelName(dateLabel);
                mList.add(labelBean);
            }
        }
        // 位置信息
        if (!TextUtils.isEmpty(imgDetailAddress)
                && !"暂无标签".equals(imgDetailAddress)) {
            LabelBean labelBean = new LabelBean();
            labelBean.setLabelId(-3);// 地理位置
            labelBean.setLabelName(imgDetailAddress);
            mList.add(labelBean);
        }

        if (!TextUtils.isEmpty(customLabel)) {// 自定义标签
            // split drops trailing empty strings but keeps inner ones, so "a,,b" gives three rows,
            // the middle one empty.
            String[] customLabelArray = customLabel.split(",");
            for (int i = 0; i < customLabelArray.length; i++) {
                LabelBean labelBean = new LabelBean();
                labelBean.setLabelId(2);
                labelBean.setLabelName(customLabelArray[i]);
                mList.add(labelBean);
            }
        }


        if (!TextUtils.isEmpty(networkLabel)) {// 网络标签
            String[] networkLabelArray = networkLabel.split(",");
            for (int i = 0; i < networkLabelArray.length; i++) {
                LabelBean labelBean = new LabelBean();
                labelBean.setLabelId(1);
                labelBean.setLabelName(networkLabelArray[i]);
                mList.add(labelBean);
            }
        }
        LabelBean labelBean = new LabelBean();
        labelBean.setLabelId(0);// 添加的标签
        mList.add(labelBean);

        // Each call flips the panel, so two calls in a row without a reset show it and then hide
        // it.
        if(isLabelVisiable){
            isLabelVisiable = false;
            ll_recognition_name.setVisibility(View.VISIBLE);

        }else{
            isLabelVisiable = true;
            ll_recognition_name.setVisibility(View.GONE);
        }
        // The plain recognised label is passed to the adapter as a separate string, not as a row.
        imageLabelAdapter = new ImageLabelAdapter(this, mList, label,localList.get(currentIndex), screenSize.x);
        gridView.setAdapter(imageLabelAdapter);
        progressbar_image_detail.setVisibility(View.GONE);
    }
    /**
     * 压缩本地图片并上传到服务器识别
     */
    public  void identifyLocalImage( String imageUrl){
        Bitmap getimage = BitmapUtil.getimage(imageUrl);
        if(getimage!=null) {
            Bitmap comp = BitmapUtil.comp(getimage,imageUrl);
            if (comp != null) {
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                //设置好了照片的质量
                int quality = 100;
                OutputStream stream = null;
                String thumbPath
                        = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tiantianphoto1" + File.separator+imageUrl;
                File file = new File(thumbPath);
                // The parent folder has to exist before FileOutputStream can create the file, so
                // missing directories are made first.
                if (!file.exists()) {
                    //拿到文件名,然后创建这个文件夹
                    File dir = new File(file.getParent());
                    if (!dir.exists()) dir.mkdirs();
                    try {
                        file.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                Log.i("thumbPath", thumbPath);

                try {
                    stream = new FileOutputStream(thumbPath);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    // Without an open stream nothing is written, so the upload is skipped.
                    return;
                }
                //压缩图片
                comp.compress(format, quality, stream);
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                String appName = CommonUtil.getAppVersionName(this);
                TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

                httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                final String IDENTIFY_URL = "https://www.guangying.example/albumI/label/parseImage";
                params.addBodyParameter("userName", "1");
                params.addBodyParameter("userPwd", "1");
                params.addBodyParameter("uuid", tm.getDeviceId());
                params.addBodyParameter("platForm", "android");
                params.addBodyParameter("appName", "光影相册_" + appName);
                params.addBodyParameter("deviceName", Build.MODEL);
                params.addBodyParameter("osNo", Build.VERSION.RELEASE);
                params.addBodyParameter("imgFile", new File(thumbPath));

                httpUtils.send(HttpRequest.HttpMethod.POST, IDENTIFY_URL, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }
        }
    }
    /**
     * 根据Uri得到图片文件的真实路径
     */
    public static String getRealFilePath(final Context context, final Uri imageUri) {
        if (null == imageUri) return null;
        final String scheme = imageUri.getScheme();
        String data = null;
        if (scheme == null)
            data = imageUri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = imageUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
    /**
     * 认证无标签时弹出dialog
     */
    public Dialog showNoLabelDialog(Context context, int dialogWidth) {
        final Dialog dialog = new Dialog(context, R.style.showDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.no_label_dialog, null);
        ImageView back = (ImageView) view.findViewById(R.id.iv_confirm_dialog);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth; // 宽度
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
    /**
     * Static path of the share file, set by saveBitmap and read by upDateImageToService once
     * saveBitmap has returned.
     */
    private static String thumbSharePath;
    /**
     * Decodes a downsampled copy, corrects its orientation, saves it to the share file and posts
     * that file; the share file is deleted in both the success and the failure callback.
     */
    public void upDateImageToService(String imageUrl) {
        Bitmap  picSelectedTemp = decodeBitmap(imageUrl);
        picSelectedTemp = BitmapUtil.adjustBitmapOrientation(picSelectedTemp, imageUrl);
        saveBitmap(picSelectedTemp);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("imgFile", new File(thumbSharePath), "jpeg");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.guangying.example/albumI/photo/clientShare", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("上传图片", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getBoolean("status")) {
                        jsonObject.getString("imgUrl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                File file = new File(thumbSharePath);
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                File file = new File(thumbSharePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }
    /**
     * A null bitmap writes nothing and leaves thumbSharePath unchanged. Otherwise a JPEG at
     * quality 80 overwrites the fixed share file, unless that file cannot be opened.
     */
    public static void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            //设置好了照片的质量
            int quality = 80;
            OutputStream stream = null;
            thumbSharePath
                    = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "guangying_share" + File.separator + "share_image.jpeg";
            File file = new File(thumbSharePath);
            // Missing parent directories are created first, because FileOutputStream cannot create
            // them.
            if (!file.exists()) {
                //拿到文件名,然后创建这个文件夹
                File dir = new File(file.getParent());
                if (!dir.exists()) dir.mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.i("thumbPath", thumbSharePath);

            try {
                stream = new FileOutputStream(thumbSharePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            //压缩图片
            bitmap.compress(format, quality, stream);
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Two passes: the first reads only the size, the second decodes with inSampleSize =
     * floor(longer side / 300), at least 1. For 4000x3000 the scale is 13; the decoder rounds it
     * down to a power of two, 8, giving 500x375. For 250x200 the scale is 0, raised to 1.
     */
    public static Bitmap decodeBitmap(String filePath){
        Bitmap bm =null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        float realWidth = options.outWidth;
        float realHeight = options.outHeight;
        Log.i("Jigsaw", "真实图片高度：" + realHeight + "宽度:" + realWidth);
        // 取宽高中较大的一边计算缩放比例
        float maxLenght = realHeight;
        // For a square image both sides are equal, so using the width gives the same scale.
        if (!(realHeight > realWidth)) {
            maxLenght = realWidth;
        }
        int scale = (int) (maxLenght / 300f);
        if (scale <= 0) {
            scale = 1;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(filePath, options);
        int w = bm.getWidth();
        int h = bm.getHeight();
        Log.i("Jigsaw", "缩略图高度：" + h + "宽度:" + w);
        return bm;
    }

}
