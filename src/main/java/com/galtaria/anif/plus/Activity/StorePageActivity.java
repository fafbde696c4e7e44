/*
 * Builds a store's page from a store id and an open type passed in the intent. onCreate shows a
 * blocking progress dialog, finds the views and requests the store details from WebServices; for a
 * logged-in user it also asks ApiService whether the user is a member. The callbacks then fill the
 * page. OnReceivedStore fills the header, sets shared static fields and builds the product tab
 * pager. The membership callbacks rebind the follow button and floating button to a join dialog or
 * an info dialog, and after a join or exit they ask for membership again. A cart bar shows totals
 * computed from the saved order list, held in the static listOrders.
 */
package com.galtaria.anif.plus.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.anif.plus.Adapters.VPStorePageAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ApiService.Response;
import com.galtaria.anif.plus.ApiService.WebServices;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.OrdersObject;
import com.galtaria.anif.plus.ObjectsClasses.StoreProductListObject;
import com.galtaria.anif.plus.Others.StaticStoreDatas;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.plus.StorePageFragments.DialogFragmentJoinCRM;
import com.galtaria.anif.plus.StorePageFragments.DialogFragmentShowCrmInfo;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreInfo;
import com.galtaria.anif.plus.model.Store;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces so the activity itself is passed as the callback target to
 * ApiService and WebServices, and to the AppBarLayout for scroll offsets.
 */
public class StorePageActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,
        ApiService.OnUserCRMStatusReceived, ApiService.OnCustomerOfStoreReceived, ApiService.OnExitCRMStatusReceived, Response.ReceivedStore {
    private static final String TAG = "TAG";
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ImageButton ibBackStroe;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout; // کولپسینگ
    private TextView tvStoreName, tvStoreNameInToolbar, tvStoreWorkingHoursDay, tvStoreWorkingHoursNight, tvCustomerTM, tvStoreIsOnline;
    private ImageView storeImage, storeIcon;
    private NumberFormat numberFormat;
    private Typeface typeface;
    /**
     * storeId holds the intent's integer id as a string and is parsed back with Integer.valueOf or
     * parseInt where a number is needed; the other two are filled in OnReceivedStore.
     */
    public String storeId, storeNameAndMembers,messageJoinCrm;
    /**
     * Static so other classes can reach the current dialog; each onCreate replaces it with a new
     * instance.
     */
    public static DialogProgressBar dialogProgressBar;
    private ProgressBar pbWaiting;
    private WebServices webServices;
    /**
     * Static and assigned in initViewsViewPager; onCreate binds its click handler and shows it
     * when orders exist.
     */
    public static RelativeLayout rlOrder;
    private TextView tvGoToOrder, tvAllPriceOrder, tvNumOfItemsOrder;
    /**
     * Static cart shared with other code; onCreate replaces it with the saved order list, and both
     * compute methods read it.
     */
    public static List<OrdersObject> listOrders = new ArrayList<>();
    //دکمه عضویت در باشگاه مشتریان
    private Button btnFollow;

    private StoreProductListObject selectedProduct;

    //تعداد عضو های مجموعه برای نمایش در تولبار
    private String storeMembers = "0";
    /**
     * -1 means "not given". categoryId is read only for the Category or Product types and
     * productId only for Product; both go to the pager adapter.
     */
    private int type = -1, categoryId = -1, productId = -1;

    //اکشن باتن برای عضویت در باشگاه مشتریان
    private FloatingActionButton floatingActionButton;
    private SharedPrefUserData prefUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_page);

        //init
        prefUserData = new SharedPrefUserData(this);
        // Must load before the cart check further down, which reads this list.
        listOrders = new SharedPrefOrders(this).getListOrder();

        dialogProgressBar = new DialogProgressBar();
        numberFormat = NumberFormat.getNumberInstance();
        // Carries the loading message to the progress dialog; the arguments are set before show is
        // called.
        Bundle bundle = new Bundle();
        bundle.putString("message", "در حال دریافت اطلاعات مجموعه");
        // Assumes the intent has extras; a missing "store_id" reads as 0 through getInt's default.
        storeId = getIntent().getExtras().getInt("store_id") + "";
        // Compared against OpenStoreType ordinals, so callers must pass ordinal(). A missing
        // "type" reads as 0, which equals Category.ordinal(), so a category id is then read as
        // well.
        type = getIntent().getExtras().getInt("type");
        if (type == OpenStoreType.Category.ordinal() || type == OpenStoreType.Product.ordinal()) {
            categoryId = getIntent().getExtras().getInt("category_id");
            if (type == OpenStoreType.Product.ordinal()) {
                productId = getIntent().getExtras().getInt("product_id");
            }
        }
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getSupportFragmentManager(), "PB");
        webServices = new WebServices(this);
        // Views must be found here because the branches below use btnFollow, floatingActionButton
        // and rlOrder; otherwise they would still be null.
        initAllViews();
        // For a logged-in user, the buttons are bound later, when the membership answer reaches
        // onCustomerOfStoresReceived.
        if (prefUserData.getIsLogin()) {
            new ApiService(this).getCustomer(new SharedPrefUserData(this).getUserApiToken(), storeId);
        } else {
            // For a logged-out user, both the follow button and the floating button only show a
            // snackbar asking the user to sign in first.
            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(coordinatorLayout, "برای عضو شدن در باشگاه مشتریان مجموعه ابتدا باید وارد حساب کاربری خود شوید.", Snackbar.LENGTH_LONG).show();
                }
            });

            floatingActionButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_join_crm_floating_button, null));
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(coordinatorLayout, "برای عضو شدن در باشگاه مشتریان مجموعه ابتدا باید وارد حساب کاربری خود شوید.", Snackbar.LENGTH_LONG).show();
                }
            });
        }

        // A logged-in user goes to the cart, with the cart's store id passed as a string.
        // Otherwise the user is sent to login first.
        rlOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefUserData.getIsLogin()) {
                    new SabadKharidActivity();
                    startActivity(new Intent(StorePageActivity.this, SabadKharidActivity.class).putExtra("storeID", new SharedPrefOrders(StorePageActivity.this).getOrderStore()));

                } else {

                    startActivity(new Intent(StorePageActivity.this, LoginSignUpActivity.class));

                }
            }
        });
        // The cart bar appears only with saved orders. For example, counts 2 at "15000" and 1 at
        // "8000" give 38000, formatted with locale grouping, and an item count of 3.
        if (listOrders != null && listOrders.size() > 0) {
            rlOrder.setVisibility(View.VISIBLE);
            tvAllPriceOrder.setText(numberFormat.format(computeAllPrice()) + " تومان");
            tvNumOfItemsOrder.setText(computeAllItems() + "");
        }

        // The store request comes last, so its callback finds every view already bound.
        getStoreDetails();

    }

    /**
     * Adds count times the parsed off-price for each order. A price that is not an integer string
     * throws NumberFormatException, and int arithmetic wraps if the sum passes Integer.MAX_VALUE;
     * an empty list gives 0.
     */
    public int computeAllPrice() {
        int allPrice = 0;
        for (int i = 0; i < listOrders.size(); i++) {
            allPrice += listOrders.get(i).getCount() * Integer.parseInt(listOrders.get(i).getFoodOffPrice());
        }
        return allPrice;
    }

    /**
     * Adds up the counts, so two orders of counts 2 and 1 give 3; an empty list gives 0.
     */
    public int computeAllItems() {
        int allItems = 0;
        for (int i = 0; i < listOrders.size(); i++) {
            allItems += listOrders.get(i).getCount();
        }
        return allItems;
    }

    /**
     * Order matters: the header and cart views come first, and initCoordinatorLayout sets
     * coordinatorLayout and floatingActionButton, which onCreate uses right after.
     */
    public void initAllViews() {
        initViewsViewPager();
        setNavigationBarColor();
        initCoordinatorLayout();
    }

    /**
     * Finds the header, tab and cart views and loads the font into the typeface field, which
     * initToolbarAndSetFont reads.
     */
    public void initViewsViewPager() {
        ibBackStroe = findViewById(R.id.ib_back_store_page);
        ibBackStroe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvStoreName = findViewById(R.id.tv_store_page_store_name);
        storeImage = findViewById(R.id.iv_page_store_image);
        storeIcon = findViewById(R.id.page_store_icon);
        tvStoreIsOnline = findViewById(R.id.tv_store_page_is_online);
        tvStoreWorkingHoursDay = findViewById(R.id.tv_store_page_working_hours_day);
        tvStoreWorkingHoursNight = findViewById(R.id.tv_store_page_working_hours_night);
        tvCustomerTM = findViewById(R.id.tv_customer_tm_store_page);
        tabLayout = findViewById(R.id.tab_layout_store_view_pager);
        tvStoreNameInToolbar = findViewById(R.id.tv_store_name_in_toolbar_store_page);
        pbWaiting = findViewById(R.id.pb_store_page_waiting);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_light.ttf");
        rlOrder = findViewById(R.id.rl_order);
        tvGoToOrder = findViewById(R.id.tv_go_to_order);
        tvAllPriceOrder = findViewById(R.id.tv_all_price_orders_item);
        btnFollow = findViewById(R.id.btn_follow_store);
        tvNumOfItemsOrder = findViewById(R.id.tv_num_of_order_items);
    }

    public void initCoordinatorLayout() {
        coordinatorLayout = findViewById(R.id.activity_store_page);
        appBarLayout = findViewById(R.id.app_bar_store_page);
        // Registers this activity, so scrolling the app bar calls onOffsetChanged to toggle the
        // toolbar store name.
        appBarLayout.addOnOffsetChangedListener(this);
        toolbar = findViewById(R.id.toolbar_to_hide_store_page);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout_store_page);
        floatingActionButton = findViewById(R.id.floating_button_add_to_bashgah_moshtaraian);

        // A fixed title shown before the store data arrives.
        collapsingToolbarLayout.setTitle("نام مجموعه");
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.black));


    }

    /**
     * Blanks the toolbar title, enables the up button with a handler that finishes the activity,
     * and applies the loaded typeface to the toolbar's TextView children. It depends on typeface
     * having been set by initViewsViewPager.
     */
    public void initToolbarAndSetFont() {


        toolbar.setTitle(" ");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                ((TextView) toolbar.getChildAt(i)).setTypeface(typeface);
            }
        }
    }

    /**
     * TabLayout's first child holds one view per tab, and each TextView inside a tab gets the
     * font. This must run after setupWithViewPager, since the tab views are created there.
     */
    public void setFontOnViewPager() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_light.ttf");
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(mTypeface);
                }
            }
        }


    }

    public void setNavigationBarColor() {

        // Window.setNavigationBarColor exists only from API 21, so older devices keep their
        // default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#e7ae08"));
        }
    }

    private void getStoreDetails() {
        getIntent().getExtras().getInt("store_type");
        // The answer arrives in OnReceivedStore or in OnReceivedErrorStore.
        webServices.getStore(Integer.valueOf(storeId), this);

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. At -150 the name shows in the toolbar; at -40 it is hidden.
        if (verticalOffset <= -100) {
            tvStoreNameInToolbar.setVisibility(View.VISIBLE);

        } else {
            tvStoreNameInToolbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUserCRMStatusReceived(boolean success) {
        // After a successful join, membership is requested again so the next callback rebinds both
        // buttons to the member info dialog.
        if (success) {
            btnFollow.setText("باشگاه مشتریان");
            Snackbar.make(coordinatorLayout, "شما با موفقیت به باشگاه مشتریان این مجموعه پیوستید!", Snackbar.LENGTH_LONG).show();
            new ApiService(this).getCustomer(new SharedPrefUserData(this).getUserApiToken(), storeId);

        } else {
            Snackbar.make(coordinatorLayout, "خطایی رخ داده است!", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCustomerOfStoresReceived(boolean isMember, final int TM, int count) {
        // OnReceivedStore also writes storeMembers, so whichever callback runs later sets the
        // value. The click handlers read the field when clicked, not when bound.
        storeMembers = count + "";
        // For a member, both buttons open the same info dialog with TM, the member count and the
        // store id; TM is final so the listeners can capture it.
        if (isMember) {

            btnFollow.setText("باشگاه مشتریان");
            floatingActionButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_bashgah_moshtarian, null));

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragmentShowCrmInfo dialogFragmentShowCrmInfo = new DialogFragmentShowCrmInfo();
                    Bundle args = new Bundle();
                    args.putString("TM", TM + "");
                    args.putString("memberCount", storeMembers);
                    args.putString("storeID", storeId);
                    dialogFragmentShowCrmInfo.setArguments(args);
                    dialogFragmentShowCrmInfo.show(getSupportFragmentManager(), "Dialog Show Info");
                }
            });

            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFragmentShowCrmInfo dialogFragmentShowCrmInfo = new DialogFragmentShowCrmInfo();
                    Bundle args = new Bundle();
                    args.putString("TM", TM + "");
                    args.putString("memberCount", storeMembers);
                    args.putString("storeID", storeId);
                    dialogFragmentShowCrmInfo.setArguments(args);
                    dialogFragmentShowCrmInfo.show(getSupportFragmentManager(), "Dialog Show Info");
                }
            });

        } else {
            // For a non-member, both buttons open the join dialog. It gets the name as shown in
            // tvStoreName and messageJoinCrm as read at click time, which is still null if the
            // store details have not arrived.
            btnFollow.setText("عضویت");
            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DialogFragmentJoinCRM dialogFragmentJoinCRM = new DialogFragmentJoinCRM();
                    Bundle bundle = new Bundle();
                    bundle.putString("storeID", storeId);
                    bundle.putString("storeName", tvStoreName.getText().toString());
                    bundle.putString("messageCRM",messageJoinCrm);

                    dialogFragmentJoinCRM.setArguments(bundle);
                    dialogFragmentJoinCRM.show(getSupportFragmentManager(), "Dialog Join CRM");
                }
            });

            floatingActionButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_join_crm_floating_button, null));

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragmentJoinCRM dialogFragmentJoinCRM = new DialogFragmentJoinCRM();
                    Bundle bundle = new Bundle();
                    bundle.putString("storeID", storeId);
                    bundle.putString("storeName", tvStoreName.getText().toString());
                    bundle.putString("messageCRM",messageJoinCrm);

                    dialogFragmentJoinCRM.setArguments(bundle);
                    dialogFragmentJoinCRM.show(getSupportFragmentManager(), "Dialog Join CRM");
                }
            });
        }
    }

    @Override
    public void onExitCRMReceived(String message) {
        // Closes the progress dialog, then asks for membership again so the buttons switch back to
        // the join dialog.
        dialogProgressBar.dismiss();
        btnFollow.setText("عضویت");
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
        new ApiService(this).getCustomer(new SharedPrefUserData(this).getUserApiToken(), storeId);
    }

    @Override
    public void OnReceivedStore(final Store store) {
        tvStoreName.setText(store.getName());

        // Working hours are expected as "day,night". For example, "9-14,17-23" shows "9-14" and
        // "17-23". A value without a comma is one shift, and the night text stays empty.
        tvStoreWorkingHoursDay.setText(store.getWorkingHours().split(",")[0]);
        // The contains check keeps split(",")[1] from throwing when there is no comma.
        tvStoreWorkingHoursNight.setText(store.getWorkingHours().contains(",") ? store.getWorkingHours().split(",")[1] : "");
        Picasso.get().load(store.getImage()).into(storeImage);
        Picasso.get().load(store.getIcon()).into(storeIcon);
        // Only the value 1 counts as online; every other value shows offline.
        if (store.getIsOnlineOrder() == 1) {
            tvStoreIsOnline.setText("آنلاین");
        } else {
            tvStoreIsOnline.setText("آفلاین");
        }

        // Shared static store id, read outside this activity.
        StaticStoreDatas.storeID = Integer.parseInt(storeId);
        storeMembers = store.getMemberCount();
        messageJoinCrm = store.getMessageJoinCrm();
        // For example, a name "X" with members "12" gives "X ؛ 12 عضو".
        storeNameAndMembers = store.getName() + " ؛ " + storeMembers + " عضو";

        tvStoreNameInToolbar.setText(storeNameAndMembers);
        // Static fields read by FragmentStoreInfo; they are set before the adapter below creates
        // its fragments.
        FragmentStoreInfo.isOpen = store.getIsOpen();
        FragmentStoreInfo.isOnlineOrder = store.getIsOnlineOrder();

        viewPager = findViewById(R.id.viewPager_store_product_list);

        // The pager is built only after the store arrives, so on OnReceivedErrorStore no tabs are
        // created.
        VPStorePageAdapter storePageAdapter = new VPStorePageAdapter(getSupportFragmentManager(), Integer.valueOf(storeId), categoryId, productId);
        viewPager.setAdapter(storePageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        setFontOnViewPager();
    }

    @Override
    public void OnReceivedErrorStore() {
        Toast.makeText(this, "خطایی رخ داده", Toast.LENGTH_SHORT).show();
    }

    /**
     * The ordinals are what the "type" extra carries: Category 0, Delivery 1, Product 2, Box 3.
     * Only Category and Product make onCreate read extra ids.
     */
    public enum OpenStoreType {
        Category, Delivery, Product, Box
    }

}
