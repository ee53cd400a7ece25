/*
 * Pages a fixed list of fragments: FragmentPagerAdapter asks for a page by index and for the page
 * count, and both answers come from the list given to the constructor.
 */
package com.sysalor.okcut.adapter.materialCenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter
{
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments)
    {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    /**
     * Returns the same list the adapter reads from. Changes to it reach the pager only after
     * notifyDataSetChanged.
     */
    public List<Fragment> getFragments()
    {
        return fragments;
    }
}
