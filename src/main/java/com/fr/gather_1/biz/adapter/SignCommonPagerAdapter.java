/*
 * Feeds a ViewPager with fragments described by a SparseArray of PageInfo keyed by page position,
 * with the page count taken from its size. getItem creates the page's fragment class reflectively,
 * passes the page's flag as the boolean argument "bizReturned", and records the new instance both
 * in its PageInfo and in a fragments array. getFragment and getFragments read those recorded
 * instances, so they only see pages the pager has already asked for.
 */
package com.fr.gather_1.biz.adapter;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fr.gather_1.biz.AFragmentSignCommon;

public class SignCommonPagerAdapter extends FragmentPagerAdapter {

    public SparseArray<PageInfo> pageInfos;
    public AFragmentSignCommon[] fragments;

    public SignCommonPagerAdapter(FragmentManager fm, @NonNull SparseArray<PageInfo> pageInfos) {
        super(fm);
        this.pageInfos = pageInfos;
    }

    /**
     * Returns the fragment getItem last stored in that page's PageInfo, or null when no PageInfo
     * has this key or the page has not been created yet.
     */
    public AFragmentSignCommon getFragment(int position) {
        PageInfo pageInfo = pageInfos.get(position);
        if (pageInfo != null) {
            return pageInfo.getFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageInfos.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        PageInfo pageInfo = pageInfos.get(position);
        Class<? extends AFragmentSignCommon> fragmentClass = pageInfo.getFragmentClass();
        try {
            // Needs an accessible no-argument constructor; any reflective failure is rethrown as
            // an unchecked exception.
            AFragmentSignCommon fragment = fragmentClass.newInstance();
            Bundle arg = new Bundle();
            arg.putBoolean("bizReturned", pageInfo.isBizReturned());
            fragment.setArguments(arg);
            pageInfo.setFragment(fragment);
            // Allocated once, on the first created page, with its length fixed to the page count
            // at that moment.
            if (fragments == null) {
                fragments = new AFragmentSignCommon[getCount()];
            }
            this.fragments[position] = fragment;
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageInfos.get(position).getTitle();
    }

    public AFragmentSignCommon[] getFragments() {
        return fragments;
    }

    public static class PageInfo {
        public AFragmentSignCommon fragment;
        public String title;
        public Class<? extends AFragmentSignCommon> fragmentClass;

        public boolean bizReturned;

        public PageInfo() {}

        public AFragmentSignCommon getFragment() {
            return fragment;
        }

        public Class<? extends AFragmentSignCommon> getFragmentClass() {
            return fragmentClass;
        }

        public String getTitle() {
            return title;
        }

        public boolean isBizReturned() {
            return bizReturned;
        }

        public PageInfo(String title, Class<? extends AFragmentSignCommon> fragmentClass, boolean bizReturned) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.bizReturned = bizReturned;
        }

        public void setFragment(AFragmentSignCommon fragment) {
            this.fragment = fragment;
        }

    }
}
