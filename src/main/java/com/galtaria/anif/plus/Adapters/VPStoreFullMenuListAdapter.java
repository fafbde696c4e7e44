package com.galtaria.anif.plus.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galtaria.anif.plus.ObjectsClasses.StoreCategoryObject;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreProducts;

import java.util.List;

/**
 * One products page per category of the store. The page index is the category's index in the
 * server's result array, which FragmentStoreProducts reads its products from.
 */
public class VPStoreFullMenuListAdapter extends FragmentPagerAdapter {

    private List<StoreCategoryObject> categories;
    private int productId;

    public VPStoreFullMenuListAdapter(FragmentManager fm, List<StoreCategoryObject> categories, int productId) {
        super(fm);
        this.categories = categories;
        this.productId = productId;
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentStoreProducts.newInstance(position, productId);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
