/*
 * Acts as the app's launcher and home screen, and sends a user with no stored city (ID -1) to
 * LoginSignUpActivity before any views are set up. Otherwise onCreate binds the views, builds the
 * menu, loads the home sections for the stored city and region, and checks the app version, in
 * that order, because the later steps use the views found earlier. Network answers come back
 * through the Response and ApiService callbacks this class implements, and each answer replaces
 * the adapter of its own list. Only updateContent decides whether the search results, the stores
 * list or the home sections are visible, using the search text and showingStores. Screens opened
 * from the menu are added over the page on the back stack, and onBackPressed unwinds the menu,
 * those screens, the search and the stores list before leaving.
 */
package com.galtaria.anif.plus.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.anif.plus.Adapters.ListCategoryAdapter;
import com.galtaria.anif.plus.Adapters.ListDeliveryAdapter;
import com.galtaria.anif.plus.Adapters.ListFilterCategoryAdapter;
import com.galtaria.anif.plus.Adapters.ListProductAdapter;
import com.galtaria.anif.plus.Adapters.ListProductListAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ApiService.Response;
import com.galtaria.anif.plus.ApiService.WebServices;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.OnClickListener.BoxListener;
import com.galtaria.anif.plus.OnClickListener.CategoryListener;
import com.galtaria.anif.plus.OnClickListener.DeliveryListener;
import com.galtaria.anif.plus.OnClickListener.ProductListener;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.plus.StoresListFragments.DialogAppVersionCheckForce;
import com.galtaria.anif.plus.StoresListFragments.DialogFragmentFilter;
import com.galtaria.anif.plus.StoresListFragments.DialogFragmentSortType;
import com.galtaria.anif.plus.StoresListFragments.DialogSureToExit;
import com.galtaria.anif.plus.StoresListFragments.FragmentAboutUs;
import com.galtaria.anif.plus.StoresListFragments.FragmentEditUserInfoForm;
import com.galtaria.anif.plus.StoresListFragments.FragmentGuideHowToRegister;
import com.galtaria.anif.plus.StoresListFragments.FragmentGuideOrder;
import com.galtaria.anif.plus.StoresListFragments.FragmentIncreseMoney;
import com.galtaria.anif.plus.StoresListFragments.FragmentOrdersList;
import com.galtaria.anif.plus.StoresListFragments.FragmentSelectRegion;
import com.galtaria.anif.plus.StoresListFragments.FragmentShareFriends;
import com.galtaria.anif.plus.StoresListFragments.ManageAddressFragment;
import com.galtaria.anif.plus.model.Box;
import com.galtaria.anif.plus.model.CategoryModel;
import com.galtaria.anif.plus.model.Datum;
import com.galtaria.anif.plus.model.Delivery;
import com.galtaria.anif.plus.model.FilterCategory;
import com.galtaria.anif.plus.model.LastOrder;
import com.galtaria.anif.plus.model.ListProduct;
import com.galtaria.anif.plus.model.SliderModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The launcher and home page. Without a stored city it hands over to LoginSignUpActivity.
 * Otherwise it shows the home page of the stored city and region (slider, filters, categories,
 * product sections, delivering stores), the product search, the stores list by sort, filter and
 * region, the open order of a logged-in user and the menu to the other screens, which open in
 * fl_stores_list_page_for_show_fragments.
 */
public class HomeActivity extends AppCompatActivity implements CategoryListener, ProductListener, BoxListener,
        DeliveryListener, ListFilterCategoryAdapter.FilterCategoryListener, ApiService.OnStoresReceived,
        Response.ReceivedSlider, Response.ReceivedIndex, Response.ReceivedCurrentOrder, Response.ReceivedSearchItem {

    /**
     * Request code for CityActivity; onActivityResult reloads the home page only for this code
     * combined with RESULT_OK.
     */
    private static final int REQUEST_CITY = 1013;

    /**
     * Shown by the sort, filter and region screens while the stores load; dismissed in
     * onStoresReceived.
     */
    public static DialogProgressBar dialogProgressBar;

    /**
     * Holds the stored city, region, login state and user data; the index and search requests read
     * city and region from here rather than from the query fields below.
     */
    private SharedPrefUserData prefUserData;
    /**
     * Set only after the city check in onCreate passes, so a null value means the screen was never
     * set up; onResume relies on that.
     */
    private WebServices webServices;
    private TextView tvCityRegion, tvCurrentOrder, tvNoStores;
    private EditText etSearch;
    private LinearLayout llCurrentOrder, llStores;
    private View svIndex, svMenu;
    private RecyclerView rvSlider, rvFilterCategory, rvCategory, rvProductList, rvDelivery, rvSearch, rvStores;

    /**
     * The filter category picked in the filter row, or null for none; it is sent with each index
     * load and each search, and loadHome clears it.
     */
    private FilterCategory currentFilter;
    /**
     * True once a stores query has answered; updateContent then shows the stores list unless there
     * is search text. loadHome and Back reset it to false.
     */
    private boolean showingStores = false;

    // The current stores query; both store dialogs get it as their arguments.
    private int queryCityId, queryRegionId, queryStoreCategory;
    /**
     * loadHome resets these to the stored city and region, with null strings and store category 0;
     * rememberStoresQuery overwrites all six; storesQueryArguments reads them.
     */
    private String queryFilterType, querySortType, querySortBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefUserData = new SharedPrefUserData(this);
        // -1 marks a missing city; the redirect returns before setContentView, so webServices and
        // the views stay unset.
        if (prefUserData.getUserCurentCityID() == -1) {
            startActivity(new Intent(this, LoginSignUpActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        dialogProgressBar = new DialogProgressBar();
        webServices = new WebServices(this);

        // initViews must run first, because initMenu, loadHome and updateContent use the views and
        // lists it finds.
        initViews();
        initMenu();
        loadHome();
        checkVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webServices is null only when onCreate sent the user to LoginSignUpActivity, in which
        // case there are no views to update.
        if (webServices == null) {
            return;
        }
        // The request is repeated each time the screen comes back, so the open-order bar is
        // refreshed; for a logged-out user the bar is hidden without any request.
        if (prefUserData.getIsLogin()) {
            webServices.getCurrentOrder(prefUserData.getUserApiToken(), this);
        } else {
            llCurrentOrder.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        tvCityRegion = findViewById(R.id.tv_home_city_region);
        etSearch = findViewById(R.id.et_home_search);
        llCurrentOrder = findViewById(R.id.ll_home_current_order);
        tvCurrentOrder = findViewById(R.id.tv_home_current_order);
        svIndex = findViewById(R.id.nsv_home_index);
        svMenu = findViewById(R.id.sv_home_menu);
        llStores = findViewById(R.id.ll_home_stores);
        tvNoStores = findViewById(R.id.tv_home_no_stores);

        // Each list gets a LinearLayoutManager here; the slider, filter and category rows scroll
        // sideways and the rest scroll vertically. Adapters are set only when data arrives.
        rvSlider = initList(R.id.rv_home_slider, LinearLayoutManager.HORIZONTAL);
        rvFilterCategory = initList(R.id.rv_home_filter_category, LinearLayoutManager.HORIZONTAL);
        rvCategory = initList(R.id.rv_home_category, LinearLayoutManager.HORIZONTAL);
        rvProductList = initList(R.id.rv_home_product_list, LinearLayoutManager.VERTICAL);
        rvDelivery = initList(R.id.rv_home_delivery, LinearLayoutManager.VERTICAL);
        rvSearch = initList(R.id.rv_home_search, LinearLayoutManager.VERTICAL);
        rvStores = initList(R.id.rv_home_stores, LinearLayoutManager.VERTICAL);

        tvCityRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCity();
            }
        });

        llCurrentOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new FragmentOrdersList());
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so text made only of spaces sends no search and counts as
                // empty in updateContent.
                String text = s.toString().trim();
                if (text.length() > 0) {
                    // Searches the stored city and region with the current filter; the results
                    // arrive in OnReceivedSearchItem.
                    webServices.searchProduct(prefUserData.getUserCurentCityID(), prefUserData.getUserCurrentRegionId(),
                            currentFilter, text, HomeActivity.this);
                }
                // Runs on every change, including clearing, so the results list hides as soon as
                // the text is empty.
                updateContent();
            }
        });

        findViewById(R.id.btn_home_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dialog gets the current stores query as its arguments, so it starts from
                // the last city, region, sort, filter and category values.
                DialogFragmentFilter dialog = new DialogFragmentFilter();
                dialog.setArguments(storesQueryArguments());
                dialog.show(getSupportFragmentManager(), "Filter");
            }
        });

        findViewById(R.id.btn_home_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentSortType dialog = new DialogFragmentSortType();
                dialog.setArguments(storesQueryArguments());
                dialog.show(getSupportFragmentManager(), "SortType");
            }
        });

        findViewById(R.id.btn_home_region).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(FragmentSelectRegion.newInstance());
            }
        });
    }

    /**
     * Finds a RecyclerView and gives it a non-reversed linear layout in the given orientation.
     */
    private RecyclerView initList(int id, int orientation) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        return recyclerView;
    }

    private void initMenu() {
        // Read once here: the visibility of each item follows the login state at creation, and no
        // other code shown changes it.
        boolean isLogin = prefUserData.getIsLogin();
        findViewById(R.id.btn_home_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu; Back and every menu item also close it.
                svMenu.setVisibility(svMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        menuItem(R.id.btn_home_menu_addresses, isLogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(ManageAddressFragment.newInstance());
            }
        });
        menuItem(R.id.btn_home_menu_orders, isLogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new FragmentOrdersList());
            }
        });
        menuItem(R.id.btn_home_menu_wallet, isLogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new FragmentIncreseMoney());
            }
        });
        menuItem(R.id.btn_home_menu_edit_profile, isLogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new FragmentEditUserInfoForm());
            }
        });
        menuItem(R.id.btn_home_menu_share, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new FragmentShareFriends());
            }
        });
        // Shown only for a logged-in user whose stored user data returns true from isTelnif.
        menuItem(R.id.btn_home_menu_telnif, isLogin && prefUserData.getUserData().isTelnif(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, TelnifActivity.class));
            }
        });
        menuItem(R.id.btn_home_menu_city, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCity();
            }
        });
        menuItem(R.id.btn_home_menu_about, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new FragmentAboutUs());
            }
        });
        menuItem(R.id.btn_home_menu_guide_register, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new FragmentGuideHowToRegister());
            }
        });
        menuItem(R.id.btn_home_menu_guide_order, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new FragmentGuideOrder());
            }
        });
        menuItem(R.id.btn_home_menu_login, !isLogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screens open HomeActivity again when they are done.
                startActivity(new Intent(HomeActivity.this, LoginSignUpActivity.class));
                // Finished so that the next HomeActivity, whose onCreate builds the menu again for
                // the new login state, is not stacked on this one.
                finish();
            }
        });
        menuItem(R.id.btn_home_menu_logout, isLogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout itself is left to DialogSureToExit.
                new DialogSureToExit().show(getSupportFragmentManager(), "Exit");
            }
        });
    }

    /**
     * Sets the visibility of one menu button and wraps its action so the menu closes before the
     * action runs; a hidden button keeps its listener but cannot be tapped.
     */
    private void menuItem(int id, boolean visible, final View.OnClickListener listener) {
        Button button = findViewById(id);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svMenu.setVisibility(View.GONE);
                listener.onClick(v);
            }
        });
    }

    /**
     * Opens a screen over the home page; it closes back to home with Back or its own back button.
     */
    private void openFragment(Fragment fragment) {
        // add rather than replace keeps the home page and its state under the new screen;
        // addToBackStack lets onBackPressed pop it, playing the same fade animations in reverse.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                .add(R.id.fl_stores_list_page_for_show_fragments, fragment)
                .addToBackStack(null).commit();
    }

    private void openCity() {
        // The result comes back in onActivityResult under REQUEST_CITY.
        startActivityForResult(new Intent(this, CityActivity.class), REQUEST_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads; a cancelled city screen leaves the page and any stores query
        // as they were.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {
            loadHome();
        }
    }

    /**
     * Loads the home page of the stored city and region and starts a new stores query for them.
     */
    private void loadHome() {
        int cityId = prefUserData.getUserCurentCityID();
        int regionId = prefUserData.getUserCurrentRegionId();
        showCityRegion();

        // A new city or region drops the sort, filter and store category of the previous stores
        // query, and switches back from the stores list to the home sections.
        queryCityId = cityId;
        queryRegionId = regionId;
        queryFilterType = null;
        querySortType = null;
        querySortBy = null;
        queryStoreCategory = 0;
        showingStores = false;
        currentFilter = null;
        updateContent();

        // -1 is sent as the user id when nobody is logged in.
        int userId = prefUserData.getIsLogin() ? prefUserData.getUserData().getUserId() : -1;
        webServices.getSlider(cityId, regionId, userId, this);
        // The slider and the index answer through their own callbacks, OnReceivedSlider and
        // OnReceivedIndex, which fill separate lists.
        loadIndex();
    }

    private void showCityRegion() {
        String regionName = prefUserData.getUserCurentRegionName();
        // Joins city and region with a hyphen and drops the hyphen when the region name is empty:
        // city "Alpha" and region "North" give "Alpha-North", while region "" gives "Alpha".
        tvCityRegion.setText(prefUserData.getUserCurentCityName() + ("".equals(regionName) ? "" : "-" + regionName));
    }

    private void loadIndex() {
        // Reads city and region from preferences rather than from the query fields, and sends the
        // current filter and the last known location, which may be null.
        webServices.getIndex(prefUserData.getUserCurentCityID(), prefUserData.getUserCurrentRegionId(), 25,
                getLastLocation(), currentFilter, this);
    }

    /**
     * The last known location, or null when there is none or location permission is not granted.
     */
    private Location getLastLocation() {
        // Either fine or coarse permission is enough; null is returned before the location service
        // is touched only when both are missing.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        // Only enabled providers are asked, and the first one with a cached fix wins; no new fix
        // is requested.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    /**
     * Records a stores query sent for this screen, so the next sort or filter dialog starts from
     * it.
     */
    public void rememberStoresQuery(int cityId, int regionId, String filterType, String sortType, String sortBy, int storeCategory) {
        queryCityId = cityId;
        queryRegionId = regionId;
        queryFilterType = filterType;
        querySortType = sortType;
        querySortBy = sortBy;
        queryStoreCategory = storeCategory;
    }

    private Bundle storesQueryArguments() {
        // Packs the six query fields under fixed keys; after loadHome the three strings are null
        // and storeCategory is 0.
        Bundle bundle = new Bundle();
        bundle.putInt("cityID", queryCityId);
        bundle.putInt("regionID", queryRegionId);
        bundle.putString("filterType", queryFilterType);
        bundle.putString("sortType", querySortType);
        bundle.putString("sortBy", querySortBy);
        bundle.putInt("storeCategory", queryStoreCategory);
        return bundle;
    }

    /**
     * Search results while there is search text, else the stores list once a stores query has
     * answered, else the home sections.
     */
    private void updateContent() {
        // Exactly one of the three views is visible. For example, text "pi" with showingStores
        // true shows only rvSearch, and empty text with showingStores false shows only svIndex.
        boolean searching = etSearch.getText().toString().trim().length() > 0;
        rvSearch.setVisibility(searching ? View.VISIBLE : View.GONE);
        llStores.setVisibility(!searching && showingStores ? View.VISIBLE : View.GONE);
        svIndex.setVisibility(!searching && !showingStores ? View.VISIBLE : View.GONE);
    }

    private void checkVersion() {
        new ApiService(this).getVersion(new ApiService.OnVersionReceived() {
            @Override
            public void onVersionReceived(int version, String link) {
                // A version of -1 ends here, with nothing stored or compared.
                if (version == -1) {
                    return;
                }
                // The server version is stored before the comparison, whatever its result.
                prefUserData.setVersionData(version);
                int versionCode;
                // If the package info cannot be read, no comparison is made and no dialog is
                // shown.
                try {
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                // Only a newer server version shows the dialog: server 12 against installed 11
                // shows it, 11 against 11 does not. setCancelable(false) stops Back and outside
                // taps from closing it.
                if (version > versionCode) {
                    DialogAppVersionCheckForce dialog = new DialogAppVersionCheckForce();
                    Bundle bundle = new Bundle();
                    bundle.putString("link", link);
                    dialog.setArguments(bundle);
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), "VersionCheck");
                }
            }
        });
    }

    private void openStore(int storeId, StorePageActivity.OpenStoreType type, int categoryId, int productId) {
        // The type travels as its ordinal int, so the order of the OpenStoreType constants is part
        // of this intent; -1 fills a category or product id that the type does not use.
        Intent intent = new Intent(this, StorePageActivity.class);
        intent.putExtra("store_id", storeId);
        intent.putExtra("type", type.ordinal());
        intent.putExtra("category_id", categoryId);
        intent.putExtra("product_id", productId);
        startActivity(intent);
    }

    @Override
    public void OnClickCategory(CategoryModel categoryModel) {
        openStore(categoryModel.getStoreId(), StorePageActivity.OpenStoreType.Category, categoryModel.getId(), -1);
    }

    @Override
    public void OnClickProduct(Datum datum) {
        openStore(datum.getStoreId(), StorePageActivity.OpenStoreType.Product, datum.getCategoryId(), datum.getId());
    }

    @Override
    public void OnClickBox(Box box) {
        openStore(box.getStoreId(), StorePageActivity.OpenStoreType.Box, -1, -1);
    }

    @Override
    public void OnClickDelivery(Delivery delivery) {
        // A delivery's own id is used as the store id, while categories, products and boxes supply
        // getStoreId.
        openStore(delivery.getId(), StorePageActivity.OpenStoreType.Delivery, -1, -1);
    }

    @Override
    public void OnClickFilter(FilterCategory model) {
        // Reloads only the index sections with the new filter; the slider, the stores list and any
        // search results shown stay as they are until the next load or keystroke.
        currentFilter = model;
        loadIndex();
    }

    @Override
    public void OnReceivedSlider(List<SliderModel> sliders, List<FilterCategory> filterCategories) {
        // Each answer replaces both adapters rather than updating the old ones.
        rvSlider.setAdapter(new SliderAdapter(sliders));
        rvFilterCategory.setAdapter(new ListFilterCategoryAdapter(this, filterCategories, this));
    }

    @Override
    public void OnReceivedErrorSlider() {
    }

    @Override
    public void OnReceivedIndex(List<CategoryModel> categories, List<ListProduct> listProducts, List<Delivery> deliveries) {
        // This activity is passed as the click listener for all three lists, so their taps end in
        // openStore.
        rvCategory.setAdapter(new ListCategoryAdapter(this, categories, this));
        rvProductList.setAdapter(new ListProductListAdapter(this, listProducts, this, this));
        rvDelivery.setAdapter(new ListDeliveryAdapter(this, deliveries, this));
    }

    @Override
    public void OnReceivedErrorIndex(String message) {
        // The server's message is shown and the previous sections stay.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnReceiveOrder(LastOrder lastOrder) {
        // null means there is no open order, so the bar is hidden.
        if (lastOrder == null) {
            llCurrentOrder.setVisibility(View.GONE);
            return;
        }
        // The bar text is a fixed label followed by the store name and the explanation of the
        // current step.
        tvCurrentOrder.setText("سفارش در جریان : " + lastOrder.getStoreName() + " - " + lastOrder.getStepExplain());
        llCurrentOrder.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnReceivedSearchItem(List<Datum> items) {
        // An answer for text that has since been cleared is dropped.
        if (etSearch.getText().toString().trim().length() == 0) {
            return;
        }
        rvSearch.setAdapter(new ListProductAdapter(this, items, this));
    }

    @Override
    public void OnReceivedErrorSearch() {
        // A fixed error text is shown, and the previous results remain.
        Toast.makeText(this, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStoresReceived(List<Delivery> stores, String message) {
        // The progress dialog is dismissed first, so it closes on failure as well as on success.
        dialogProgressBar.dismiss();
        // A null list marks failure; the message is shown and the current view is kept.
        if (stores == null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The city and region label is read again from preferences together with the new list.
        showCityRegion();
        rvStores.setAdapter(new ListDeliveryAdapter(this, stores, this));
        // An empty result still switches to the stores list and shows the no-stores text instead
        // of rows.
        tvNoStores.setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
        showingStores = true;
        updateContent();
    }

    @Override
    public void onBackPressed() {
        // Each press undoes one layer, and the first match wins: the open menu, then a screen on
        // the back stack, then the search text, then the stores list; the activity closes only
        // when none of these apply. svMenu is null when onCreate redirected.
        if (svMenu != null && svMenu.getVisibility() == View.VISIBLE) {
            svMenu.setVisibility(View.GONE);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (etSearch.getText().length() > 0) {
            // Clearing the text fires the TextWatcher, which calls updateContent.
            etSearch.setText("");
        } else if (showingStores) {
            showingStores = false;
            updateContent();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Slider images, one ImageView per slide.
     */
    private class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {

        private List<SliderModel> list;

        SliderAdapter(List<SliderModel> list) {
            this.list = list;
        }

        @Override
        public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SliderViewHolder(LayoutInflater.from(HomeActivity.this).inflate(R.layout.item_home_slider, parent, false));
        }

        @Override
        public void onBindViewHolder(SliderViewHolder holder, int position) {
            String image = list.get(position).getImage();
            // A null or empty image clears the view, so a recycled holder does not keep the
            // previous slide's picture.
            if (image != null && !image.isEmpty()) {
                Picasso.get().load(image).into(holder.imageView);
            } else {
                holder.imageView.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class SliderViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            SliderViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_home_slider_item);
            }
        }
    }
}
