/*
 * Shows the user's cloud photos grouped by date and lets the user filter them by label. On view
 * creation it POSTs for the photo list, parses each date group's photo JSON with Gson, stores
 * those photos through Dao and gives the groups to a CloudAdapter. Only after that does it request
 * the label list, whose entries are written back onto the stored photos. The label popup later
 * reads the stored rows for one label and regroups them by build time, so label filtering works
 * from what these two steps stored. urlRoot and screenWid are set along the way and shared by
 * every adapter and group the fragment builds.
 */
package com.raldetix.ttalbum.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.CloudAdapter;
import com.raldetix.ttalbum.adapter.TabsAdapter;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.model.DateCloudPhotos;
import com.raldetix.ttalbum.model.LabelList;
import com.raldetix.ttalbum.model.LabelModel;
import com.raldetix.ttalbum.model.LabelPhotoList;
import com.raldetix.ttalbum.util.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudPhotoFragment extends Fragment implements View.OnClickListener {

    /**
     * One group per date from the latest successful photo-list response; it starts empty each time
     * a response is parsed, so repeated downloads replace the groups rather than add to them.
     */
    private List<DateCloudPhotos> dateCloudPhotos;
    private Gson gson;
    private ListView listView;
    /**
     * Image URL prefix from the photo-list response, copied into every group, including groups
     * built while filtering; it stays null until that response arrives.
     */
    private String urlRoot;
    /**
     * Window width taken in onAttach, passed to every CloudAdapter this fragment creates.
     */
    private int screenWid;
    private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4;
    /**
     * One CloudPhoto per label/photo pair from the latest label response, so a photo under two
     * labels gives two entries.
     */
    private ArrayList<CloudPhoto> models;
    private EditText et;
    private ImageView iv_showAll, iv_search;
    /**
     * Adapter over the full, unfiltered list; the popup's first item puts it back on the list
     * after a label filter.
     */
    private CloudAdapter adapter;
    private TextView tv_empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the width is known before any adapter is built.
        screenWid = CommonUtil.getWindowWidth(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gson = new Gson();
        View v = inflater.inflate(R.layout.fragment_photo, null);
        initViews(v);
        // The labels are fetched once the photo rows are stored (see onSuccess), as they update them.
        download();

        setListener();
        return v;
    }

    /**
     * Six views share this fragment as listener, but onClick reacts only to iv_showAll, so the
     * tabs and the search icon do nothing here.
     */
    private void setListener() {
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        tv_tab3.setOnClickListener(this);
        tv_tab4.setOnClickListener(this);
        iv_showAll.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    /**
     * The response must be an object holding a string urlRoot and an array resultList; each item
     * has a date and a photoList whose text is read with getString and handed to Gson as a JSON
     * array of CloudPhoto.
     */
    private void download() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.photo-album.example/album/client/photo/getPhotoList", new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) {
                    // The screen was left before the answer came.
                    return;
                }
                dateCloudPhotos = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(responseInfo.result);
                    urlRoot = root.getString("urlRoot");
                    JSONArray jsonArray = root.getJSONArray("resultList");
                    // Each array item becomes one group; for example, two dates with 3 and 5
                    // photos give two groups, two insertCloud calls and two entries in
                    // dateCloudPhotos.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DateCloudPhotos datePhotos = new DateCloudPhotos(jsonObject.getString("date"));
                        String photoListJson = jsonObject.getString("photoList");
                        // The anonymous TypeToken subclass keeps the generic type List<CloudPhoto>
                        // at runtime, so Gson builds CloudPhoto objects.
                        List<CloudPhoto> fromJson = gson.fromJson(photoListJson, new TypeToken<List<CloudPhoto>>() {
                        }.getType());
                        System.out.println(fromJson.toArray().toString());
                        // Each group's photos are stored here, before downLabel runs, so the label
                        // update finds rows to update.
                        Dao dao = new Dao(getActivity());
                        dao.insertCloud(fromJson);
                        datePhotos.setUrlRoot(urlRoot);
                        datePhotos.setPhotos(fromJson);
                        dateCloudPhotos.add(datePhotos);
                    }
                    // The adapter is built only once every group has parsed; a JSONException
                    // partway through skips both the adapter and the label fetch, even though
                    // groups handled before it were already stored.
                    adapter = new CloudAdapter(dateCloudPhotos, getActivity(), screenWid);
                    listView.setAdapter(adapter);
                    //获取标签
                    downLabel();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a log line is written; the list stays without an adapter and
                // labels are not requested.
                Log.i("失败", "失败");
            }
        });
    }

    private void initViews(View v) {
        tv_empty = (TextView) v.findViewById(R.id.tv_empty);
        listView = (ListView) v.findViewById(R.id.lv_photo);
        tv_tab1 = (TextView) v.findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) v.findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) v.findViewById(R.id.tv_tab3);
        tv_tab4 = (TextView) v.findViewById(R.id.tv_tab4);
        iv_showAll = (ImageView) v.findViewById(R.id.iv_showAll);
        iv_search = (ImageView) v.findViewById(R.id.iv_search);
        et = (EditText) v.findViewById(R.id.et);
    }

    /**
     * Opens a label picker under the text field. In its grid the first cell means all photos, the
     * last cell closes the picker, and every other cell is a label name.
     */
    private void showPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.popupwindow, null);
        GridView grid = (GridView) contentView.findViewById(R.id.grid);
        grid.setAdapter(new TabsAdapter(getActivity()));
        // Width is the window width minus 40dp; on a 1080px-wide screen where dip2px returns 120,
        // the popup is 960px wide. The last argument makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, CommonUtil.getWindowWidth(getActivity()) - CommonUtil.dip2px(getActivity(), 40.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.i("popup_touch", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.round_coner_bg2));
        // Placed below et, shifted 3px left and 5px down from its bottom-left corner.
        popupWindow.showAsDropDown(et, -3, 5);

        //设置popupWindow里的按钮的事件
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The close cell is checked before position 0, so a grid with a single cell would
                // only close.
                if (position == parent.getAdapter().getCount() - 1) {
                    //点击关闭
                    popupWindow.dismiss();
                } else if (position == 0) {
                    //点击全部
                    popupWindow.dismiss();
                    // Restores the full adapter. Visibility is reset because an earlier empty
                    // label result may have hidden the list. If the photo list never loaded,
                    // adapter is null and the list is left empty.
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                } else {
                    TextView tv = (TextView) view.findViewById(R.id.tv_tab);
                    // The label is the cell's visible text, so it must match the label names that
                    // downLabel stored.
                    String label = tv.getText().toString();
                    popupWindow.dismiss();
                    Dao dao = new Dao(getActivity());
                    List<CloudPhoto> cloudPhotos = dao.queryByLabelCloud(label);
                    if (cloudPhotos != null && cloudPhotos.size() > 0) {
                        // Regroups the rows by build time in the order first seen; for example,
                        // times A, B, A give group A with 2 photos, then group B with 1.
                        List<DateCloudPhotos> dateCloudPhotosses = new ArrayList<DateCloudPhotos>();
                        for (CloudPhoto photo : cloudPhotos) {
                            String buildTime = photo.getBuildTime();
                            // The first photo always opens the first group.
                            if (dateCloudPhotosses.size() == 0) {
                                DateCloudPhotos datePhotos = new DateCloudPhotos(buildTime);
                                datePhotos.setUrlRoot(urlRoot);
                                datePhotos.add(photo);
                                dateCloudPhotosses.add(datePhotos);
                            } else {
                                boolean has = false;
                                // Scans every group; dates are added only when no group has them,
                                // so at most one group matches.
                                for (int i = 0; i < dateCloudPhotosses.size(); i++) {
                                    DateCloudPhotos datePhotos = dateCloudPhotosses.get(i);
                                    if (buildTime.equals(datePhotos.getDate())) {
                                        has = true;
                                        datePhotos.add(photo);
                                    }
                                }
                                // No group had this date yet, so a new group is opened for it.
                                if (has == false) {
                                    DateCloudPhotos datePhotos = new DateCloudPhotos(buildTime);

                                    datePhotos.setUrlRoot(urlRoot);
                                    datePhotos.add(photo);
                                    dateCloudPhotosses.add(datePhotos);
                                }
                            }
                        }
                        // This filtered adapter is temporary; adapter keeps the full list so the
                        // first cell can restore it.
                        CloudAdapter cloudAdapter = new CloudAdapter(dateCloudPhotosses, getActivity(), screenWid);
                        listView.setAdapter(cloudAdapter);
                    } else {
                        // A null or empty result hides the list and shows the empty-state text
                        // instead.
                        listView.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_showAll) {
            showPopupWindow();
        }
    }

    /**
     * GETs the label list and parses it with Gson into a LabelModel. Each label's photo numbers
     * become CloudPhoto entries that carry only label name, label number and photo number; for
     * example, one label with 2 photos and one with 1 photo give 3 entries, all passed to
     * updateCLoud.
     */
    private void downLabel() {
        // Replaces the Gson instance made in onCreateView; the two are used the same way.
        gson = new Gson();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.photo-album.example/album/client/photo/getLabelList",
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) {
                            // The screen was left before the answer came.
                            return;
                        }
                        LabelModel labelModel = gson.fromJson(responseInfo.result, LabelModel.class);
                        List<LabelList> labelList = labelModel.getLabelList();
                        // Rebuilt for each response, so entries from an earlier call are not sent
                        // again.
                        models = new ArrayList<>();
                        for (int i = 0; i < labelList.size(); i++) {
                            LabelList list = labelList.get(i);
                            String labelName = list.getLabelName();
                            String no = list.getLabelNo();
                            List<LabelPhotoList> photoList = list.getPhotoList();
                            for (LabelPhotoList pl : photoList) {
                                CloudPhoto photo = new CloudPhoto();
                                photo.setLabel(labelName);
                                photo.setLabelNo(no);
                                photo.setPhotoNo(pl.getPhotoNo());
                                models.add(photo);
                            }
                        }
                        Dao dao = new Dao(getActivity());
                        // Only the label fields and photo numbers are set on these objects; no
                        // other CloudPhoto fields are filled in here.
                        dao.updateCLoud(models);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

}
