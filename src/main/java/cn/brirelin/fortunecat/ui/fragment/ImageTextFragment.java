/*
 * Builds a tabbed pager whose pages are the article categories followed by the video categories,
 * both read from AppDataManager. onCreateView inflates the layout, and onActivityCreated registers
 * the coin listener, finds the tab strip and pager, and fills three parallel arrays of page class,
 * tab title and category id for TabFragmentAdapter. Activity results are passed on to each page
 * fragment that exists. The coin listener added in onActivityCreated is removed in onDestroy.
 */
package cn.brirelin.fortunecat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.ui.fragment.base.BaseFragment;
import cn.brirelin.fortunecat.ui.fragment.video.VideoDatasFragment;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.braroren.quicklibrary.ui.adapter.TabFragmentAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * Description: 图文赚钱
 */
public class ImageTextFragment extends BaseFragment implements UserEventDispatcher.CoinListener{

    /**
     * Index i of mClassNames, tabTitles and types describes the same page.
     */
    private String[] mClassNames;

    private String[] tabTitles;
    private String[] types;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Sized to the page count and left with null slots here before it goes to the adapter;
     * onActivityResult skips any slot that is still null.
     */
    private Fragment[] fragments;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        UserEventDispatcher.getInstance().addCoinListener(this);
        // initView and initData both use layoutView, so they run only after onCreateView has set
        // it.
        initView();
        initData();
    }

    @Override
    public void onCoinChanged() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_image_text, null);
        return layoutView;
    }

    private void initView() {
        tabLayout = layoutView.findViewById(R.id.tab_layout);
        viewPager = layoutView.findViewById(R.id.vPager);
    }

    private void initData() {
        List<ConfigDto.ImgTextCategoryBean> categoryList = AppDataManager.getInstance().getArticleCategories();
        // Video categories follow the article categories as pages of the same pager.
        List<ConfigDto.VedioCategoryBean> videoCategoryList = AppDataManager.getInstance().getVideoCategories();
        // Without article categories no pager is set up, even when video categories exist. With 3
        // article and 2 video categories, count is 5: indices 0 to 2 use TextImageDatasFragment
        // and 3 to 4 use VideoDatasFragment.
        if (null != categoryList) {
            int count = categoryList.size() + (videoCategoryList != null ? videoCategoryList.size() : 0);
            mClassNames = new String[count];
            tabTitles = new String[count];
            types = new String[count];

            int i = 0;
            for (ConfigDto.ImgTextCategoryBean categoryBean : categoryList) {
                mClassNames[i] = TextImageDatasFragment.class.getName();
                tabTitles[i] = categoryBean.getName();
                types[i] = String.valueOf(categoryBean.getId());
                i++;
            }
            if (null != videoCategoryList) {
                for (ConfigDto.VedioCategoryBean categoryBean : videoCategoryList) {
                    mClassNames[i] = VideoDatasFragment.class.getName();
                    tabTitles[i] = categoryBean.getName();
                    types[i] = String.valueOf(categoryBean.getId());
                    i++;
                }
            }

            fragments = new Fragment[mClassNames.length];

            // A limit equal to the page count keeps every page alive while the user switches tabs.
            viewPager.setOffscreenPageLimit(mClassNames.length);
            viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(),
                    fragments, tabTitles, mClassNames, types));
            // Takes tab titles from the pager adapter, which received tabTitles.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * 将结果分发给各子Fragment
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends each result to every page fragment, so each page has to check for itself whether
        // the request code belongs to it.
        for (Fragment fragment : fragments) {
            if (null != fragment) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addCoinListener call in onActivityCreated.
        UserEventDispatcher.getInstance().removeCoinListener(this);
    }
}
