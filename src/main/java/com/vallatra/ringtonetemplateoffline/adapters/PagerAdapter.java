/*
 * Supplies ViewPager2 with a new fragment per page: position 0 builds RingtoneFragment and
 * position 1 builds LikedFragment. The page count is the tabCount passed to the constructor, not a
 * count taken from the switch.
 */
package com.vallatra.ringtonetemplateoffline.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.vallatra.ringtonetemplateoffline.fragments.LikedFragment;
import com.vallatra.ringtonetemplateoffline.fragments.RingtoneFragment;

public class PagerAdapter extends FragmentStateAdapter {
    /**
     * Returned unchanged by getItemCount; ViewPager2 asks createFragment only for positions below
     * it.
     */
    private int tabCount;

    public PagerAdapter(FragmentManager fm, Lifecycle lifecycle, int tabCount) {
        super(fm, lifecycle);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new RingtoneFragment();
            case 1:

                return new LikedFragment();
            default:
                return null;
        }
    }


    @Override
    public int getItemCount() {
        return tabCount;
    }
}
