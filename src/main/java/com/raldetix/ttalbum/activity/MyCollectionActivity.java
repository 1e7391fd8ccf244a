/*
 * Lists the photos marked as collected, read from the local database through Dao and shown in a
 * grid by LabelSearchAdapter. The query runs once in onCreate, and again in onResume only when
 * another screen has set the static isRefreshCollection flag. Tapping an item opens
 * ImageDetailActivity and long-pressing opens ImageDeleteActivity, each given the full list and
 * the tapped index. The back icon just finishes this screen.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.LabelSearchAdapter;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;

import java.io.Serializable;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backKey;
	private GridView gridView;
	
	private ProgressBar progressBar;
	private TextView tv_empty_my_collection;
	
	private List<PhotoModel> collectedPhotos;
	private int windowWidth;
	/**
	 * Guards queryMyCollection against re-entry; searchLocalCollectionPic clears it again in both
	 * branches before returning.
	 */
	private boolean hasExecutedQuary = false;
	
	private int gridViewPosition;
	/**
	 * Set from outside to request a reload on the next resume. It is cleared in onCreate so the
	 * first onResume does not repeat the onCreate query.
	 */
	public static boolean isRefreshCollection = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		
		isRefreshCollection = false;
		
		initView();
		setonClickListenner();
		
		queryMyCollection();
	}

	/**
	 * The flag is reset at the end of every search, so this only blocks a call made while a search
	 * is still running; sequential calls always query again.
	 */
	private void queryMyCollection() {
		 if (!hasExecutedQuary) {
			hasExecutedQuary = true;
			searchLocalCollectionPic();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefreshCollection) {
			isRefreshCollection = false;
			queryMyCollection();
		}
	}
	
	private void initView() {
		windowWidth = CommonUtil.getWindowWidth(this);
		tv_empty_my_collection = (TextView) findViewById(R.id.tv_empty_my_collection);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_my_collection);
		this.backKey = (ImageView) findViewById(R.id.iv_back_my_collection);
		this.gridView = (GridView) findViewById(R.id.grid_photo_my_collection);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// collectedPhotos stays null until a query has run. The position indexes into that
				// list.
				if (collectedPhotos != null) {
					Intent intent = new Intent(MyCollectionActivity.this, ImageDetailActivity.class);
					intent.putExtra("path",
							"file://" + collectedPhotos.get(position)
									.getFilePath());
					intent.putExtra("uuid", collectedPhotos.get(position)
							.getSign());
					intent.putExtra("flag", "local");
					intent.putExtra("list", (Serializable) collectedPhotos);
					intent.putExtra("index", position);
					startActivity(intent);
				}
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent deleteintent = new Intent(MyCollectionActivity.this,
						ImageDeleteActivity.class);
				deleteintent.putExtra("photoList", (Serializable) collectedPhotos);
				deleteintent.putExtra("bucketName", "mixedBucketName");
				// Scroll position saved by the listener below when scrolling last stopped; 0 if
				// the grid was never scrolled.
				deleteintent.putExtra("gridViewPosition", gridViewPosition);
				deleteintent.putExtra("index", position);
				startActivity(deleteintent);
				return true;
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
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

	private void setonClickListenner() {
		backKey.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_my_collection:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void searchLocalCollectionPic() {
		progressBar.setVisibility(View.VISIBLE);
		tv_empty_my_collection.setVisibility(View.GONE);

		Dao dao = new Dao(this);
		// Runs on the calling thread; the result replaces the list that the click listeners index
		// into.
		collectedPhotos = dao.queryMyCollection();
		
		if (collectedPhotos != null && collectedPhotos.size()>0) {
			LabelSearchAdapter adapter = new LabelSearchAdapter(collectedPhotos, this, windowWidth);
			gridView.setAdapter(adapter);
			gridView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tv_empty_my_collection.setVisibility(View.GONE);
			hasExecutedQuary = false;
			progressBar.setVisibility(View.GONE);
		} else {
			// Detaching the adapter removes items from an earlier non-empty result, so stale
			// photos are not left in the grid.
			gridView.setAdapter(null);
			progressBar.setVisibility(View.GONE);
			tv_empty_my_collection.setVisibility(View.VISIBLE);
			hasExecutedQuary = false;
		}
	}
	
}
