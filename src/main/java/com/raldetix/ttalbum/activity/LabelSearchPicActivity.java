/*
 * Shows photos whose label matches a search text, read from the local database through Dao and
 * laid out in a grid by LabelSearchAdapter. The starting text comes from the static label field,
 * which is written into the search box before the first query. Later searches run from the search
 * icon, or from onResume when the static isUpdateLocalPic flag has been raised. Tapping an item
 * opens ImageDetailActivity and long-pressing opens ImageDeleteActivity; both get the whole
 * current list plus the index. Cancel and back finish every activity registered in
 * PublicWay.activityList, this one included.
 */
package com.raldetix.ttalbum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.LabelSearchAdapter;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.PublicWay;

import java.io.Serializable;
import java.util.List;

public class LabelSearchPicActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shared search text: read at onCreate and onResume, and overwritten with the trimmed box
	 * content when the search icon is tapped.
	 */
	public static String label = "";
	private EditText et_search_pic;
	private ImageView iv_search_pic;
	private ProgressBar progressbar_search_pic;
	private TextView tv_cancel;
	private TextView tv_empty_search_pic;
	private GridView grid_photo;
	private List<PhotoModel> photoModels;
	private int screenWid;
	private Context mContext;
	private boolean isCouldClickable = true;
	
	/**
	 * First visible grid position, saved when scrolling stops and handed to the delete screen.
	 */
	private int gridViewPosition;
	/**
	 * Raised from outside to ask for a fresh query; onResume consumes and clears it. onCreate
	 * clears it first, so a value left from an earlier visit does not trigger a second query right
	 * after the first.
	 */
	public static boolean isUpdateLocalPic = false;

	LabelSearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_search_pic);
		// Registering here lets cancel and back finish this screen together with the others in the
		// list.
		PublicWay.activityList.add(this);
		isUpdateLocalPic = false;
		initView();
		setOnClickListenner();
		searchPic(label);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isUpdateLocalPic) {
			isUpdateLocalPic = false;
			if (!TextUtils.isEmpty(label)) {
				searchPic(label);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mContext = this;
		screenWid = CommonUtil.getWindowWidth(this);
		et_search_pic = (EditText) findViewById(R.id.et_search_pic);
		// Must happen before searchPic, which reads its query from this box rather than from its
		// argument.
		et_search_pic.setText(label);
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search_pic.getWindowToken(), 0);
		iv_search_pic = (ImageView) findViewById(R.id.iv_search_pic);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_empty_search_pic = (TextView) findViewById(R.id.tv_empty_search_pic);
		progressbar_search_pic = (ProgressBar) findViewById(R.id.progressbar_search_pic);
		grid_photo = (GridView) findViewById(R.id.grid_photo);
		grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				
				if(isCouldClickable){
					isCouldClickable = false;
					Intent intent = new Intent(mContext,
							ImageDetailActivity.class);
					// The detail screen gets a file URI, the item's sign as uuid, and the full
					// list so it can page from index.
					intent.putExtra("path",
							"file://" + photoModels.get(position)
									.getFilePath());
					intent.putExtra("uuid", photoModels.get(position)
							.getSign());
					intent.putExtra("flag", "local");
					intent.putExtra("list", (Serializable) photoModels);
					intent.putExtra("index", position);
					mContext.startActivity(intent);
					isCouldClickable = true;
				}
			}
		});
		grid_photo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent deleteintent = new Intent(mContext,
						ImageDeleteActivity.class);
				deleteintent.putExtra("photoList", (Serializable) photoModels);
				deleteintent.putExtra("bucketName", "mixedBucketName");
				deleteintent.putExtra("gridViewPosition", gridViewPosition);
				deleteintent.putExtra("index", position);
				mContext.startActivity(deleteintent);
				return true;
			}
		});
		grid_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					gridViewPosition = view.getFirstVisiblePosition();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	private void setOnClickListenner() {
		iv_search_pic.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_pic:
			label = et_search_pic.getText().toString().trim();
			searchPic(label);
			break;
		case R.id.tv_cancel:
			// Finishes each non-null registered activity; entries are not removed from the list
			// here.
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The query runs on the calling thread and its result is shown before returning. The box text,
	 * not the label argument, is what gets queried: a box holding " cat " sets label to "cat" in
	 * onClick but still queries " cat ".
	 */
	public void searchPic(String label) {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search_pic.getWindowToken(), 0);
		String str = et_search_pic.getText().toString();

		progressbar_search_pic.setVisibility(View.VISIBLE);
		tv_empty_search_pic.setVisibility(View.GONE);

		if (photoModels != null) {
			photoModels.clear();
		}

		Dao dao = new Dao(this);
		photoModels = dao.queryByLabel(str);

		// A null or empty result hides the grid and shows the empty message; the previous adapter
		// stays attached but hidden.
		if (photoModels != null && photoModels.size() > 0) {
			adapter = new LabelSearchAdapter(photoModels, this, screenWid);
			grid_photo.setAdapter(adapter);
			grid_photo.setVisibility(View.VISIBLE);
			progressbar_search_pic.setVisibility(View.GONE);
			tv_empty_search_pic.setVisibility(View.GONE);
		} else {
			grid_photo.setVisibility(View.GONE);
			tv_empty_search_pic.setVisibility(View.VISIBLE);
			progressbar_search_pic.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish();
				}
			}
		}
		// Only back is consumed; it finishes all registered activities. Other keys keep their
		// usual handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
