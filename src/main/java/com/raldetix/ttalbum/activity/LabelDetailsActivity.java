/*
 * Shows one label, held in the static labelChinese, as three swipeable pages under a tab strip:
 * local photos, recommended photos and a story page. The screen registers itself in
 * PublicWay.activityList, and both its back button and the Back key finish every activity in that
 * list. The local page can hide or show the top bar through onRequestAllSpace. A photo-grid
 * fragment recorded with setSelectedFragment gets the first chance to handle Back. Static fields
 * hold the label, a load flag, an update flag and a network image list exposed through setUrlList
 * and getUrlList.
 */
package com.raldetix.ttalbum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.fragment.DeletePhotoGridFragment;
import com.raldetix.ttalbum.fragment.LocalLabelPhotoGridFragment;
import com.raldetix.ttalbum.fragment.RecommendPhotoGridFragment;
import com.raldetix.ttalbum.fragment.StoryWebFragment;
import com.raldetix.ttalbum.model.NetworkImageInfor;
import com.raldetix.ttalbum.util.PublicWay;
import com.raldetix.ttalbum.view.component.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class LabelDetailsActivity extends BaseActivity implements DeletePhotoGridFragment.RequestAllSpaceListener, DeletePhotoGridFragment.BackHandledInterface {
    /**
     * Read only when the pages are built in onCreate, so it must be set before this screen starts.
     */
    public static String labelChinese = "";//label名称
    public static boolean isload = true;
    @Bind(R.id.ll_label_details_top)
    LinearLayout llTop;
    @Bind(R.id.psts_label_details)
    PagerSlidingTabStrip psts;
    @Bind(R.id.vp_label_details)
    ViewPager vp;
    /*fragme适配器*/
    private FragmentPagerAdapter fpAdpter;
    /*网络图片列表*/
    private static ArrayList<NetworkImageInfor> netWorkImages = null;

    private String[] titles = new String[]{"本地", "推荐", "故事"};
    /*记录当前处理返回键的fragment*/
    private DeletePhotoGridFragment mBackHandleFrament;
    //是否更新本地图片
    public static boolean isUpdateLocalPic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_details);
        ButterKnife.bind(this);
        PublicWay.activityList.add(this);

        // Both static flags are reset each time this screen is created.
        isload = false;
        isUpdateLocalPic = false;
        initView();
    }

    private void initView() {
        loadFragments(labelChinese);
        psts.setViewPager(vp);
    }

    private void loadFragments(String label) {
        List<Fragment> fragments = new ArrayList<>();
        LocalLabelPhotoGridFragment localLabelPhotoGridFragment = LocalLabelPhotoGridFragment.newInstance(label);
        // 注册接口,回调监听
        localLabelPhotoGridFragment.setRequestAllSpaceListener(this);
        fragments.add(localLabelPhotoGridFragment);
        fragments.add(RecommendPhotoGridFragment.newInstance(label));
        fragments.add(StoryWebFragment.newInstance(label));
        fpAdpter = new LabelDetailsFragmentPagerAdpter(getSupportFragmentManager(), fragments, titles);
        vp.setAdapter(fpAdpter);
    }

    /**
     * fragment的pagerAdapter
     */
    private class LabelDetailsFragmentPagerAdpter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        private String[] titleArray;

        public LabelDetailsFragmentPagerAdpter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            fragmentList = fragments;
            titleArray = titles;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return null == fragmentList ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // getItem and getPageTitle wrap the position modulo their array sizes, so the three
            // titles line up with the three fragments by index.
            return fragmentList.get(position % fragmentList.size());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null != titleArray ? titleArray[position % titleArray.length] : super.getPageTitle(position);
        }
    }

    @OnClick(R.id.iv_back)
    void onIvBackClicked() {
        // Finishes every listed activity, this one included, and skips null entries; the list
        // itself is not cleared here.
        for (int i = 0; i < PublicWay.activityList.size(); i++) {
            if (null != PublicWay.activityList.get(i)) {
                PublicWay.activityList.get(i).finish();
            }
        }
    }

    @OnClick(R.id.iv_search_label_details)
    void onIvSearchClicked() {
        // The search screen is started before the listed activities are finished.
        startActivity(new Intent(this, SearchLabelActivity.class));
        onIvBackClicked();
    }

    public static ArrayList<NetworkImageInfor> getUrlList() {
        // Returns the shared list itself, or null until setUrlList has been called.
        return netWorkImages;
    }

    public static void setUrlList(List<NetworkImageInfor> networkImageInforArrayList) {
        // Each call makes a new list, so later changes to the caller's list are not seen here; a
        // null argument makes addAll throw.
        netWorkImages = new ArrayList<>();
        netWorkImages.addAll(networkImageInforArrayList);
    }

    /**
     * 按下返回键时，若当前fragment未处理返回事件，则关闭所有activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back keep their usual handling (volume and the like).
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The recorded fragment handles Back first. All listed activities are finished only when
        // no fragment is recorded or the recorded one returns false.
        if (mBackHandleFrament == null || !mBackHandleFrament.onBackPressed()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                for (int i = 0; i < PublicWay.activityList.size(); i++) {
                    if (null != PublicWay.activityList.get(i)) {
                        PublicWay.activityList.get(i).finish();
                    }
                }
            }
        }
        // Back is reported as handled, whether or not anything was done.
        return true;
    }

    /**
     * 是否隐藏顶部栏
     *
     * @param isRequest 为true时隐藏
     */
    @Override
    public void onRequestAllSpace(boolean isRequest) {
        if (isRequest) {
            llTop.setVisibility(View.GONE);
        } else {
            llTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 记录处理返回键的fragment
     *
     * @param selectedFragment 选取的那个fragment
     */
    @Override
    public void setSelectedFragment(DeletePhotoGridFragment selectedFragment) {
        // Replaces any earlier choice; passing null sends Back straight to the finish-all path.
        this.mBackHandleFrament = selectedFragment;
    }
}
