/*
 * Shows one photo's labels as coloured chips, plus an add button entry, and keeps the list, the
 * shared photoModel and the local database in step when labels are added or removed. The list's
 * label ids drive everything: -3 is a smart label, -1 and -2 are date labels, 1 is a network
 * label, 2 is a custom label and 0 is the add button. Tapping a chip opens a label page and
 * finishes the hosting ImageDetailActivity. The delete and add buttons open dialogs that change
 * mList in place, rewrite photoModel's comma-joined label strings, save it through
 * Dao.updateModel_By_FilePath and post the change to the server in the background.
 */
package com.raldetix.ttalbum.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.vg.list.CustomAdapter;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.activity.LabelDetailsActivity;
import com.raldetix.ttalbum.activity.LabelSearchPicActivity;
import com.raldetix.ttalbum.activity.RecommendActivity;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.LabelBean;
import com.raldetix.ttalbum.model.PhotoModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * Row adapter for the label chips of the photo held in photoModel; mContext must be an
 * ImageDetailActivity, because both jump paths cast it to that type to finish it.
 */
public class ImageLabelAdapter extends CustomAdapter {

    /**
     * Label entries in display order; the dialogs insert into and remove from this same list
     * object, so the caller's list changes too.
     */
    private List<LabelBean> mList;
    private Context mContext;

    /**
     * The photo whose labels are shown; both dialogs overwrite its label fields and then save the
     * whole model by file path.
     */
    private  PhotoModel photoModel;

    //窗口宽度
    private int windowWidth;



    /**
     * windowWidth only sizes the dialogs, which take four fifths of it: for example 1080 gives
     * 864.
     */
    public ImageLabelAdapter(Context mContext, List<LabelBean> mList, String is_NOT_Recommend,PhotoModel photoModel,int windowWidth) {
        this.mContext = mContext;
        this.mList = mList;
        this.photoModel = photoModel;
        this.windowWidth = windowWidth;
    }

    @Override
    public int getCount() {
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields an empty string instead of throwing, though getCount reports 0 in
        // that case.
        return (mList == null) ? "" : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_label, null);
            holder = new ViewHolder();

            holder.deleteImage = (ImageView) convertView.findViewById(R.id.iv_delete_btn);
            holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            holder.ll_label = (LinearLayout) convertView.findViewById(R.id.ll_label);
            holder.addButton = (ImageView) convertView.findViewById(R.id.iv_add_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views are recycled, so each handled id sets both visibilities; an id outside the cases
        // below keeps whatever visibility and backgrounds the recycled row last had.
        LabelBean labelBean = mList.get(position);

        //选是否显示添加标签

        switch (labelBean.getLabelId()) {
            case -3:    //智能标签
                holder.addButton.setVisibility(View.GONE);
                holder.ll_label.setVisibility(View.VISIBLE);
                holder.tv_label.setBackgroundResource(R.drawable.label_blue);
                holder.deleteImage.setBackgroundResource(R.drawable.label_blue_delete);
                break;
            // The add entry hides the whole chip container, so only the plus button shows for id
            // 0.
            case 0: //添加标签按钮
                holder.addButton.setVisibility(View.VISIBLE);
                holder.ll_label.setVisibility(View.GONE);
                break;
            case 1: //网络标签
                holder.addButton.setVisibility(View.GONE);
                holder.ll_label.setVisibility(View.VISIBLE);
                holder.tv_label.setBackgroundResource(R.drawable.label_orange);
                holder.deleteImage.setBackgroundResource(R.drawable.label_orange_delete);
                break;
            case -1:    //时间标签
            case -2:
                holder.addButton.setVisibility(View.GONE);
                holder.ll_label.setVisibility(View.VISIBLE);
                holder.tv_label.setBackgroundResource(R.drawable.label_red);
                holder.deleteImage.setBackgroundResource(R.drawable.label_red_delete);
                break;
            case 2: //自定义标签
                holder.addButton.setVisibility(View.GONE);
                holder.ll_label.setVisibility(View.VISIBLE);
                holder.tv_label.setBackgroundResource(R.drawable.label_white);
                holder.deleteImage.setBackgroundResource(R.drawable.label_white_delete);
                break;

        }
        // The text is set for every id, including the add entry, where it sits inside a hidden
        // container.
        holder.tv_label.setText(labelBean.getLabelName());

        // The position is captured at bind time, but the label is looked up again at click time,
        // so the id and name come from the list as it is then.
        holder.tv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids -1 and 1 open the label details page; 2, -2 and -3 open the search page; id
                // 0 has no branch, since its chip is hidden.
                switch (mList.get(position).getLabelId()) {
                    case -1:    //时间、网络标签
                    case 1:
                        JumpActivity2LabelDetailsActivity(position);
                        break;
                    case 2:     //自定义
                    case -2:
                    case -3:        //智能
                        // The search page reads the label name from a static field rather than
                        // from an intent extra, so the field must be set before startActivity.
                        Intent intent = new Intent(mContext, LabelSearchPicActivity.class);

                        // 把被点击的标签名传给按标签搜索图片的页面
                        LabelSearchPicActivity.label = mList.get(position).getLabelName();
                        // The image detail screen is closed after the jump, which fails with a
                        // ClassCastException if mContext is any other activity.
                        mContext.startActivity(intent);
                        ((ImageDetailActivity)mContext).finish();
                        break;
                }

            }
        });

        // Deleting always asks for confirmation; the dialog removes the entry at this row's
        // bind-time position.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除标签对话框
                deleteLabelDialog(mContext,windowWidth*4/5,position).show();
            }
        });

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //获取当前image的filePath
                String currentFilePath = photoModel.getFilePath();

                //数据库操作对象
                Dao dao = new Dao(mContext);


                //查询当前模型
                Map<String, String> labelMap = dao.queryByFilePath_Label(currentFilePath);

                // A null map means the database has no row for this file path, so the user only
                // gets the no-label notice.
                if(labelMap==null){//没有标签
                    showNoLabelDialog(mContext,windowWidth*4/5).show();
                }else{//有标签
                    // The label strings are comma-joined lists as stored in the database; they are
                    // passed on so the dialog can append to them.
                    String label = labelMap.get("label");
                    String customLabel = labelMap.get("customLabel");
                    String networkLabel = labelMap.get("networkLabel");
                    String dateLabel = labelMap.get("dateLabel");
                    String allLabel = labelMap.get("allLabel");
                    String imgDetailAddress = labelMap.get("imgDetailAddress");

                    // Adding is offered only when the photo already has a custom, network or date
                    // label, or when getIsUpLoad() equals 1.
                    if(TextUtils.isEmpty(customLabel)&&TextUtils.isEmpty(networkLabel)&&TextUtils.isEmpty(dateLabel)&& photoModel.getIsUpLoad()!=1){

                        showNoLabelDialog(mContext,windowWidth*4/5).show();
                    }else{

                        // The dialog receives the current custom and all-label strings, plus the
                        // smart label value, which it uses to find where the new chip goes.
                        getUpLoadingSuccessDialog(mContext,windowWidth*4/5,customLabel,allLabel,dateLabel,imgDetailAddress).show();
                    }



                }

            }
        });
        return convertView;
    }


    /**
     * 跳转至推荐页
     *
     * @param position
     */
    public void JumpActivity(int position) {

        // Entries with an empty name are ignored; the recommend page gets both the English and the
        // Chinese name as extras.
        if (!TextUtils.isEmpty(mList.get(position).getLabelName())) {
            Intent intent = new Intent(mContext, RecommendActivity.class);
            intent.putExtra("labelEnglish", mList.get(position).getLabelEnglish());
            intent.putExtra("labelChinese", mList.get(position).getLabelName());
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转至标签详情页
     *
     * @param position
     */
    public void JumpActivity2LabelDetailsActivity(int position) {

        // Hands the label to the details page through static fields, sets isload to true, then
        // finishes the image screen; empty names do nothing.
        if (!TextUtils.isEmpty(mList.get(position).getLabelName())) {
            Intent intent = new Intent(mContext, LabelDetailsActivity.class);
            LabelDetailsActivity.labelChinese=mList.get(position).getLabelName();
            LabelDetailsActivity.isload=true;
            mContext.startActivity(intent);

            //界面跳转完毕 跳转结束后 关闭当前界面
            ((ImageDetailActivity)mContext).finish();
        }
    }
//________________________________________________Dialog___________________________________________________

    //获取添加标签Dialog
    public Dialog getUpLoadingSuccessDialog(final Context context, final int dialogWidth, final String customLabel, final String allLabel, final String dateLabel, final String imgDetailAddress) {
        // Builds, but does not show, the add-custom-label dialog; the caller calls show().
        final Dialog dialog = new Dialog(context, R.style.showDialogTranslucence);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_dialog, null);
        EditText editText = (EditText) view.findViewById(R.id.edt_dialog_content);
        Button back = (Button) view.findViewById(R.id.dialog_recommendation_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.dialog_recommendation_confirm);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input is trimmed and then checked in order: it must not be empty, must not
                // contain a comma, must not be the 暂无标签 placeholder, and must be at most 8
                // characters.
                String tab_label = editText.getText().toString().trim();
                if (TextUtils.isEmpty(tab_label)) {
                    Toast.makeText(mContext, "标签不能为空", Toast.LENGTH_SHORT).show();
                } else if(tab_label.contains(",")){
                    Toast.makeText(mContext, "不能输入逗号", Toast.LENGTH_SHORT).show();
                } else if(tab_label.equals("暂无标签")){
                    Toast.makeText(mContext, "不能输入此标签", Toast.LENGTH_SHORT).show();
                }else{

                    // The length counts Java chars, so 8 Chinese characters pass but 9 do not.
                    if(tab_label.length()<=8){

                        //查看标签是否重复
                        for(int i=0;i<mList.size();i++){
                            // Duplicates are checked against the names of every entry, whatever
                            // its type; the early return keeps the dialog open so the user can
                            // edit the text.
                            if(tab_label.equals(mList.get(i).getLabelName())){
                                Toast.makeText(mContext, "您已经添加过此标签", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The dialog closes only once the input has passed every check.
                        dialog.dismiss();

                        final LabelBean labelBean = new LabelBean();
                        labelBean.setLabelId(2);
                        labelBean.setLabelName(tab_label);
                        // num 为新标签的插入位置：有智能标签则 +1，
                        // 再加上时间标签和自定义标签的数量
                        int num = 0;
                        // The insertion index starts at 1 when a smart label exists, then counts
                        // date and custom entries. With one smart label, two date labels and one
                        // custom label, num is 1+2+1=4, so the new chip lands right after the last
                        // custom label when the list runs smart, date, custom.
                        if (!TextUtils.isEmpty(imgDetailAddress) && !"暂无标签".equals(imgDetailAddress)) {
                            num += 1;
                        }
                        for (int i = 0; i < mList.size(); i++) {
                            //统计时间标签和自定义标签数量
                            if (mList.get(i).getLabelId() == -1 || mList.get(i).getLabelId() == -2 || mList.get(i).getLabelId() == 2) {
                                num += 1;
                            }
                        }

                        // notifyDataSetChanged must follow the in-place insert so the grid redraws
                        // with the new chip.
                        mList.add(num, labelBean);
                        notifyDataSetChanged();

                        // 若自定义标签为空时
                        if (TextUtils.isEmpty(customLabel)) {
                            // Labels are stored comma-separated, which is why commas are rejected
                            // above; an empty string gets the bare name, and otherwise ",name" is
                            // appended.
                            photoModel.setCustomLabel(tab_label);
                        } else {
                            photoModel.setCustomLabel(customLabel + "," + tab_label);
                        }

                        //所有标签更新  若allLabel为空时
                        if (TextUtils.isEmpty(allLabel)) {
                            photoModel.setAllLabel(tab_label);
                        } else {
                            photoModel.setAllLabel(allLabel + "," + tab_label);
                        }
                        //数据库更新操作
                        Dao mDao = new Dao(mContext);
                        // The model is saved locally first, then the label is posted; the post's
                        // outcome does not touch local state.
                        mDao.updateModel_By_FilePath(photoModel);
                        // getSign() is sent as the image identifier.
                        uploadingCustomLabel(tab_label, photoModel.getSign());
                    }else{
                        Toast.makeText(mContext, "标签长度不能多于8个字符", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
        // The width is applied to the window after the content view is set; only the width
        // changes, and the height stays as the style gives it.
        dialog.setContentView(view);
        // 设置弹出的Dialog尺寸
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }




    /**
     * 上传自定义标签
     * @param label
     */
    private void uploadingCustomLabel(String label,String imageUniqueLabel) {
        // Posts the device id, the tag name and the image identifier through an asynchronous
        // xUtils request; a success is only logged, and neither callback changes the list or the
        // model.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid",tm.getDeviceId());
        params.addBodyParameter("tagName",label);
        params.addBodyParameter("imgNo",imageUniqueLabel);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://album.example/albumI/record/saveUserlabel", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("ImageLabelAdapter",responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 删除自定义标签
     * @param label
     */
    private void deleteCustomLabel(String label,String imageUniqueLabel) {
        // Same request shape as the upload, but the server expects the keys "tag" and "imgId" here
        // instead of "tagName" and "imgNo".
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid",tm.getDeviceId());
        params.addBodyParameter("tag",label);
        params.addBodyParameter("imgId",imageUniqueLabel);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://album.example/albumI/photo/upUserDelLabel", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("ImageLabelAdapter",responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    //删除标签Dialog

    public Dialog deleteLabelDialog(Context context, int dialogWidth, final int position) {

        // Builds, but does not show, the delete confirmation dialog for the entry at position.
        final Dialog dialog = new Dialog(context, R.style.showDialogTranslucence);
        View view = LayoutInflater.from(context).inflate(R.layout.delete_label_dialog, null);
        Button back = (Button) view.findViewById(R.id.dialog_delete_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.dialog_delete_confirm);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server delete is sent for any label type, with the name read before the
                // entry is removed locally.
                dialog.dismiss();
                deleteCustomLabel(mList.get(position).getLabelName(),photoModel.getSign());
                switch (mList.get(position).getLabelId()) {
                    case -3:                          // 删除智能标签
                        // Removing the smart label sets imgDetailAddress to the 暂无标签 placeholder,
                        // which the add dialog treats as meaning no smart label.
                        mList.remove(position);
                        photoModel.setImgDetailAddress("暂无标签");
                        break;
                    case -2:
                    case -1:                          // 删除时间标签
                        // Date labels are only handled at positions 0 and 1; at any other position
                        // neither the list nor dateLabel changes.
                        if (position == 0) {

                            // With three or more entries and a second -1 entry, that entry moves
                            // to index 0 and becomes dateLabel. For example, [A(-1), B(-1), add]
                            // becomes dateLabel B; otherwise the placeholder is stored.
                            if(mList.size()>=3){
                                if(mList.get(1).getLabelId()==-1){
                                    mList.remove(position);
                                    photoModel.setDateLabel(mList.get(0).getLabelName());

                                }else{
                                    mList.remove(position);
                                    photoModel.setDateLabel("暂无标签");
                                }
                            }else{
                                mList.remove(position);
                                photoModel.setDateLabel("暂无标签");
                            }
                        }else if(position == 1){

                            // Removing the second date label leaves the first one, now the only
                            // date entry, as dateLabel.
                            mList.remove(position);
                            photoModel.setDateLabel(mList.get(0).getLabelName());
                        }

                        break;
                    case 1:                           // 删除网络标签
                        //删除网络标签后 重新拼接剩余的网络标签

                        mList.remove(position);

                        // Counts the network labels left after the removal; the count then runs
                        // down so that only the last one appended has no trailing comma.
                        int net_count = 0;

                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getLabelId() == 1) {
                                net_count += 1;
                            }
                        }
                        if (net_count == 0) {
                            photoModel.setNetworkLabel("暂无标签");
                        } else {
                            StringBuffer ChineseSB = new StringBuffer();

                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).getLabelId() == 1) {

                                    // With B and C left, the count is 2, giving "B,", then 1,
                                    // giving "C", so the result is "B,C".
                                    if (net_count == 1) {
                                        ChineseSB = ChineseSB.append(mList.get(i).getLabelName().trim());
                                    } else {
                                        ChineseSB = ChineseSB.append(mList.get(i).getLabelName().trim()+",");
                                    }
                                    net_count -= 1;
                                }
                            }
                            photoModel.setNetworkLabel(ChineseSB.toString());
                        }
                        break;
                    case 2:                           // 删除自定义标签

                        // Custom labels are rebuilt the same way as network labels, falling back
                        // to the placeholder when none remain.
                        mList.remove(position);

                        int custom_count = 0;

                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getLabelId() == 2) {
                                custom_count += 1;
                            }
                        }
                        if (custom_count == 0) {
                            photoModel.setCustomLabel("暂无标签");
                        } else {
                            StringBuffer stringBuffer = new StringBuffer();

                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).getLabelId() == 2) {
                                    if (custom_count == 1) {
                                        stringBuffer = stringBuffer.append(mList.get(i).getLabelName().trim());
                                    } else {
                                        stringBuffer = stringBuffer.append(mList.get(i).getLabelName().trim()+",");
                                    }
                                    custom_count -= 1;
                                }
                            }
                            photoModel.setCustomLabel(stringBuffer.toString());
                        }
                        break;
                }
                //更新适配器
                notifyDataSetChanged();

                //暂无标签的显示

                if(mList.size()==1){    //只剩最后一位的添加标签按钮
                    // A list of size 1 holds only the add button entry, so the photo has no labels
                    // left.
                    photoModel.setAllLabel("暂无标签");
                }else{

                    StringBuffer stringBuffer = new StringBuffer();

                    // The loop stops before the last entry, assumed to be the add button, and
                    // leaves the comma off index size-2: [A, B, add] gives "A,B".
                    for (int i = 0; i < mList.size() - 1; i++) {
                        if (i != mList.size() - 2) {
                            stringBuffer=stringBuffer.append(mList.get(i).getLabelName().trim()+",");
                        } else {
                            stringBuffer=stringBuffer.append(mList.get(i).getLabelName().trim());
                        }
                    }

                  photoModel.setAllLabel(stringBuffer.toString());
                }

                //实体Bean内容 --》为更新数据库 当删除或添加标签操作时 所有实体内容发生变化
                Dao mDao = new Dao(mContext);
                // Saves the whole model, so every label field changed above reaches the database
                // together.
                mDao.updateModel_By_FilePath(photoModel);
            }
        });
        dialog.setContentView(view);
        // 设置弹出的Dialog尺寸
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * 提示无标签Dialog
     * @param context
     * @param dialogWidth
     * @return
     */
    public Dialog showNoLabelDialog(final Context context, final int dialogWidth) {
        // Builds, but does not show, a notice dialog whose single image button only dismisses it.
        final Dialog dialog = new Dialog(context, R.style.showDialogTranslucence);
        View view = LayoutInflater.from(context).inflate(R.layout.no_label_dialog, null);
        ImageView back = (ImageView) view.findViewById(R.id.iv_confirm_dialog);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // 设置弹出的Dialog尺寸
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * Caches the four child views of one label row so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tv_label; //标签内容
        ImageView deleteImage; //删除按钮
        LinearLayout ll_label; //放置标签的容器
        ImageView addButton; //添加按钮

    }


}
