/*
 * Shows the photos of the "weibo" bucket in a grid and keeps that grid in step with broadcasts
 * from other screens. The photo list is a static field that is handed to the detail and delete
 * screens as a Serializable extra, and it is copied back to MainActivity.weiboList after each
 * change. A receiver is registered once in onCreateView and removed in onDestroy. It acts on
 * flag-coded broadcasts: it drops photos whose paths appear in MainActivity's path lists, updates
 * their collected state, or reloads the bucket through AlbumHelper and Dao, and one reload also
 * inserts the photos and starts UploadService. onResume and onPause report page start and end to
 * the analytics agent.
 */
package com.raldetix.ttalbum.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.ImageDeleteActivity;
import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.activity.UploadService;
import com.raldetix.ttalbum.adapter.LocalGridViewAdapter;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.AlbumHelper;
import com.raldetix.ttalbum.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class WeiboFragment extends Fragment {

	/**
	 * Static and set in onAttach from the host activity; the grid listeners and adapters built
	 * here use it.
	 */
	private static Context context;
	/**
	 * Static, so every instance shares one list; only the one-argument constructor assigns it.
	 */
	public static List<PhotoModel> list;
	private GridView gridView;
	private AlbumHelper helper;
	/**
	 * First visible grid item, recorded when scrolling settles and passed to the delete screen on
	 * a long press.
	 */
	private int gridViewPosition;

	
	private IntentFilter intentFilter;
	private MyReceiver myReceiver;
	private LocalGridViewAdapter adapter;

	private TextView tv_empty_camera;
	private ProgressBar progressbar;

	private int screenWid;
	boolean isPopDown = true;
	private boolean isCouldClickable = true;

	public WeiboFragment() {
	}

	/**
	 * Because the field is static, an instance later created with the no-argument constructor
	 * still sees this list.
	 */
	public WeiboFragment(List<PhotoModel> list) {
		WeiboFragment.list = list;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Screen width is handed to each LocalGridViewAdapter built in initViews and onReceive.
		screenWid = CommonUtil.getWindowWidth(activity);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera, null);
		initViews(view);
		if (myReceiver == null) {     //视图重建时不再注册
			myReceiver = new MyReceiver();
			// Only broadcasts sent with this exact action string reach MyReceiver.
			intentFilter = new IntentFilter("com.raldetix.ttalbum.fragment");
			// From Android 13 the receiver is registered as not exported; on older versions a
			// sender must hold the custom REFRESH permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(myReceiver, intentFilter, "com.raldetix.ttalbum.permission.REFRESH", null);
			}
		}

		return view;
	}

	private void initViews(View view) {
		gridView = (GridView) view.findViewById(R.id.gridview_camera);
		tv_empty_camera = (TextView) view.findViewById(R.id.tv_empty_camera);
		progressbar = (ProgressBar) view
				.findViewById(R.id.progressbar_fragment_camera);

		// With a null or empty list no adapter is created, so adapter stays null until a reload
		// broadcast (flag 2 or 3) builds one.
		if (list != null && list.size() != 0) {
			tv_empty_camera.setVisibility(View.GONE);

			adapter = new LocalGridViewAdapter(list, context, screenWid);
			gridView.setAdapter(adapter);

			// The progress bar is hidden in both branches because the list is already loaded when
			// the view is built.
			progressbar.setVisibility(View.GONE);
		} else {
			tv_empty_camera.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						ImageDetailActivity.class);
				intent.putExtra("index", position);
				// The whole list goes with the tapped position, so the detail screen can start on
				// that photo.
				intent.putExtra("photoList", (Serializable) list);
				context.startActivity(intent);
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						ImageDeleteActivity.class);
				intent.putExtra("photoList", (Serializable) list);
				// This is the same bucket name the receiver checks for, so only broadcasts tagged
				// "weibo" change this grid.
				intent.putExtra("bucketName", "weibo");
				intent.putExtra("gridViewPosition", gridViewPosition);
				intent.putExtra("index", position);
				context.startActivity(intent);
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// Only the idle state is recorded, so the saved position is where scrolling came
				// to rest.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					gridViewPosition = view.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both calls use the class name as the page name, so each start pairs with its end in
		// onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the single registration made in onCreateView.
		getActivity().unregisterReceiver(myReceiver);
	}


	/**
	 * Redraws the grid from the current list contents without reloading, and only when both the
	 * list and the adapter exist.
	 */
	public void updateIdentificationState(){
		if(list!=null&&adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}


	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String bucketName = intent.getStringExtra("bucketName");
			int flag;
			int isCollected;
			// Missing extras read as -1, and a flag of -1 falls to the default case, so nothing
			// changes.
			flag = intent.getIntExtra("flag",-1);
			isCollected = intent.getIntExtra("isCollected", -1);
			// Broadcasts for any other bucket are ignored.
			if("weibo".equals(bucketName)){
				switch (flag) {
				// Flag 0 compares every path in MainActivity.filePathList with each photo and
				// removes the matches.
				case 0:
					for (int i = 0; i < MainActivity.filePathList.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).getFilePath()
									.equals(MainActivity.filePathList.get(i))) {
								list.remove(j);
							}
						}
					}
					if (list.size() == 0) {
						tv_empty_camera.setVisibility(View.VISIBLE);
					} else {
						tv_empty_camera.setVisibility(View.GONE);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// The shared path list is emptied so the next broadcast starts fresh, and
					// weiboList is pointed at this list.
					MainActivity.filePathList.clear();
					MainActivity.weiboList = list;
					break;
				// Flag 1 sets the received isCollected value on every photo whose path is in
				// filePathList; for example, isCollected 1 with two paths marks those two photos.
				case 1:
					for (int i = 0; i < MainActivity.filePathList.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).getFilePath()
									.equals(MainActivity.filePathList.get(i))) {
								list.get(j).setIsCollected(isCollected);
							}
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					MainActivity.filePathList.clear();
					MainActivity.weiboList = list;
					break;
				// Flag 2 rescans the albums and refills the same list object in place, so the
				// adapter and the shared references keep seeing it.
				case 2:
					helper = AlbumHelper.getHelper();
					helper.init(getActivity());
					helper.clear();
					list.clear();
					MainActivity.weiboList.clear();
					MainActivity.contentList.clear();
					MainActivity.contentList = helper.getImagesBucketList(false);
					// Every bucket named "weibo" is appended, so several matching buckets are
					// merged into one list.
					for (int i = 0; i < MainActivity.contentList.size(); i++) {
						if ("weibo".equals(MainActivity.contentList
								.get(i).bucketName)) {
							list.addAll(MainActivity.contentList.get(i).imageList);
						}
					}
					Dao dao = new Dao(getActivity());
					// The reloaded list is passed to Dao.query before it is shown.
					dao.query(list);
					if(list.size()==0){
						tv_empty_camera.setVisibility(View.VISIBLE);
					}else{
						tv_empty_camera.setVisibility(View.GONE);
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}else{
						adapter = new LocalGridViewAdapter(list,context,screenWid);
						gridView.setAdapter(adapter);
						progressbar.setVisibility(View.GONE);
					}
					MainActivity.weiboList = list;
					break;
					
				// Flag 3 repeats the flag 2 reload, then writes the photos to the database and
				// starts the upload service.
				case 3:
					helper = AlbumHelper.getHelper();
					helper.init(getActivity());
					helper.clear();
					list.clear();
					MainActivity.weiboList.clear();
					MainActivity.contentList.clear();
					MainActivity.contentList = helper.getImagesBucketList(false);
					for (int i = 0; i < MainActivity.contentList.size(); i++) {
						if ("weibo".equals(MainActivity.contentList
								.get(i).bucketName)) {
							list.addAll(MainActivity.contentList.get(i).imageList);
						}
					}
					Dao dao2 = new Dao(getActivity());
					dao2.query(list);
					if(list.size()==0){
						tv_empty_camera.setVisibility(View.VISIBLE);
					}else{
						tv_empty_camera.setVisibility(View.GONE);
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}else{
						adapter = new LocalGridViewAdapter(list,context,screenWid);
						gridView.setAdapter(adapter);
						progressbar.setVisibility(View.GONE);
					}
					MainActivity.weiboList = list;
					//把本地图片插入数据库，然后启动上传服务
					Dao dao1 = new Dao(getActivity());
					dao1.insert(list);
					getActivity().startService(new Intent(getActivity(),UploadService.class));
					break;
				// Flag 4 matches flag 0 but takes its paths from MainActivity.filePathWeiboList
				// and clears that list afterwards.
				case 4:
					for (int i = 0; i < MainActivity.filePathWeiboList.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).getFilePath()
									.equals(MainActivity.filePathWeiboList.get(i))) {
								list.remove(j);
							}
						}
					}
					if (list.size() == 0) {
						tv_empty_camera.setVisibility(View.VISIBLE);
					} else {
						tv_empty_camera.setVisibility(View.GONE);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					MainActivity.filePathWeiboList.clear();
					MainActivity.weiboList = list;
					break;
				default:
					break;
				}
			}
		}
	}
}
