/*
 * Supplies pager pages from a fixed fragment array and builds each empty slot lazily by reflection
 * from a parallel array of class names. getItem fills a slot on first request and writes it back
 * into the array, so later calls return the same instance. getCount and getPageTitle read the
 * arrays directly. All arrays are indexed by the same position, so classNames, types and, when
 * given, objects need at least as many entries as fragmentList.
 */
package cn.braroren.quicklibrary.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.io.Serializable;

import lib.util.rapid.LogUtil;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Holds either prebuilt fragments or null slots; getItem fills null slots in place, so the
     * array passed by the caller is changed too.
     */
    private Fragment[] fragmentList;
    private String[] tabTitles;
    private String[] mClassNames;
    // 每个fragment带的参数
    private String[] types;

    /**
     * Optional per-page Serializable payloads; when null or empty, no object_extra argument is
     * added.
     */
    private Object[] objects;


    public TabFragmentAdapter(FragmentManager fm,
                              Fragment[] fragmentList, String[] tabTitles,
                              String[] classNames, String[] types, Object[] objects) {
        super(fm);
        this.fragmentList = fragmentList;
        this.tabTitles = tabTitles;
        this.mClassNames = classNames;
        this.types = types;
        this.objects = objects;
    }

    public TabFragmentAdapter(FragmentManager fm,
                              Fragment[] fragmentList, String[] tabTitles,
                              String[] classNames, String[] types) {
        this(fm, fragmentList, tabTitles, classNames, types, null);
    }

    @Override
    public Fragment getItem(int position) {
        // A non-null slot is returned as it is, without the type_extra or object_extra arguments.
        Fragment fragment = fragmentList[position];
        if (fragment == null) {
            try {
                // Uses the no-argument constructor; if the class is missing or cannot be built,
                // the exception is logged and fragment stays null.
                fragment = (Fragment) Class.forName(mClassNames[position]).newInstance();
                //传递类型
                Bundle extras = new Bundle();
                extras.putString("type_extra", types[position]);
                if (objects != null && objects.length > 0) {
                    extras.putSerializable("object_extra", (Serializable) objects[position]);
                }

                fragment.setArguments(extras);
            } catch (InstantiationException e) {
                LogUtil.logException(e);
            } catch (IllegalAccessException e) {
                LogUtil.logException(e);
            } catch (ClassNotFoundException e) {
                LogUtil.logException(e);
            }
            // A null result is stored as well, so that slot is tried again on the next call.
            fragmentList[position] = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles == null ? null : tabTitles[position];
    }
}
