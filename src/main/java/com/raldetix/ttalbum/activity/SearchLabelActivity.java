/*
 * Label search screen that fills three lists and opens a picture search for the chosen label. The
 * lists are frequent labels counted from the database, recommended labels fetched from a server
 * and cached for a day in SharedPreferences, and up to ten past searches kept as one comma-joined
 * preference string. A typed non-empty search, or a tap on any of the three lists, stores the
 * label in the static LabelSearchPicActivity.label, starts that activity and finishes this one.
 * onCreate must find the views before the loaders attach adapters to them. getHistoryResouce must
 * run before onClick can read listHistory.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.adapter.SearchLabelGridView;
import com.raldetix.ttalbum.adapter.SearchLabelListView;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.util.CommonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**标签搜索界面*/
public class SearchLabelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private EditText et_search_lalbel ;
	private ImageView iv_search_label ;
	private TextView tv_cancel_search ;
	/**
	 * Recommended labels, filled by loadLocalLabels or the network callback. It is null until
	 * then, and the recommend grid has no adapter (so no clickable items) before it is set.
	 */
	private List<String> list ; 
	/**
	 * Past searches, newest first, kept at ten entries at most by onClick; the history list view's
	 * adapter wraps this same list.
	 */
	private List<String> listHistory ; 
	/**
	 * Up to eight frequent labels ordered by use count; it stays null when the stored label string
	 * has no comma.
	 */
	private List<String> commonList ;
	private GridView gridView ;
	private GridView commonGridView ;
	private SearchLabelGridView gridAdapter ;
	private SearchLabelGridView commonGridAdapter ;
	private ListView listView ;
	private SearchLabelListView listAdapter ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_grid_label);
		
		// Views must exist before the loaders below call setAdapter on them.
		initView();
		setOnClickListenner();
		getCommLabelResouce();
		getLabelResouce();
		// Creates listHistory and listAdapter, which onClick reads when a search is submitted.
		getHistoryResouce();
	}
	
	/**
	 * 获取常用标签内容
	 */
	private void getCommLabelResouce() {
		Dao dao = new Dao(this);
		String labels = dao.queryCommonLabel();
		if(TextUtils.isEmpty(labels))
			return;
		
		// A stored string holding a single label with no comma skips this branch, so the frequent
		// grid stays empty.
		if(labels.contains(",")){
			String[] labelArray = labels.split(",");
			Map<String,Integer> maps = new HashMap<String, Integer>();
			// Counts each label's occurrences, e.g. "a,b,a" gives {a=2, b=1}; empty pieces such as
			// those from ",," are skipped.
			for(int i=0; i<labelArray.length; i++){
				String label = labelArray[i];
				if(TextUtils.isEmpty(label)){
					continue;
				}
				if(maps.containsKey(label)){
					int count = maps.get(label);
					count++;
					maps.put(label, count);
				}else{
					maps.put(label, 1);
				}
			}
			System.out.println(maps.toString());
			
			//map的排序  
	          
	        List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(maps.entrySet());  
	          
	      //排序  
	        Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>() {      
	            @Override  
	            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {  
	                 // Sorts by count, highest first, so {a=2, b=1} becomes a, b; equal counts
	                 // keep the HashMap's iteration order because Collections.sort is stable.
	                 return o2.getValue().compareTo(o1.getValue());
	            }      
	        }); 
	         
	        //排序后  
	        commonList = new ArrayList<String>();
	        for (int i = 0; i < infoIds.size(); i++) {  
	            String id = infoIds.get(i).toString();  
	            String name = infoIds.get(i).getKey();
	            commonList.add(name);
	            System.out.println(id);  
	            // Breaks after index 7, so at most eight labels (indices 0 to 7) are kept.
	            if(i>=7)//最多显示8个
	            	break;
	        }
	        commonGridAdapter = new SearchLabelGridView(commonList, SearchLabelActivity.this);
			commonGridView.setAdapter(commonGridAdapter);
		}
   		
	}

	private void initView() {
		et_search_lalbel = (EditText)findViewById(R.id.et_search_lalbel);
		iv_search_label = (ImageView)findViewById(R.id.iv_search_label);
		tv_cancel_search = (TextView)findViewById(R.id.tv_cancel_search);
		gridView = (GridView)findViewById(R.id.grid_recommend_search);
		commonGridView = (GridView)findViewById(R.id.grid_recommend_common_search);
		listView = (ListView)findViewById(R.id.lv_search_record);
	}
	private void setOnClickListenner() {
		iv_search_label.setOnClickListener(SearchLabelActivity.this);
		tv_cancel_search.setOnClickListener(SearchLabelActivity.this);
		gridView.setOnItemClickListener(SearchLabelActivity.this);
		commonGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(SearchLabelActivity.this, LabelSearchPicActivity.class);
				// The grid position maps straight to commonList because the adapter was built from
				// that same list.
				LabelSearchPicActivity.label = commonList.get(position).toString().trim();
				startActivity(intent);
				finish();
			}
		});
	}

	//搜索和取消按钮的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_label:
			String search_content = et_search_lalbel.getText().toString().trim();
			if(!TextUtils.isEmpty(search_content)){
				boolean isCollectHistory = true;
				// A search already in history leaves the history unchanged; it is not moved to the
				// front.
				for (int i = 0; i < listHistory.size(); i++) {
					if(listHistory.get(i).equals(search_content)){
						isCollectHistory = false;
						break;
					}
				}
				if(isCollectHistory){
					// Dropping the last, oldest entry before inserting at the front keeps the size
					// at ten.
					if(listHistory.size()>=10){
						listHistory.remove(listHistory.size()-1);
						listHistory.add(0, search_content);
					}else{
						listHistory.add(0, search_content);
					}
					listAdapter.notifyDataSetChanged();
					StringBuffer stringBuffer = new StringBuffer();
					// Joins entries with commas and no trailing comma, e.g. [c, b, a] gives
					// "c,b,a". A search text that itself contains a comma comes back as separate
					// entries on the next load.
					for (int i = 0; i < listHistory.size(); i++) {
						if(listHistory.size()==i+1){
							stringBuffer = stringBuffer.append(listHistory.get(i));
						}else{
							stringBuffer = stringBuffer.append(listHistory.get(i)+",");
						}
					}
					CommonUtil.getSP(this).edit().putString("search_label_history", stringBuffer.toString()).commit();
				}
				
				Intent intent = new Intent(this, LabelSearchPicActivity.class);
				// The label is passed through a static field, so it must be set before
				// startActivity.
				LabelSearchPicActivity.label = search_content;
				startActivity(intent);
				finish();
			}
			break;
		case R.id.tv_cancel_search:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 获取搜索记录
	 */
	private void getHistoryResouce() {
		// The adapter shares this list, so entries added later in onClick appear after
		// notifyDataSetChanged.
		listHistory = new ArrayList<String>();
		listAdapter = new SearchLabelListView(listHistory, SearchLabelActivity.this);
		String search_label_history = CommonUtil.getSP(this).getString("search_label_history", "");

		if(!TextUtils.isEmpty(search_label_history)){
			// split drops trailing empty strings, so a stored value ending in a comma adds no
			// blank entry.
			String[] labelHistoryArray = search_label_history.split(",");
			for (int i = 0; i < labelHistoryArray.length; i++) {
				listHistory.add(labelHistoryArray[i]);
			}
		}
		listView.setAdapter(listAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchLabelActivity.this, LabelSearchPicActivity.class);
				LabelSearchPicActivity.label = listHistory.get(position).toString().trim();
				startActivity(intent);
				finish();
			}
		});
	}

    /**
     * 获取推荐标签，一天内使用本地缓存
     */
    public void getLabelResouce() {
        String search_label = CommonUtil.getSP(this).getString("search_label", "");

        if (!TextUtils.isEmpty(search_label)) {
            Long lastTime = CommonUtil.getSP(this).getLong("searchLabelsTime", 0l);
            Long currentTime = System.currentTimeMillis();
            // The cache is used only within 24 hours (86,400,000 ms) of the last successful fetch;
            // an empty cached string always triggers a fetch.
            if (currentTime - lastTime <= 24 * 60 * 60 * 1000) {
                loadLocalLabels(search_label);
                return;
            }
        }


        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.albumapp.example/albumI/label/systemTag", requestParams, new RequestCallBack<String>() {

            // On failure nothing is shown and nothing is cached, so the next visit fetches again.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //请求数据成功

                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    // The JSONArray constructor never returns null. An empty array clears the grid
                    // and is not cached, so the next visit requests again.
                    if (jsonArray != null && jsonArray.length() > 0) {//判断有无数据
                        list = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.getString(i));
                        }

                        gridAdapter = new SearchLabelGridView(list, SearchLabelActivity.this);
                        gridView.setAdapter(gridAdapter);

                        Long currentTime = System.currentTimeMillis();
                        // The raw response is stored as-is so that loadLocalLabels can parse the
                        // same JSON array format, and the time is saved so the one-day check can
                        // use it.
                        CommonUtil.getSP(SearchLabelActivity.this).edit().putString("search_label", responseInfo.result).commit();
                        CommonUtil.getSP(SearchLabelActivity.this).edit().putLong("searchLabelsTime", currentTime).commit();
                    } else {
                        gridView.setAdapter(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void loadLocalLabels(String search_label) {
        try {
            JSONArray jsonArray = new JSONArray(search_label);
            // Only non-empty arrays are ever cached, so this branch normally runs whenever a
            // cached string exists.
            if (jsonArray != null && jsonArray.length() > 0) {//判断有无数据
                list = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }

                gridAdapter = new SearchLabelGridView(list, SearchLabelActivity.this);
                gridView.setAdapter(gridAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, LabelSearchPicActivity.class);
        // The position indexes list because the recommend grid's adapter was built from it.
        LabelSearchPicActivity.label = list.get(position).toString().trim();
        startActivity(intent);
        finish();
    }

}
