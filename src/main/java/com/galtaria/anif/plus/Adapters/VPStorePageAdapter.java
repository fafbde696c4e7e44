/*
 * Pairs a fixed array of three tab titles with a switch that builds each tab's fragment, so
 * positions 0, 1 and 2 of TITLES must stay in step with the switch cases. Only the menu tab gets
 * the category and product ids; the other two get the store id alone.
 */
package com.galtaria.anif.plus.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galtaria.anif.plus.StorePageFragments.FragmentStoreComments;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreInfo;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreMenusList;

/**
 * Store page tabs: menu (opened at the given category and product), info and comments.
 */
public class VPStorePageAdapter extends FragmentPagerAdapter {

    /**
     * The order matches the cases in getItem, and the array's length is the tab count.
     */
    private static final String[] TITLES = {"منو", "اطلاعات مجموعه", "نظرات"};
    private int storeId, categoryId, productId;

    public VPStorePageAdapter(FragmentManager fm, int storeId, int categoryId, int productId) {
        super(fm);
        this.storeId = storeId;
        this.categoryId = categoryId;
        this.productId = productId;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentStoreMenusList.newInstance(storeId, categoryId, productId);
            case 1:
                return FragmentStoreInfo.newInstance(storeId);
            // Any position past 1 builds the comments tab; with three titles that is only position
            // 2.
            default:
                return FragmentStoreComments.newInstance(storeId);
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
