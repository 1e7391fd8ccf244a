/*
 * Shows one type of photo in a three-column RecyclerView with sticky full-width headers, backed by
 * mItemList and loaded through BasePhotoGridPresenter on every resume. doneLoadItems refills the
 * list, and doneDustbinImages refreshes it after a deletion. A long press enters editing mode,
 * which lasts until cancel or back; it shows a selection banner and delete icon. Confirming
 * deletion removes the selected items, flags their images as recycled and passes them to
 * presenter.dustbinImages. After each load, unuploaded images are sent one at a time to
 * presenter.recognizeImages, and onRecognizeImageDone starts the next.
 */
package com.raldetix.ttalbum.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.model.mapper.PhotoModelDataMapper;
import com.raldetix.ttalbum.presenter.BasePhotoGridPresenter;
import com.raldetix.ttalbum.util.NetWorkUtils;
import com.raldetix.ttalbum.view.component.MySmoothScrollGridLayoutManager;
import com.raldetix.ttalbum.view.holder.GridItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BasePhotoGridFragment extends BackHandledFragment implements View.OnClickListener{


    /**
     * Argument key for the photo type; onCreate reads it and falls back to PHOTO_TYPE_ALL.
     */
    public static final String     ARGM_PHOTO_TYPE   = "TYPE" ;
    //所有照片
    public static final String PHOTO_TYPE_ALL = "All";
    //照相机照片
    public static final String PHOTO_TYPE_CAMERA = "Camera";
    //截屏
    public static final String PHOTO_TYPE_SCREENSHOT = "Screenshots";
    //微博
    public static final String PHOTO_TYPE_WEIBO = "weibo";
    //微信
    public static final String PHOTO_TYPE_WECHAT = "WeiXin";
    //其他
    public static final String PHOTO_TYPE_OTHER = "Others";

    @Bind(R.id.rl_select_banner)
    RelativeLayout               rlSelectBanner;
    @Bind(R.id.tv_select_sum_select_banner)
    TextView                     tvSelectSum;
    @Bind(R.id.rv_base_photo_grid)
    RecyclerView                 rv;
    @Bind(R.id.iv_empty_base_photo_grid)
    ImageView                    ivEmpty;
    @Bind(R.id.pb_progressing_base_photo_grid)
    ProgressBar                  pbProgressing;
    @Bind(R.id.iv_delete_base_photo_grid)
    ImageView ivDelete;
    /**
     * Rebuilt on every delete click; onClick and the popup's own listeners dismiss it.
     */
    PopupWindow popupWindow;
    /**
     * Assigned in onViewCreated, so it is null before the view exists.
     */
    BasePhotoGridRvAdapter       rvAdapter;
    private String type = PHOTO_TYPE_ALL;
    /**
     * Created with this at field initialisation, so the presenter exists before any lifecycle
     * callback.
     */
    protected BasePhotoGridPresenter presenter = new BasePhotoGridPresenter(this);
    /**
     * True from a long press until cancel; onBackPressed and onRvItemClicked branch on it.
     */
    protected boolean                isEditting = false;
    /**
     * The same list object is handed to the adapter and later refilled in place rather than
     * replaced.
     */
    ArrayList<AbstractFlexibleItem> mItemList = new ArrayList<>();

    public  BasePhotoGridFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            type = getArguments().getString(ARGM_PHOTO_TYPE,PHOTO_TYPE_ALL);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_base_photo_grid,container,false);
        // Must run before onViewCreated, which uses rv.
        ButterKnife.bind(this,fragView);
        return fragView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SmoothScrollGridLayoutManager lm = new MySmoothScrollGridLayoutManager(getContext(), 3);
        // Header rows (rvheader) span all 3 columns and photos take 1. For example, header plus 4
        // photos gives a header row, a row of 3, then a row of 1.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads rvAdapter at layout time, after it has been set below.
                switch (rvAdapter.getItemViewType(position)) {
                    case R.layout.rvheader:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        rv.setLayoutManager(lm);
        rv.setHasFixedSize(true);
        rvAdapter = new BasePhotoGridRvAdapter(mItemList);
        rvAdapter.enableStickyHeaders();
        rv.setAdapter(rvAdapter);
        rvAdapter.setMode(FlexibleAdapter.MODE_MULTI);
        rvAdapter.setRemoveOrphanHeaders(true);
        rvAdapter.initializeListeners(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                onRvItemClicked(position);
                return true;
            }
        });
        rvAdapter.initializeListeners(new FlexibleAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                onRvItemLongClicked(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so the grid is refreshed when returning from ImageDetailActivity.
        presenter.resume();
        presenter.loadImages();
        Timber.i("BasePhotoGridFragment onresume");
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null until onCreateView binds again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    @Override
    public boolean onBackPressed() {
        // While editing, back cancels selection and consumes the event; otherwise false leaves
        // back handling to the host.
        if(isEditting){
            onTvSelectCancelClicked();
            return true;
        }
        return false;
    }

    public String getPhotoType(){
        return type;
    }
    /**
     * Copies the new items into mItemList in place, pushes them to the adapter and updates the
     * empty placeholder. It then starts the recognition chain from the first eligible image.
     */
    public void doneLoadItems(List<AbstractFlexibleItem> itemList){
        mItemList.clear();
        mItemList.addAll(itemList);
        rvAdapter.updateDataSet(mItemList);
        rvAdapter.notifyDataSetChanged();
        checkEmpty();
        startRecognizeImage();

    }

    /**
     * Re-enables delete, which was disabled on confirm, even when editing has ended meanwhile.
     */
    public void doneDustbinImages(List<Image>imageList){
        checkEmpty();
        if(isEditting) {
            // The count text is only visible in editing mode, so it is refreshed only then.
            updateSelectCount();
        }
        ivDelete.setClickable(true);
    }

    protected void checkEmpty(){
        // An empty or missing list shows the empty placeholder.
        if(mItemList == null||mItemList.isEmpty()) {
            ivEmpty.setVisibility(View.VISIBLE);
        }else{
            ivEmpty.setVisibility(View.GONE);
        }
    }

    protected void showProgressing(boolean isLoading){
        if(isLoading){
            pbProgressing.setVisibility(View.VISIBLE);
        }else{
            pbProgressing.setVisibility(View.GONE);
        }
    }
    protected void updateSelectCount(){
        // With 5 items selected this reads "已选择5张".
        tvSelectSum.setText("已选择"+rvAdapter.getSelectedItemCount()+"张");
    }
    /**
     * Reverses each step of onRvItemLongClicked. setEditState(false) also clears the adapter
     * selection, and the select-all label is reset.
     */
    @OnClick(R.id.tv_cancel_select_banner) void onTvSelectCancelClicked(){
        isEditting = false;
        rlSelectBanner.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
        ((MainActivity)getActivity()).requestAllScreenSpace(false);
        // Unregisters the fragment set as the back handler when editing began.
        mBackHandledInterface.setSelectedFragment(null);
        rvAdapter.setEditState(false);
        TextView tvSelectAll = (TextView) rlSelectBanner.findViewById(R.id.tv_select_all_select_banner);
        tvSelectAll.setSelected(false);
        tvSelectAll.setText("全选");
    }

    @OnClick(R.id.tv_select_all_select_banner) void onTvSelectAllClicked(View v){
        TextView tv = (TextView) v;
        // The TextView's selected state records whether the last tap selected everything.
        if(tv.isSelected()){
            tv.setSelected(false);
            rvAdapter.clearSelection();
            rvAdapter.notifyDataSetChanged();
            tv.setText("全选");
        }else{
            tv.setSelected(true);
            // Selects only the rvitem view type, so headers never count toward the selection.
            rvAdapter.selectAll(R.layout.rvitem);
            rvAdapter.notifyDataSetChanged();
            tv.setText("全不选");
        }
        updateSelectCount();
    }
    @OnClick(R.id.iv_delete_base_photo_grid) void onIvDeleteClicked(){
        // Without a selection no confirmation popup is shown.
        if(rvAdapter.getSelectedItemCount()==0){//没有item被选择
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View popupWindowView = inflater.inflate(R.layout.popupwindow_delete, null);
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
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(popupWindow!=null){
                        popupWindow.dismiss();
                    }
                }
                // Returning false lets the back key continue after the popup is dismissed.
                return false;
            }
        });
        // A focusable popup receives key events, which the key listener above needs for back.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        TextView confirmButton = (TextView) popupWindowView.findViewById(R.id.confirmButton);
        // Both buttons route to this fragment's onClick, which switches on the view id.
        confirmButton.setOnClickListener(this);
        TextView cancleButton = (TextView) popupWindowView.findViewById(R.id.cancleButton);
        cancleButton.setOnClickListener(this);
        popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
    }

    /**
     * 响应recycleview的item点击事件
     * @param position
     */
    void onRvItemClicked(int position){
        // In editing mode a tap toggles selection instead of opening the detail view.
        if(isEditting) {
            rvAdapter.toggleSelection(position);
            rvAdapter.notifyDataSetChanged();
            updateSelectCount();
        }else{

            // Counts rvitem items ahead of position, giving the clicked photo's index among photos
            // with headers excluded; it is used as the index into gridList.
            int gridPosition = rvAdapter.getItemCountOfTypesUntil(position,R.layout.rvitem);

            // Relies on GridItems in mItemList being in the same order as photo rows in the
            // adapter.
            List<AbstractFlexibleItem> gridList = new ArrayList<>();
            for (AbstractFlexibleItem item:mItemList){
                if(item instanceof GridItem){
                    gridList.add(item);
                }             }

            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
            final int MAX_COUNT = 300;
            final int COUNT = 150;
            int count = gridList.size();
            // 图片过多时只传递点击位置前后各COUNT张
            if(count > MAX_COUNT){
                int left = gridPosition - COUNT;
                if(left < 0) {
                    left = 0;
                }
                int right = gridPosition + COUNT;
                if(right > count){
                    right = count;
                }
                List<AbstractFlexibleItem> copyList = new ArrayList<>();
                copyList.addAll(gridList.subList(left,right));

                ArrayList<Image> limitList = new ArrayList<>();
                for(AbstractFlexibleItem item :copyList){
                    if(item instanceof GridItem) {
                        limitList.add(((GridItem) item).image);
                    }
                }
                // The index is rebased to the start of the sliced window.
                intent.putExtra("index",gridPosition-left);
                intent.putExtra("photoList",PhotoModelDataMapper.transferImageList(limitList));
            }else{
                List<AbstractFlexibleItem> copyList = new ArrayList<>();
                copyList.addAll(gridList);
                ArrayList<Image> imagelist = new ArrayList<>();
                for(AbstractFlexibleItem item:copyList){
                    if(item instanceof GridItem) {
                        imagelist.add(((GridItem) item).image);
                    }
                }
                intent.putExtra("index",gridPosition);
                intent.putExtra("photoList",PhotoModelDataMapper.transferImageList(imagelist));

            }
            getActivity().startActivity(intent);
        }
    }

    /**
     * 相应recycleview的item长点击事件
     * @param position
     */
    void onRvItemLongClicked(int position){
        // Long presses during editing are ignored. Otherwise editing starts and the pressed item
        // is selected by reusing onRvItemClicked, which now takes its editing branch.
        if(!isEditting) {
            isEditting = true;
            ((MainActivity)getActivity()).requestAllScreenSpace(true);
            mBackHandledInterface.setSelectedFragment(this);
            rlSelectBanner.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            rvAdapter.setEditState(true);
            rvAdapter.notifyDataSetChanged();
            onRvItemClicked(position);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmButton:
                popupWindow.dismiss();
                // Delete stays disabled until doneDustbinImages re-enables it.
                ivDelete.setClickable(false);
                dusbinImages();
                break;
            case R.id.cancleButton:
                popupWindow.dismiss();
                break;
        }
    }
    /**
     * Removes the selected items from the adapter, then reads them through getDeletedItems before
     * emptyBin discards that record. It drops them from mItemList, marks each photo's image
     * recycled (1) and passes those images to the presenter.
     */
    private void dusbinImages(){
        rvAdapter.removeAllSelectedItems();
        List<AbstractFlexibleItem> delList = rvAdapter.getDeletedItems();
        rvAdapter.emptyBin();
        mItemList.removeAll(delList);
        List<Image> delImageList = new ArrayList<>();
        for(AbstractFlexibleItem item :delList){
            if(item instanceof GridItem) {
                Image image = ((GridItem)item).image;
                image.setIsRecycled(1);
                delImageList.add(image);
            }
        }
        presenter.dustbinImages(delImageList);
    }

//test
    @OnClick(R.id.btn_test) void test6Clicked(){
        test = true;
        presenter.loadImages();
    };
    boolean test = false;



    /**
     * 开始识别图片
     */
    public void startRecognizeImage(){
        // Picks the first GridItem whose image has isUpLoad 0 and uploadTry at most 2, then
        // increments uploadTry. An image is therefore tried at most three times, at counts 0, 1
        // and 2. Only one image is sent per call.
        if(NetWorkUtils.isUploadAvailable(getContext())){
            Image recImage = null;
            for(AbstractFlexibleItem item : mItemList){
                if(!(item instanceof GridItem)) {
                    continue;
                }
                Image image = ((GridItem) item).image;
                if(image.getIsUpLoad()==0&&image.uploadTry<=2) {
                    image.uploadTry++;
                    recImage = image;
                    break;
                }
            }if(recImage != null) {
                Timber.i("开始识别图片 id--%s | 上传次数--%d",recImage.id,recImage.uploadTry);
                presenter.recognizeImages(recImage);
            }
        }
    }

    /**
     * 当图片识别完成回调
     * @param image
     */
    public void onRecognizeImageDone(Image image){
        // Matches by sign and updates only the first match. A null result skips the update but
        // still moves on to the next image.
        if(image!=null) {
        Timber.i("识别图片完成 id--%s",image.id);
        for (AbstractFlexibleItem item : mItemList) {
            if (item instanceof GridItem) {
                Image gridImage = ((GridItem) item).image;
                if (TextUtils.equals(image.getSign(), gridImage.getSign())) {
                    gridImage.setIsUpLoad(image.getIsUpLoad());
                    rvAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        }
        // Each completion starts the next request. The chain stops when uploads are unavailable or
        // no image qualifies.
        startRecognizeImage();//开始下一张图片的识别
    }

    /**
     * Keeps its own isEditting flag, separate from the fragment's; both are set together on long
     * press and cancel.
     */
    public class BasePhotoGridRvAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
        private boolean isEditting = false;
        public BasePhotoGridRvAdapter(@NonNull List<AbstractFlexibleItem> items) {
            super(items);
        }
        public void setEditState(boolean is) {
            isEditting = is;
            // Leaving editing clears the selection and redraws every row.
            if(!isEditting){
                clearSelection();
                notifyDataSetChanged();
            }
        }

        public boolean isEditting() {
            return isEditting;
        }
    }
}
