/*
 * Shows a store's menu as one tab per category in a pager. onCreateView reads the store, category
 * and product ids. It publishes the store id in StaticStoreDatas.storeCategoryID and requests the
 * categories for that store and user. onCategoryListReceived builds the pager adapter, links the
 * tabs, applies a custom font and jumps to the requested category. It then dismisses
 * StorePageActivity's progress dialog.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.Activity.StorePageActivity;
import com.galtaria.anif.plus.Adapters.VPStoreFullMenuListAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ObjectsClasses.StoreCategoryObject;
import com.galtaria.anif.plus.Others.StaticStoreDatas;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentStoreMenusList extends Fragment implements ApiService.OnCategoryListReceived {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int storeIdForCategory;
    /**
     * -1 means no category is preselected. Because onCreateView overwrites it from the arguments,
     * Bundle.getInt yields 0, not -1, if the key was never put.
     */
    private int categoryId = -1;
    private int productId = -1;

    private View view;
    private SharedPrefUserData prefUserData;

    public FragmentStoreMenusList() {
    }

    public static FragmentStoreMenusList newInstance(int storeIdForCategory, int category_id,int product_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("storeIdForCategory", storeIdForCategory);
        bundle.putInt("category_id" , category_id);
        bundle.putInt("product_id" , product_id);
        FragmentStoreMenusList fragment = new FragmentStoreMenusList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frgment_activity_store_menus_list, container, false);

        storeIdForCategory = getArguments().getInt("storeIdForCategory");
        categoryId = getArguments().getInt("category_id");
        productId = getArguments().getInt("product_id");
        // Stored in a static field so code outside this fragment can read the current store id.
        StaticStoreDatas.storeCategoryID = storeIdForCategory;

        prefUserData = new SharedPrefUserData(getContext());
        int userId;
        // Without stored user data, the request is sent with user id -1.
        if (prefUserData.getUserData() != null)
            userId = prefUserData.getUserData().getUserId();
        else
            userId = -1;
        // request the store's categories; they arrive in onCategoryListReceived
        new ApiService(getContext()).getStoreCategory(storeIdForCategory, userId, this);
        // onCategoryListReceived uses viewPager and tabLayout, so both must be bound before the
        // response is handled.
        viewPager = view.findViewById(R.id.vp_store_full_menu);
        tabLayout = view.findViewById(R.id.tab_layout_store_view_pager2);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        return view;
    }

    @Override
    public void onCategoryListReceived(List<StoreCategoryObject> objects) {
        // The store screen may have been left before the answer: there is nothing left to fill.
        if (!isAdded()) {
            return;
        }

        // pass the categories and the selected product to the pager adapter
        VPStoreFullMenuListAdapter adapter = new VPStoreFullMenuListAdapter(getChildFragmentManager(), objects,productId);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager because that call creates the tab views the font loop
        // walks.
        setFontOnViewPager();

        // A linear scan with no break, so with duplicate ids the last match wins. For example,
        // categoryId 7 found at index 2 selects page 2. With no match, the pager stays on its
        // first page.
        if (categoryId != -1) {
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i).getId() == categoryId) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
        // The dialog is dismissed only after the tabs are filled, and never when the fragment was
        // already detached by the early return above.
        StorePageActivity.dialogProgressBar.dismiss();
    }

    public void setFontOnViewPager() {

        // Child 0 of the TabLayout holds one view per tab. Every TextView directly inside a tab
        // view gets the typeface.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        int tabsCount = vg.getChildCount();

        // The font is loaded from the assets each time this method runs.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_light.ttf");


        for (int j = 0; j < tabsCount; j++) {

            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }

    }

}
