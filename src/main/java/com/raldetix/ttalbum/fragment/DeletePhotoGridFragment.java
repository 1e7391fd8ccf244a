/*
 * Base grid for photos that adds a selection mode for deleting them. The inherited photoModels
 * list backs the grid adapter, and each photo's checked flag is the selection. A long press enters
 * edit mode: it shows the banner and the delete button, tells the listener and the host activity,
 * and checks the pressed photo. After that, taps toggle photos and recount the selection, while
 * cancel or back leaves the mode and clears every flag. The delete button opens a confirm popup,
 * and its confirm button hands the list to the subclass's deletePhotos.
 */
package com.raldetix.ttalbum.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.adapter.MyLocalGridViewAdapter;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;

import java.io.Serializable;
import java.util.List;

public abstract class DeletePhotoGridFragment extends PhotoFragment implements View.OnClickListener {

    @Bind(R.id.rl_select_banner)
    RelativeLayout rlSelectBanner;
    @Bind(R.id.tv_select_sum_select_banner)
    TextView tvSelectSum;
    @Bind(R.id.gv_base_photo_grid)
    GridView gv;
    //展示本地照片的GridView的adapter
    protected MyLocalGridViewAdapter adapter;
    @Bind(R.id.iv_empty_base_photo_grid)
    ImageView ivEmpty;
    @Bind(R.id.pb_progressing_base_photo_grid)
    ProgressBar pbProgressing;
    //底部删除按钮
    @Bind(R.id.iv_delete_base_photo_grid)
    ImageView ivDelete;
    //是否正在编辑(也就是是否出现编辑栏, 等待用户操作)
    protected boolean isEditting = false;

    /**
     * Optional; every call is null-checked. It gets true on entering edit mode and false on
     * leaving it.
     */
    protected RequestAllSpaceListener listener;
    //已选中的图片数量
    protected int selectCount;
    /**
     * Built anew on each delete click with photos selected; the button handlers and the back-key
     * listener close it.
     */
    protected PopupWindow popupWindow;
    protected BackHandledInterface mBackHandledInterface;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked while attaching, so a host activity that does not implement BackHandledInterface
        // fails at once.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container without attaching; the fragment manager adds the view.
        View fragView = inflater.inflate(R.layout.fragment_delete_photo_grid, container, false);
        ButterKnife.bind(this, fragView);
        return fragView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here because gv is only bound after onCreateView; the adapter gets this fragment
        // and the window width.
        adapter = new MyLocalGridViewAdapter(photoModels, this, CommonUtil.getWindowWidth(getActivity()));
        gv.setAdapter(adapter);
        checkEmpty();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void setRequestAllSpaceListener(RequestAllSpaceListener listener) {
        this.listener = listener;
    }

    public interface RequestAllSpaceListener {
        void onRequestAllSpace(boolean isRequest);
    }

    public interface BackHandledInterface {
        /**
         * 选择fragment
         *
         * @param selectedFragment
         */
        public abstract void setSelectedFragment(DeletePhotoGridFragment selectedFragment);
    }

    /*
        捕获Activity后退按键
                当fragment被选择的状态下 捕获后退按钮
     */
    public boolean onBackPressed() {
        // Returns true only when edit mode was on, after leaving it; otherwise false, so the
        // activity handles back itself.
        boolean isCapture=false;
        if (isEditting) {
            onTvSelectCancelClicked();
            return true;
            //true代表捕获
        }
        return isCapture;
    }

    protected void checkEmpty() {
        // A null or empty list shows the empty placeholder.
        if (photoModels == null || photoModels.isEmpty()) {
            ivEmpty.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
        }
    }

    protected void setPhotoSelectState(boolean isSelect) {
        for (PhotoModel model : photoModels) {
            model.setImagechecked(isSelect);
        }
    }

    /**
     * Recounts by scanning every photo; for example, 3 checked out of 10 sets selectCount to 3 and
     * puts 3 in the banner text.
     */
    protected void updateSelectSum() {
        selectCount = 0;
        for (PhotoModel model : photoModels) {
            if (model.isImagechecked()) {
                selectCount++;
            }
        }
        tvSelectSum.setText("已选择" + selectCount + "张");
    }

    @OnClick(R.id.tv_cancel_select_banner)
    void onTvSelectCancelClicked() {
        // Leaves edit mode: hides the banner and delete button, tells the listener and the host
        // that no fragment is selecting any more, and clears every photo's checked flag.
        isEditting = false;
        rlSelectBanner.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
        if (listener != null) {
            listener.onRequestAllSpace(false);
        }
        if (mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(null);
        }

        adapter.setEditState(isEditting);
        adapter.notifyDataSetChanged();
        setPhotoSelectState(false);
        // The select-all view is looked up in the banner so its selected state and caption are
        // reset for the next edit session.
        TextView tvSelectAll = (TextView) rlSelectBanner.findViewById(R.id.tv_select_all_select_banner);
        tvSelectAll.setSelected(false);
        tvSelectAll.setText("全选");
    }

    @OnClick(R.id.tv_select_all_select_banner)
    void onTvSelectAllClicked(View view) {
        TextView tv = (TextView) view;
        // The view's selected state is the toggle; when it is not selected, a tap checks every
        // photo and selectCount becomes the list size.
        if (tv.isSelected()) {
            tv.setSelected(false);
            setPhotoSelectState(false);
            adapter.notifyDataSetChanged();
            tv.setText("全选");
        } else {
            tv.setSelected(true);
            setPhotoSelectState(true);
            adapter.notifyDataSetChanged();
            tv.setText("全不选");
        }
        updateSelectSum();
    }

    @OnClick(R.id.iv_delete_base_photo_grid)
    void onIvDeleteClicked() {
        // With nothing selected the tap does nothing.
        if (selectCount != 0) {
            View popupWindowView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popupwindow_delete, null);

            // A tap on the popup's outer layout closes it.
            RelativeLayout rl_popwindow_delete = (RelativeLayout) popupWindowView.findViewById(R.id.rl_popwindow_delete);// 点击最外层布局退出popupWindow
            rl_popwindow_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Focus lets the popup view receive the back key; returning false lets the key event
            // keep going after the popup closes.
            popupWindowView.setFocusable(true);
            popupWindowView.setFocusableInTouchMode(true);
            popupWindowView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return false;
                }
            });

            // Full width, as tall as its content, and focusable.
            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.popupAnimation);

            TextView confirmButton = (TextView) popupWindowView.findViewById(R.id.confirmButton);
            // Both buttons route to this fragment's onClick.
            confirmButton.setOnClickListener(this);

            TextView cancleButton = (TextView) popupWindowView.findViewById(R.id.cancleButton);
            cancleButton.setOnClickListener(this);

            // 在中间显示
            popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
        }
    }

    protected abstract void deletePhotos(List<PhotoModel> photos);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancleButton:
                popupWindow.dismiss();
                break;
            case R.id.confirmButton:
                // The delete button is made unclickable before deletePhotos runs, so it cannot be
                // triggered again meanwhile; the whole list is passed along with each photo's
                // checked flag.
                popupWindow.dismiss();
                ivDelete.setClickable(false);
                deletePhotos(photoModels);
                break;

            default:
                break;
        }
    }

    @OnItemClick(R.id.gv_base_photo_grid)
    void onGvItemClicked(int position) {
        if (isEditting) {//处于编辑状态
            // The modulo keeps the index inside the list; for a position already in range it
            // changes nothing, for example 4 with 10 photos stays 4.
            PhotoModel photoModel = photoModels.get(position % photoModels.size());
            photoModel.setImagechecked(!photoModel.isImagechecked());
            adapter.notifyDataSetChanged();
            updateSelectSum();
        } else {
            // Outside edit mode a tap opens the detail screen at this index with the whole list,
            // which is cast to Serializable for the extra.
            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("photoList", (Serializable) photoModels);
            getActivity().startActivity(intent);
        }
    }

    @OnItemLongClick(R.id.gv_base_photo_grid)
    boolean onGvItemLongClicked(int position) {
        // A long press only starts edit mode; while editing it returns false, so the grid delivers
        // a normal click that toggles the photo.
        if (!isEditting) {
            isEditting = true;
            if (listener != null) {
                listener.onRequestAllSpace(true);
            }
            if (mBackHandledInterface != null) {
                mBackHandledInterface.setSelectedFragment(this);
            }
            rlSelectBanner.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            adapter.setEditState(isEditting);
            adapter.notifyDataSetChanged();
            // Called after isEditting is set, so it takes the edit branch: the pressed photo is
            // checked and the count updated.
            onGvItemClicked(position);
            return true;
        }
        return false;
    }
}
