/*
 * Shows the device's photos grouped by day in a list, labels days found in a built-in holiday
 * table, and offers a label filter and an update prompt. A refresh runs on a background thread: it
 * queries the media store, builds one DatePhotos group per yyyy-MM-dd file date, sorts the groups
 * newest first and posts them to the handler. On the handler's thread the result is bound to a
 * LocalAdapter, written through Dao, and UploadService is started. The loaded groups, the adapter
 * and the context are kept in static fields, so updatePhotoListResource can re-read upload state
 * from Dao and redraw the list from outside the fragment. A PhotographReceiver callback and a
 * resume flag both trigger refreshes. A network check for a newer version runs at most once a day
 * when the view is created.
 */
package com.raldetix.ttalbum.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.activity.UploadService;
import com.raldetix.ttalbum.adapter.LocalAdapter;
import com.raldetix.ttalbum.adapter.TabsAdapter;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.DatePhotos;
import com.raldetix.ttalbum.model.ImageEntry;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.PhotographReceiver;
import com.raldetix.ttalbum.util.Urls;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as click listener for the menu and filter icons, and as touch listener that hides the
 * soft keyboard.
 */
public class LocalPhotoFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private Gson gson;
    private EditText et;
    private TextView tv_empty;
    private ImageView iv_show_sliding_menu;
    private int screenWid;
    /**
     * Static so updatePhotoListResource can create Dao instances; set in onAttach to the attaching
     * activity and kept until the next attach.
     */
    private static Context context;
    private PhotographReceiver photographReceiver;
    /**
     * Formats a file's last-modified time as the day key used both for grouping and for holiday
     * lookups in map. Refresh threads share it, and the lock in refresh lets only one of them run
     * at a time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Month-and-day text that becomes each photo's date label.
     */
    private SimpleDateFormat sdf_date = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /**
     * Adapter for the full, unfiltered list; null until the first load reaches the handler.
     */
    private static LocalAdapter adapter;
    /**
     * Groups from the last completed load, newest day first; replaced by the handler and read by
     * the filter popup's first cell.
     */
    public static List<DatePhotos> datePhotos;
    private List<DatePhotos> datePhotos_thumb;
    /**
     * Filled by feedData_original_thumbnail, completed by getOrignalImagePath and read by
     * loadLocalImage.
     */
    private List<ImageEntry> images;
    private ContentResolver contentResolver;
    private TextView et_search_fragment; // 搜索框
    /**
     * Set just before the update request and compared with the server's reply.
     */
    private String nowVersionNum;
    /** 最新版本号 **/
    private String newVersionNum;
    /**
     * Day key to holiday name, rebuilt by addHolidayLabel at the start of every refresh before the
     * scan reads it.
     */
    private Map<String, String> map;

    /**
     * Created without a Looper argument, so it delivers on the looper of the thread that
     * constructs the fragment; background scans post here so views are touched only on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // The fragment may be detached when a scan finishes; getActivity() is then
                    // null and the result is dropped.
                    if (getActivity() == null) {    // 加载完时已离开页面
                        break;
                    }
                    datePhotos = (List<DatePhotos>) msg.obj;
                    // Listeners are wired only once data exists, so icon clicks and
                    // keyboard-hiding touches do nothing while the first scan runs.
                    setListener();
                    progressbar_local_fragment.setVisibility(View.GONE);
                    // Each group's photo list goes through Dao.query before the adapter is built,
                    // so whatever it sets on those models is in place for the first draw.
                    for(DatePhotos item : datePhotos) {
                        Dao dao = new Dao(getActivity());
                        dao.query(item.getPhotos());
                    }
                    adapter = new LocalAdapter(datePhotos, getActivity(), screenWid);
                    listView.setAdapter(adapter);
                    // An empty scan shows the empty text and skips both the database insert and
                    // the upload service.
                    if (datePhotos.size() == 0) {
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                    else {
                        tv_empty.setVisibility(View.GONE);
                        // 将手机图片，插入到数据库中
                        for(DatePhotos item : datePhotos) {
                            Dao dao = new Dao(getActivity());
                            List<PhotoModel> photos = item.getPhotos();
                            dao.insert(photos);
                        }
                        // 启动上传服务
                        Intent intent = new Intent(getActivity(), UploadService.class);
                        getActivity().startService(intent);
                    }
                    break;

                default:
                    break;
            }
        };
    };
    private ListView listView;
    private String[] mList = new String[] {"全部", "风景", "建筑", "人物", "动物", "植物", "用品", "备忘", "特别"};
    private ListView lv_photo;

    /**
     * Re-reads upload state for every loaded photo through Dao.queryIsUpLoad and redraws the full
     * list. It reads the static datePhotos, context and adapter, so it expects a completed load;
     * before one, datePhotos and adapter are null.
     */
    public static void updatePhotoListResource() {
        // 查询数据库, 更改为已上传
        for(DatePhotos item : datePhotos) {
            Dao dao = new Dao(context);
            dao.queryIsUpLoad(item.getPhotos());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Screen width is cached for the adapters, which receive it when they are built.
        screenWid = CommonUtil.getWindowWidth(activity);
        // After super.onAttach, getActivity() returns the attaching activity, which becomes the
        // static context.
        context = getActivity();

    }

    /**
     * Fragment被创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout params from the XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_photo, null);
        // 初始化视图
        initViews(view);

        // The version check throttles itself; refresh then starts the first photo scan, whose
        // result arrives later through the handler.
        checkNewVersion();
        refresh();

        return view;
    }

    /**
     * Starts a background scan. Each call spawns its own thread, but the lock on the fragment
     * instance makes overlapping refreshes run one after another, so map and the date formats are
     * never used by two scans at once. Every finished scan posts a full replacement list.
     */
    public void refresh() {
        new Thread() {
            public void run() {
                super.run();
                synchronized (LocalPhotoFragment.this) {    // 同时的刷新依次进行
                    // The holiday table must be rebuilt first, because
                    // loadLocalImage_originalphoto reads map for every photo.
                    addHolidayLabel();
                    loadLocalImage_originalphoto();
                }
            };
        }.start();
    }
    /**
     * 设置各项监听
     */
    private void setListener() {
        iv_showAll.setOnClickListener(this);
        frame_layout_home.setOnTouchListener(this);
        listView.setOnTouchListener(this);
        et_search_fragment.setOnClickListener(this);
        iv_show_sliding_menu.setOnClickListener(this);
    }

    private ProgressBar progressbar_local_fragment;
    private FrameLayout frame_layout_home;
    private ImageView iv_showAll;

    /**
     * 初始化视图
     * 
     * @param view
     */
    private void initViews(View view) {

        iv_show_sliding_menu = (ImageView) view.findViewById(R.id.iv_show_sliding_menu);

        // Kept across view recreation, so the same instance is bound again and is the one unbound
        // in onDestroy.
        if (photographReceiver == null) {    // 视图重建时沿用同一个
            photographReceiver = new PhotographReceiver();
        }
        // bind is called here and again in onResume, so on first display it runs twice.
        photographReceiver.bind(getActivity());

        frame_layout_home = (FrameLayout) view.findViewById(R.id.frame_layout_home);
        listView = (ListView) view.findViewById(R.id.lv_photo);
        progressbar_local_fragment = (ProgressBar) view.findViewById(R.id.progressbar_local_fragment);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        iv_showAll = (ImageView) view.findViewById(R.id.iv_showAll);
        et = (EditText) view.findViewById(R.id.et);
        et_search_fragment = (TextView) view.findViewById(R.id.et_search_fragment);
    }

    /**
     * Opens a focusable label grid under the EditText. Tapping the last cell only closes it, the
     * first cell restores the full list, and any other cell filters the list by that cell's label
     * through Dao.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);

        GridView gridView = (GridView) contentView.findViewById(R.id.grid);
        gridView.setAdapter(new TabsAdapter(getActivity()));
        // Width is the screen width minus 40dp; for example 1080px at density 3 gives 1080 - 120 =
        // 960px. The final true makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, CommonUtil.getWindowWidth(getActivity()) - CommonUtil.dip2px(getActivity(), 40), ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup", "onTouch : ");
                // Returning false passes every touch on to the popup's own views; the log line is
                // the only effect.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_coner_bg2));
        // Anchored below the EditText et, shifted 3px left and 5px down.
        popupWindow.showAsDropDown(et, -3, 5);

        // GridView监听事件

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The last cell is checked before the first, so a grid with a single cell closes
                // on tap.
                if (position == parent.getAdapter().getCount() - 1) {
                    popupWindow.dismiss();
                }
                else if (position == 0) {
                    popupWindow.dismiss();
                    // Restores the static adapter holding the full result; the empty text follows
                    // the size of the last loaded list.
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    if(datePhotos.size() != 0) {
                        tv_empty.setVisibility(View.GONE);
                    }
                    else {
                        tv_empty.setVisibility(View.VISIBLE);
                    }

                }
                else {
                    // The label is the tapped cell's visible text, so it has to match the labels
                    // stored in the database exactly.
                    TextView tv = (TextView) view.findViewById(R.id.tv_tab);
                    String label = tv.getText().toString();
                    popupWindow.dismiss();
                    // 查数据库
                    listView.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);

                    Dao dao = new Dao(getActivity());
                    List<PhotoModel> queryByLabel = dao.queryByLabel(label);

                    if (queryByLabel != null && queryByLabel.size() > 0) {
                        // Regroups results by their createTime string in the order Dao returns
                        // them, with no date sort. For example photos on days A, B, A give groups
                        // [A(2), B(1)]. The local name datePhotos hides the static field inside
                        // this loop.
                        List<DatePhotos> photos = new ArrayList<DatePhotos>();
                        for (PhotoModel photo : queryByLabel) {
                            String date = photo.getCreateTime();
                            if (photos.size() == 0) {
                                DatePhotos datePhotos = new DatePhotos(date);
                                datePhotos.add(photo);
                                photos.add(datePhotos);
                                continue;
                            }
                            boolean has = false;
                            // There is no break, but day keys are unique among groups, so at most
                            // one group matches.
                            for (int i = 0; i < photos.size(); i++) {
                                DatePhotos datePhotos = photos.get(i);
                                if (date.equals(datePhotos.getDate())) {
                                    has = true;
                                    datePhotos.add(photo);
                                }
                            }
                            if (!has) {
                                DatePhotos datePhotos = new DatePhotos(date);
                                datePhotos.add(photo);
                                photos.add(datePhotos);
                            }
                        }
                        // The filtered adapter replaces the list's adapter; the static adapter
                        // still holds the full set for the first cell and for
                        // updatePhotoListResource.
                        LocalAdapter localAdapter = new LocalAdapter(photos, getActivity(), screenWid);
                        listView.setAdapter(localAdapter);
                    }
                    else {
                        // No matching photos hides the list and shows the empty text instead.
                        listView.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                    }

                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 展示菜单
            case R.id.iv_show_sliding_menu:
                MainActivity.toggle();
                break;
            case R.id.iv_showAll:
                showPopupWindow();
                break;
            default:
                break;
        }
    }

    // 读取本地图库

    boolean isPopDown = true;
    private int currentPoint = 0;

    /**
     * Builds day groups from images, skipping entries with no original path, and keys each photo
     * by the yyyy-MM-dd of its file's last-modified time. The list is then reversed rather than
     * sorted, so group order follows the thumbnail query order turned around, and it is posted to
     * the same handler case as the main scan.
     */
    private void loadLocalImage() {

        datePhotos = new ArrayList<DatePhotos>();
        for (ImageEntry entry : images) {
            String path = entry.originalPath;
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                boolean has = false;
                String name = file.getName();
                PhotoModel model = new PhotoModel();
                model.setPhotoName(name);
                model.setCreateTime(sdf.format(new Date(file.lastModified()))); // 时间
                model.setThumbPath(entry.thumbnailPath);
                model.setFilePath(file.getAbsolutePath());
                // The address comes from the file's EXIF GPS tags as "latitude,longitude", or
                // "0.0,0.0" when the tags are missing or unreadable.
                model.setImgAddress(getlocation(path).toString());
                // sign stays null if the MD5 algorithm is not available.
                String sign = null;
                try {
                    sign = CommonUtil.getMD5(file.getAbsolutePath());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                model.setSign(sign);
                model.setIsUpLoad(0);

                for (int i = 0; i < datePhotos.size(); i++) {
                    DatePhotos datePhoto = datePhotos.get(i);
                    String date = datePhoto.getDate();
                    if (date.equals(sdf.format(new Date(file.lastModified())))) {
                        datePhoto.add(model);
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    DatePhotos datePhoto = new DatePhotos(sdf.format(new Date(file.lastModified())));
                    datePhoto.add(model);
                    datePhotos.add(datePhoto);
                }
            }
        }
        // 翻转一下datePhotos
        Collections.reverse(datePhotos);
        handler.obtainMessage(0, datePhotos).sendToTarget();
    }



    /**
     * activity生命周期
     */
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so the analytics agent records time spent on this page
        // under the class name.
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面

        // Bound on every resume with a fresh listener, so a callback from the receiver triggers a
        // full refresh.
        photographReceiver.bind(getActivity());
        photographReceiver.setOnSystemPhotographListener(new PhotographReceiver.OnSystemPhotographListener() {
            @Override
            public void onSystemPhotograph() {
                // 刷新照片
                refresh();
            }
        });
        // Static flag; clearing it before calling refresh makes each raised flag cause exactly one
        // scan here.
        if (Urls.isRefresh) {
            Urls.isRefresh = false;
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds from the current activity the receiver that initViews and onResume bound.
        photographReceiver.unbind(getActivity());
    }

    /**
     * 根据文件访问得到纬度和经度
     * 
     * @param path
     * @return
     */
    public String getlocation(String path) {
        float LATITUDE;
        float LONGITUDE;
        LATITUDE = 0;
        LONGITUDE = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            String LATITUDE_STR = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String LONGITUDE_STR = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            // All four tags are required; a coordinate without its hemisphere reference is treated
            // as absent.
            if ((LATITUDE_STR != null) && (LATITUDE_REF != null) && (LONGITUDE_STR != null) && (LONGITUDE_REF != null)) {
                try {
                    LATITUDE = convertRationalLatLonToFloat(LATITUDE_STR, LATITUDE_REF);
                    LONGITUDE = convertRationalLatLonToFloat(LONGITUDE_STR, LONGITUDE_REF);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Location only carries the two floats as doubles here; the "gps" string is just its
        // provider name.
        Location location = new Location("gps");
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        return latitude + "," + longitude;
    }

    /**
     * Parses an EXIF rational triple "deg/den,min/den,sec/den" into decimal degrees. For example
     * "30/1,15/1,3000/100" with ref "S" gives 30 + 15/60 + 30/3600 = 30.2583, returned as
     * -30.2583. Fewer than three parts, a missing denominator or non-numeric text all become
     * IllegalArgumentException.
     */
    private static float convertRationalLatLonToFloat(String rationalString, String ref) {
        try {
            String[] parts = rationalString.split(",");
            String[] pair;
            pair = parts[0].split("/");
            double degrees = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
            pair = parts[1].split("/");
            double minutes = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
            pair = parts[2].split("/");
            double seconds = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
            double result = degrees + (minutes / 60) + (seconds / 3600);
            // Only "S" and "W" negate; any other ref, including lowercase, keeps the value
            // positive.
            if ((ref.equals("S") || (ref.equals("W")))) { return (float) -result; }
            return (float) result;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the soft keyboard whenever the list or the home frame is touched.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        // 没有焦点时无需隐藏软键盘
        if (focus == null) { return false; }
        // The hide call's boolean becomes the listener's result, so when it is true the touch is
        // marked as consumed.
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    // 取缩略图路径，原图路径
    private void feedData_original_thumbnail() {

        // First step of a two-step load: every thumbnail row becomes an entry holding the image id
        // and thumbnail path, then getOrignalImagePath fills in original paths and builds the
        // groups. images is shared between the two steps, so this step must run first.
        images = new ArrayList<ImageEntry>();

        contentResolver = getActivity().getContentResolver();

        String[] thumnailProjection = new String[] {
            MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA
        };
        // 缩略图的URI
        Uri thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(thumbnailUri, thumnailProjection, null, null, null);

        // moveToFirst is false on an empty result, which leaves images empty.
        if (cursor.moveToFirst()) {
            int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                ImageEntry entry = new ImageEntry();

                int imageId = cursor.getInt(imageIdColumn);
                String imagePath = cursor.getString(dataColumn);

                entry.imageId = imageId;
                entry.thumbnailPath = imagePath;
                images.add(entry);

            } while (cursor.moveToNext());
        }
        cursor.close();

        getOrignalImagePath();

    }

    // 取原图路径
    private void getOrignalImagePath() {
        // Loads every media row as (id, path) and copies the path onto each thumbnail entry with
        // the same image id. The nested loop costs thumbnails times media rows comparisons.
        // Thumbnails without a match keep a null originalPath and are then skipped by
        // loadLocalImage.
        List<ImageEntry> tempEntries = new ArrayList<ImageEntry>();
        String[] orignalProjection = new String[] {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
        };
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, orignalProjection, null, null, null);
        // Thumbnails._ID and Thumbnails.DATA name the same columns, "_id" and "_data", as the
        // Media columns in the projection.
        int idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
        int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

        if (cursor.moveToFirst()) {
            do {

                ImageEntry entry = new ImageEntry();

                int id = cursor.getInt(idColumn);
                String orignalPath = cursor.getString(dataColumn);

                entry.imageId = id;
                entry.originalPath = orignalPath;
                tempEntries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();

        for (ImageEntry entry : images) {
            for (ImageEntry item : tempEntries) {
                if (item.imageId == entry.imageId) {
                    entry.originalPath = item.originalPath;
                    break;
                }
            }
        }

        loadLocalImage();

    }

    // 扫描手机图库
    private void loadLocalImage_originalphoto() {
        // Main scan, run on the refresh thread: one media query, one PhotoModel per row, grouping
        // by day, a newest-first sort, then a post to the handler. The group list is local, so the
        // static datePhotos changes only when the handler runs.
        String longitude;
        String latitude;
        String mime_type;
        int image_width;
        int image_height;
        long image_size;
        // 查询媒体数据库, 在本线程的列表里归类, 交给主线程显示
        List<DatePhotos> datePhotos = new ArrayList<DatePhotos>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cur;
        // From KitKat on, all columns are fetched ordered by _ID descending; earlier versions
        // fetch only the seven columns read below. Both branches supply every column that
        // getColumnIndexOrThrow asks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            cur = getActivity().getContentResolver().query(images, null, null, null, MediaStore.Images.Media._ID + " DESC");
        }
        else {

            String[] projection = new String[] {
                    MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.SIZE
            };
            cur = getActivity().getContentResolver().query(images, projection, null, null, null);

        }

        // 遍历
        if (cur.moveToFirst()) {

            do {
                // Column indexes are looked up again for each row; getColumnIndexOrThrow throws if
                // a column is absent from the cursor.
                int column_index = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cur.getString(column_index);

                int latitude_index = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LATITUDE);
                // Coordinates are read as strings; a null database value gives null, which shows
                // up as "null" in the address text.
                latitude = cur.getString(latitude_index);
                int longitude_index = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LONGITUDE);
                longitude = cur.getString(longitude_index);
                // 文件的类型
                int mime_index = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
                mime_type = cur.getString(mime_index);
                int width_index = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
                image_width = cur.getInt(width_index);
                int height_index = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
                image_height = cur.getInt(height_index);
                int size_index = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
                image_size = cur.getLong(size_index);
                // 获取图片路径
                File file = new File(path);
                boolean has = false;
                String name = file.getName();
                PhotoModel model = new PhotoModel();
                model.setPhotoName(name);
                // The day key comes from the file's last-modified time, not from a media store
                // date; File.lastModified returns 0 for a file it cannot read, which formats as
                // the epoch day in the device time zone.
                String date_show = sdf.format(new Date(file.lastModified()));
                model.setCreateTime(date_show); // 归类时间
                String date_label = sdf_date.format(new Date(file.lastModified()));

                // 如果显示时间是节日
                if (map.containsKey(date_show)) {
                    model.setDateLabel(date_label + "," + map.get(date_show));
                }
                else {
                    model.setDateLabel(date_label);
                }

                model.setFilePath(file.getAbsolutePath());

                // The thumbnail path is built, not read: external storage root, then a fixed
                // hidden folder, then the file name. Nothing here checks that the file exists.
                String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".lingxi_photo" + File.separator + file.getName();

                model.setThumbPath(thumbPath);
                // Stored with longitude first, then latitude.
                model.setImgAddress(longitude + "," + latitude);
                model.setMimeType(mime_type);
                model.setImageHeight(image_height);
                model.setImageWidth(image_width);
                model.setImageSize(image_size);

                // New models start with the collected and uploaded flags at 0.
                model.setIsCollected(0);// 设置不喜欢

                String sign = null;
                try {
                    // If the MD5 algorithm is not available, setSign is skipped and the model
                    // keeps its default sign.
                    sign = CommonUtil.getMD5(file.getAbsolutePath());
                    model.setSign(sign);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                model.setIsUpLoad(0);

                // Linear search of existing groups by day key; the first match takes the photo.
                // For three photos on days X, Y, X this builds [X(2), Y(1)] before sorting.
                for (int i = 0; i < datePhotos.size(); i++) {
                    DatePhotos datePhoto = datePhotos.get(i);
                    String date = datePhoto.getDate();
                    if (date.equals(sdf.format(new Date(file.lastModified())))) {
                        datePhoto.add(model);
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    // The group's sort time is the lastModified of the photo that opened it, not
                    // the start of that day.
                    DatePhotos datePhoto = new DatePhotos(sdf.format(new Date(file.lastModified())), new Date(file.lastModified()));
                    datePhoto.add(model);
                    datePhotos.add(datePhoto);
                }

            } while (cur.moveToNext());

        }
        cur.close();
        // 按日期排序
        DatePhotosComparator comparator = new DatePhotosComparator();
        // Groups are sorted newest first by that time; photos inside a group keep cursor order.
        Collections.sort(datePhotos, comparator);
        // The handler receives the new list; nothing on this thread touches views.
        handler.obtainMessage(0, datePhotos).sendToTarget();
    }

    /**
     * 添加节日标签
     */
    private void addHolidayLabel() {
        // A new map on each call, so the table is replaced rather than merged. Keys follow sdf's
        // yyyy-MM-dd pattern so the scan's lookups match.
        map = new HashMap<String, String>();
        map.put("2014-01-01", "元旦");
        map.put("2015-01-01", "元旦");
        map.put("2016-01-01", "元旦");
        map.put("2017-01-01", "元旦");

        map.put("2014-01-08", "腊八节");
        map.put("2015-01-27", "腊八节");
        map.put("2016-01-17", "腊八节");
        map.put("2017-01-05", "腊八节");

        map.put("2014-01-23", "小年");
        map.put("2015-02-11", "小年");
        map.put("2016-02-01", "小年");
        map.put("2017-01-20", "小年");
        map.put("2014-02-14", "情人节");
        map.put("2015-02-14", "情人节");
        map.put("2016-02-14", "情人节");
        map.put("2017-02-14", "情人节");

        map.put("2014-01-30", "除夕");
        map.put("2015-02-18", "除夕");
        map.put("2016-02-07", "除夕");
        map.put("2017-01-27", "除夕");
        map.put("2014-01-31", "春节");
        map.put("2015-02-19", "春节");
        map.put("2016-02-08", "春节");
        map.put("2017-01-28", "春节");
        map.put("2014-02-14", "元宵节");
        map.put("2015-03-05", "元宵节");
        map.put("2016-02-22", "元宵节");
        map.put("2017-02-11", "元宵节");
        map.put("2014-03-07", "女生节");
        map.put("2015-03-07", "女生节");
        map.put("2016-03-07", "女生节");
        map.put("2017-03-07", "女生节");

        map.put("2014-03-08", "妇女节");
        map.put("2015-03-08", "妇女节");
        map.put("2016-03-08", "妇女节");
        map.put("2017-03-08", "妇女节");
        map.put("2014-03-12", "植树节");
        map.put("2015-03-12", "植树节");
        map.put("2016-03-12", "植树节");
        map.put("2017-03-12", "植树节");
        map.put("2014-03-02", "龙头节");
        map.put("2015-03-21", "龙头节");
        map.put("2016-03-10", "龙头节");
        map.put("2017-02-27", "龙头节");

        map.put("2014-04-01", "愚人节");
        map.put("2015-04-01", "愚人节");
        map.put("2016-04-01", "愚人节");
        map.put("2017-04-01", "愚人节");
        map.put("2014-04-05", "清明节");
        map.put("2015-04-05", "清明节");
        map.put("2016-04-04", "清明节");
        map.put("2017-04-04", "清明节");
        map.put("2014-05-01", "劳动节");
        map.put("2015-05-01", "劳动节");
        map.put("2016-05-01", "劳动节");
        map.put("2017-05-01", "劳动节");
        map.put("2014-05-04", "青年节");
        map.put("2015-05-04", "青年节");
        map.put("2016-05-04", "青年节");
        map.put("2017-05-04", "青年节");
        map.put("2014-04-20", "复活节");
        map.put("2015-05-04", "复活节");
        map.put("2016-03-27", "复活节");
        map.put("2017-04-16", "复活节");

        map.put("2014-05-11", "母亲节");
        map.put("2015-05-10", "母亲节");
        map.put("2016-05-08", "母亲节");
        map.put("2017-05-14", "母亲节");
        map.put("2014-05-20", "网络情人节");
        map.put("2015-05-20", "网络情人节");
        map.put("2016-05-20", "网络情人节");
        map.put("2017-05-20", "网络情人节");
        map.put("2014-06-01", "儿童节");
        map.put("2015-06-01", "儿童节");
        map.put("2016-06-01", "儿童节");
        map.put("2017-06-01", "儿童节");
        map.put("2014-06-02", "端午节");
        map.put("2015-06-20", "端午节");
        map.put("2016-06-09", "端午节");
        map.put("2017-05-30", "端午节");
        map.put("2014-06-15", "父亲节");
        map.put("2015-06-21", "父亲节");
        map.put("2016-06-19", "父亲节");
        map.put("2017-06-18", "父亲节");
        map.put("2014-07-01", "建党节");
        map.put("2015-07-01", "建党节");
        map.put("2016-07-01", "建党节");
        map.put("2017-07-01", "建党节");
        map.put("2014-08-01", "建军节");
        map.put("2015-08-01", "建军节");
        map.put("2016-08-01", "建军节");
        map.put("2017-08-01", "建军节");
        map.put("2014-08-02", "七夕节");
        map.put("2015-08-20", "七夕节");
        map.put("2016-08-09", "七夕节");
        map.put("2017-08-28", "七夕节");
        map.put("2014-08-10", "中元节");
        map.put("2015-08-28", "中元节");
        map.put("2016-09-17", "中元节");
        map.put("2017-09-05", "中元节");

        map.put("2014-09-03", "胜利纪念日");
        map.put("2015-09-03", "胜利纪念日");
        map.put("2016-09-03", "胜利纪念日");
        map.put("2017-09-03", "胜利纪念日");

        map.put("2014-09-10", "教师节");
        map.put("2015-09-10", "教师节");
        map.put("2016-09-10", "教师节");
        map.put("2017-09-10", "教师节");
        map.put("2014-09-08", "中秋节");
        map.put("2015-09-27", "中秋节");
        map.put("2016-09-15", "中秋节");
        map.put("2017-10-04", "中秋节");
        map.put("2014-10-01", "国庆节");
        map.put("2015-10-01", "国庆节");
        map.put("2016-10-01", "国庆节");
        map.put("2017-10-01", "国庆节");
        map.put("2014-10-02", "重阳节");
        map.put("2015-10-21", "重阳节");
        map.put("2016-10-09", "重阳节");
        map.put("2017-10-28", "重阳节");
        map.put("2014-10-31", "万圣节");
        map.put("2015-10-31", "万圣节");
        map.put("2016-10-31", "万圣节");
        map.put("2017-10-31", "万圣节");
        map.put("2014-11-11", "光棍节");
        map.put("2015-11-11", "光棍节");
        map.put("2016-11-11", "光棍节");
        map.put("2017-11-11", "光棍节");
        map.put("2014-11-27", "感恩节");
        map.put("2015-11-26", "感恩节");
        map.put("2016-11-24", "感恩节");
        map.put("2017-11-23", "感恩节");
        map.put("2014-12-24", "平安夜");
        map.put("2015-12-24", "平安夜");
        map.put("2016-12-24", "平安夜");
        map.put("2017-12-24", "平安夜");
        map.put("2014-12-25", "圣诞节");
        map.put("2015-12-25", "圣诞节");
        map.put("2016-12-25", "圣诞节");
        map.put("2017-12-25", "圣诞节");

    }

    /**
     * Orders DatePhotos newest first by getDate_time: a later time sorts before an earlier one,
     * and equal times compare as 0. As a raw Comparator it casts both arguments, so any other
     * element type throws ClassCastException.
     */
    public class DatePhotosComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            DatePhotos info1 = (DatePhotos) o1;
            DatePhotos info2 = (DatePhotos) o2;
            if (info1.getDate_time().after(info2.getDate_time())) { return -1; }
            if (info1.getDate_time().before(info2.getDate_time())) { return 1; }
            return 0;
        }
    }

    /** 检测最新版本 **/
    private void checkNewVersion() {
        // Limits the update check to once per 24 hours using the needUpdateVersion time stamp.
        SharedPreferences sp = CommonUtil.getSP(getActivity());
        Long lastTime = sp.getLong("needUpdateVersion", 0);
        Long currentTime = System.currentTimeMillis();

        // No stored time (0) means this is the first check: the current time is stored and the
        // check goes ahead.
        if (lastTime == 0) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("needUpdateVersion", currentTime);
            editor.commit();
        }
        else {
            // 1000*60*60*24 = 86,400,000 ms. A check 20 hours ago leaves a gap of 72,000,000 ms,
            // below the limit, so the method returns before any request.
            if (currentTime - lastTime < 1000 * 60 * 60 * 24) { return; }
            SharedPreferences.Editor editors = sp.edit();
            editors.putLong("needUpdateVersion", currentTime);
            editors.commit();
        }

        // The local version name is compared with the server's appNo by plain string equality, so
        // any difference, older or newer, shows the dialog.
        nowVersionNum = CommonUtil.getVersionName(getActivity());
        RequestParams requestParams = new RequestParams();
        // The request carries the single body parameter type=1.
        requestParams.addBodyParameter("type", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.photoapp.example/albumI/app/updateApp", requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // The reply can arrive after the fragment has left its activity; getActivity() is
                // then null and the reply is ignored.
                if (getActivity() == null) {    // 回复到达时已离开页面
                    return;
                }
                String json = info.result;

                Log.i("no", info.result);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        newVersionNum = jsonObject.getString("appNo");

                        int windowWidth = CommonUtil.getWindowWidth(getActivity());

                        if (!newVersionNum.equals(nowVersionNum)) {
                            String download = jsonObject.getString("download");
                            String app_function = jsonObject.getString("app_function");
                            // The dialog is four fifths of the window width; 1080px gives 864px.
                            showUpDateDialog(getActivity(), windowWidth * 4 / 5, newVersionNum, app_function, download).show();
                        }
                    }
                    // The stamp is written again after any parsed reply, whether or not status was
                    // true; a JSONException skips this write.
                    SharedPreferences sp = CommonUtil.getSP(getActivity());
                    Long currentTime = System.currentTimeMillis();
                    SharedPreferences.Editor editors = sp.edit();
                    editors.putLong("needUpdateVersion", currentTime);
                    editors.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Builds the update dialog without showing it; the caller calls show(). Touches outside do not
     * close it, cancel dismisses it, and confirm opens the download address with ACTION_VIEW
     * before dismissing.
     */
    public Dialog showUpDateDialog(Context context, int dialogWidth, String version, String app_function, final String download) {
        final Dialog dialog = new Dialog(context, R.style.showDialog_gray_bg);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.update_version_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title_dialog);
        title.setText("新版本: " + version);

        TextView content = (TextView) view.findViewById(R.id.tv_dialog_content);
        content.setText(app_function);

        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.dialog_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(download);
                // Fragment.startActivity needs the fragment to be attached when confirm is tapped.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Only the width is changed, through the window attributes, after the content view is set.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

}
