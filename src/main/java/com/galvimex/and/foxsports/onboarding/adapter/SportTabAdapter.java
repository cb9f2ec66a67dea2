/*
 * Pager adapter over fragments added in order with addFragment, each with a tab title kept at the
 * same index in a parallel list. When the pager settles on a page, setPrimaryItem asks the
 * CustomViewPager container to measure that page's view, once per change of position. The cached
 * position is reset whenever a fragment is added, and getItemPosition forces pages to be rebuilt
 * on each data change.
 */
package com.galvimex.and.foxsports.onboarding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.galvimex.and.foxsports.onboarding.ui.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class SportTabAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private int mCurrentPosition = -1;

    public SportTabAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Re-measuring is skipped while the same page stays primary. Because -1 never matches a
        // real position, the first call after construction or after addFragment always gets past
        // this check.
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            CustomViewPager pager = (CustomViewPager) container;
            // If the fragment has no view yet, mCurrentPosition is left unchanged, so a later call
            // for the same position tries the measurement again.
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mCurrentPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * This neither calls notifyDataSetChanged nor resets mCurrentPosition, so the pager sees the
     * empty lists only after a later notification, such as the one addFragment sends.
     */
    public void clearFragmentList() {
        mFragmentList.clear();
        mFragmentTitleList.clear();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes FragmentStatePagerAdapter treat every existing page as removed on
        // notifyDataSetChanged, so pages are recreated from getItem after each addFragment.
        return POSITION_NONE;
    }
}
