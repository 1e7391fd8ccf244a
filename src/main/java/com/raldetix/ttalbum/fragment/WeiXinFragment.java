/*
 * Shows the images of the "WeiXin" bucket in a grid and updates that list when a broadcast with
 * the action registered in onCreateView names this bucket. One static photo list is shared by the
 * adapter, both click listeners and the inner receiver. After handling flags 0 to 4, the receiver
 * publishes it as MainActivity.weixinList. The paths to act on are read from
 * MainActivity.filePathList or MainActivity.filePathWeixinList, which the sender fills before
 * broadcasting. A tap goes to ImageDetailActivity; a long press goes to ImageDeleteActivity
 * together with the bucket name and the last idle scroll position.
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

/**
 * 微信图片展示的界面
 * 
 */
public class WeiXinFragment extends Fragment {
	/**
	 * Static, so every instance uses the activity seen by the most recent onAttach; the click
	 * listeners start activities from it.
	 */
	private static Context context;
    private GridView gridView;
    private TextView tv_empty_camera;
    /**
     * Shared by all instances and the receiver; it is changed in place so the adapter, which holds
     * this object, only needs a notify.
     */
    public static List<PhotoModel> list;
    private AlbumHelper helper;
    private LocalGridViewAdapter adapter;
    /**
     * Filled in onAttach before onCreateView needs it for the adapter.
     */
    private int screenWid;
    private ProgressBar progressbar;
    boolean isPopDown = true;
    //重写广播相关
    private MyReceiver myReceiver;
    private IntentFilter intentFilter;
    private boolean isCouldClickable = true;
    /**
     * Left at Java's default of 0 until the grid first comes to rest.
     */
    private int gridViewPosition;

    public WeiXinFragment(){
    	
    }
    
	/**
	 * Assigns the static list, so constructing another instance replaces what all instances
	 * display.
	 */
	public WeiXinFragment(List<PhotoModel> list) {
		this.list = list;
	}
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		screenWid = CommonUtil.getWindowWidth(activity);		
        context=getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_camera,null);
        initViews(rootView);
        //重写广播相关
		if (myReceiver == null) {     //视图重建时不再注册
			myReceiver = new MyReceiver();
			// Filters on the action only; the bucket name is checked later inside onReceive.
			intentFilter = new IntentFilter("com.raldetix.ttalbum.fragment");
			// On API 33 and later the flag keeps the receiver unexported; on older versions a
			// sender needs the named permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(myReceiver, intentFilter, "com.raldetix.ttalbum.permission.REFRESH", null);
			}
		}
		return rootView;
	}
	
	private void initViews(View rootView) {
		gridView = (GridView) rootView.findViewById(R.id.gridview_camera);
		tv_empty_camera = (TextView) rootView.findViewById(R.id.tv_empty_camera);
		progressbar = (ProgressBar) rootView.findViewById(R.id.progressbar_fragment_camera);
		
		// An empty or null list leaves adapter null; a later flag 2 or 3 broadcast is what creates
		// it.
		if (list == null||list.size() == 0) {
			tv_empty_camera.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
		} else {
			tv_empty_camera.setVisibility(View.GONE);
			// No copy is made, so the receiver's edits to list reach the grid on
			// notifyDataSetChanged.
			adapter = new LocalGridViewAdapter(list, context, screenWid);
			gridView.setAdapter(adapter);
			progressbar.setVisibility(View.GONE);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ImageDetailActivity.class);
				intent.putExtra("index", position);
				// The cast needs a Serializable list at runtime, or a ClassCastException is
				// thrown.
				intent.putExtra("photoList", (Serializable) list);
				context.startActivity(intent);
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ImageDeleteActivity.class);
				intent.putExtra("photoList", (Serializable) list);
				// Matches the bucket name the receiver accepts.
				intent.putExtra("bucketName","WeiXin");
				intent.putExtra("gridViewPosition", gridViewPosition);     //记住照片墙的位置
				intent.putExtra("index", position);      //点击具体某一张进入的位置
				context.startActivity(intent);	
				return true;
			}
		});
		// 监听gridView滑动状态改变事件处理，记录下停留时候的位置
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Recording only on idle keeps the value at the position where scrolling stopped.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int itemPosition = view.getFirstVisiblePosition();
					gridViewPosition = itemPosition; //每次gridview的位置被改变 都记录一下下面的操作要进入哪个详细界面
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(WeiXinFragment.this.getClass().getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(WeiXinFragment.this.getClass().getName());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the one registration made in onCreateView.
		getActivity().unregisterReceiver(myReceiver);
	}
	
	/**
	 * Notifies the existing adapter so changed item state is redrawn; skipped when either the list
	 * or the adapter is missing.
	 */
	public void updateIdentificationState() {
		if (list != null && adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	//重写广播，这个广播接收者更新界面
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String bucketName = intent.getStringExtra("bucketName");
			// With no flag extra this is -1, which reaches the default branch.
			int flag = intent.getIntExtra("flag", -1);
			// Only flag 1 makes use of this value.
			int isCollected = intent.getIntExtra("isCollected", -1);
			if("WeiXin".equals(bucketName)){
				switch (flag) {
				// Removes photos whose path is listed in MainActivity.filePathList; for example,
				// list [x, y] with paths [x] leaves [y].
				case 0:
					for (int i = 0; i < MainActivity.filePathList.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							if(list.get(j).getFilePath().equals(MainActivity.filePathList.get(i))){
								list.remove(j);	
							}
						}
					}
					// The empty text follows the size left after removal.
					if(list.size() == 0){
						tv_empty_camera.setVisibility(View.VISIBLE);
					}else{
						tv_empty_camera.setVisibility(View.GONE);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					MainActivity.filePathList.clear();    //删除后清除集合里数据
					MainActivity.weixinList = list;
					break;
				// Only updates the collection state of matching photos; the size does not change,
				// so the empty view is not touched.
				case 1:
					for (int i = 0; i < MainActivity.filePathList.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							if(list.get(j).getFilePath().equals(MainActivity.filePathList.get(i))){
								list.get(j).setIsCollected(isCollected);
							}
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					MainActivity.filePathList.clear();
					MainActivity.weixinList = list;
					break;
				// Reloads from scratch: it clears the helper's cache and both shared lists,
				// fetches the buckets again and refills the same list object with the WeiXin
				// images.
				case 2:		
					helper = AlbumHelper.getHelper();
					helper.init(getActivity());
					helper.clear();
					list.clear();
					MainActivity.weixinList.clear();
					MainActivity.contentList.clear();
					MainActivity.contentList = helper.getImagesBucketList(false);
					for (int i = 0; i < MainActivity.contentList.size(); i++) {
						// All buckets named WeiXin are merged into the one list.
						if("WeiXin".equals(MainActivity.contentList.get(i).bucketName)){
							list.addAll(MainActivity.contentList.get(i).imageList);
						}
					}
					Dao dao2 = new Dao(getActivity());
					// The refilled list goes through Dao.query before being shown.
					dao2.query(list);
					if(list.size() == 0){
						tv_empty_camera.setVisibility(View.VISIBLE);
					}else{
						tv_empty_camera.setVisibility(View.GONE);				
					}
					// Reuses the adapter when one exists; otherwise builds it now, since none was
					// made when the view started empty.
					if (adapter != null) {
						adapter.notifyDataSetChanged();	
					}else{
						adapter = new LocalGridViewAdapter(list, context, screenWid);
						gridView.setAdapter(adapter);
						progressbar.setVisibility(View.GONE);
					}
					MainActivity.weixinList = list;
					break;
				// Repeats the flag 2 reload, then calls Dao.insert on the new list and starts
				// UploadService once the grid has been updated.
				case 3:               //重新加载图片，更新界面和数据库后启动上传服务
					helper = AlbumHelper.getHelper();
					helper.init(getActivity());
					helper.clear();
					list.clear();
					MainActivity.weixinList.clear();
					MainActivity.contentList.clear();
					MainActivity.contentList = helper.getImagesBucketList(false);
					for (int i = 0; i < MainActivity.contentList.size(); i++) {
						if("WeiXin".equals(MainActivity.contentList.get(i).bucketName)){
							list.addAll(MainActivity.contentList.get(i).imageList);
						}
					}
					Dao dao = new Dao(getActivity());
					dao.query(list);
					if(list.size() == 0){
						tv_empty_camera.setVisibility(View.VISIBLE);
					}else{
						tv_empty_camera.setVisibility(View.GONE);				
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();	
					}else{
						adapter = new LocalGridViewAdapter(list, context, screenWid);
						gridView.setAdapter(adapter);
						progressbar.setVisibility(View.GONE);
					}
					MainActivity.weixinList = list;
					Dao dao1 = new Dao(getActivity());
					dao1.insert(list);
					getActivity().startService(new Intent(getActivity(), UploadService.class));
					break;
				case 4:
					// Works like flag 0 but takes its paths from MainActivity.filePathWeixinList,
					// and only that list is cleared below.
					for (int i = 0; i < MainActivity.filePathWeixinList.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							if(list.get(j).getFilePath().equals(MainActivity.filePathWeixinList.get(i))){
								list.remove(j);	
							}
						}
					}
					if(list.size() == 0){
						tv_empty_camera.setVisibility(View.VISIBLE);
					}else{
						tv_empty_camera.setVisibility(View.GONE);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					MainActivity.filePathWeixinList.clear();    //删除后清除集合里数据
					MainActivity.weixinList = list;
					break;
				// Any other flag value leaves the list, views and shared lists as they were.
				default:
					break;
				}
			}	
		}
	}
}
