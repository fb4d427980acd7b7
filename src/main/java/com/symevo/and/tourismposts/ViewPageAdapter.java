package com.symevo.and.tourismposts;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * This allows to create the Adapter for ViewPager
 */
public class ViewPageAdapter extends FragmentStatePagerAdapter {
    CharSequence titles[]; // This will Store the Titles of the Tabs which are Going to be passed when
    // ViewPagerAdapter is created
    int numbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created


    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPageAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.titles = mTitles;
        this.numbOfTabs = mNumbOfTabs;
    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to fixed tabs, and every other position yields a RankingFragment. A
        // new fragment is created on each call.
        if (position == 0) // if the position is 0 we are returning the First tab
        {
            return new TourismMap();
        } else if (position == 1) {
            return new TourismPrefectureFragment();
        } else if (position == 2) {
            return new TourismCategoryFragment();
        } else if (position == 3) {
            return new TourismFavoriteFragment();
        } else {
            return new RankingFragment();
        }

    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have an entry for every position up to numbOfTabs - 1, since it is indexed
        // directly.
        return titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return numbOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
        // existing fragments.
        return POSITION_NONE;
    }
}
