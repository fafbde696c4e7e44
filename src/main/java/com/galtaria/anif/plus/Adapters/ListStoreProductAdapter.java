/*
 * Displays a store's products in a RecyclerView and lets the shopper build a cart from them, using
 * each row's plus and minus buttons or a product detail dialog opened by tapping the image. The
 * cart is the static listOrders list owned by FragmentStoreProducts. Every handler changes that
 * shared list directly, saves it with Gson into SharedPrefOrders, and refreshes the item count and
 * price total in StorePageActivity.rlOrder. The cart is tied to one store: the first item added
 * saves StaticStoreDatas.storeID, an addition from another store opens DialogDeleteSabadKharid
 * instead, and emptying the cart resets the saved store. Whether ordering is allowed comes from
 * the static flags FragmentStoreInfo.isOpen and isOnlineOrder.
 */
package com.galtaria.anif.plus.Adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtaria.anif.plus.Activity.StorePageActivity;
import com.galtaria.anif.plus.DialogDeleteSabadKharid;
import com.galtaria.anif.plus.DialogStoreIsClosed;
import com.galtaria.anif.plus.ObjectsClasses.OrdersObject;
import com.galtaria.anif.plus.ObjectsClasses.StoreProductListObject;
import com.galtaria.anif.plus.Others.StaticStoreDatas;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreInfo;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;

import static com.galtaria.anif.plus.StorePageFragments.FragmentStoreProducts.listOrders;

/**
 * Holds no cart state of its own. Each count comes from listOrders, so rows, the detail dialog and
 * the fragment all see the same totals.
 */
public class ListStoreProductAdapter extends RecyclerView.Adapter<ListStoreProductAdapter.StoreProductViewHolder> {

    private Context context;
    /**
     * Products to display. The list passed in is kept as it is, so getItemCount and binding follow
     * any change the caller makes to it.
     */
    private List<StoreProductListObject> list;
    /**
     * Found once inside StorePageActivity.rlOrder. Every plus or minus handler writes the summed
     * item count here after changing the cart.
     */
    private TextView tvNumOfOrders;
    /**
     * Shows the cart's price total, formatted by numberFormat and followed by the currency suffix.
     */
    private TextView tvPriceOfOrders;
    /**
     * Uses the device's default locale. In an English locale, 38000 is shown as "38,000"; other
     * locales may use other grouping marks or digits.
     */
    private NumberFormat numberFormat;
    private FragmentManager fragmentManager;
    /**
     * A copy of FragmentStoreInfo.isOpen taken when the adapter is built. A later change to that
     * static flag is not seen until a new adapter is created.
     */
    private boolean isOpen;

    /**
     * StorePageActivity.rlOrder must already be inflated and assigned before this constructor
     * runs, because the two summary TextViews are looked up inside it here.
     */
    public ListStoreProductAdapter(Context context, List<StoreProductListObject> list, FragmentManager fragmentManager) {
        this.context = context;
        this.list = list;
        numberFormat = NumberFormat.getInstance();
        tvNumOfOrders = StorePageActivity.rlOrder.findViewById(R.id.tv_num_of_order_items);
        tvPriceOfOrders = StorePageActivity.rlOrder.findViewById(R.id.tv_all_price_orders_item);
        this.fragmentManager = fragmentManager;

        // Any nonzero value of FragmentStoreInfo.isOpen counts as open. Only 0 closes the store
        // for this adapter.
        if (FragmentStoreInfo.isOpen == 0) {
            isOpen = false;
        } else {
            isOpen = true;
        }

    }


    /**
     * Inflates item_store_product_list with attachToRoot false, because RecyclerView attaches the
     * row itself. The ViewHolder then caches the child views once.
     */
    @NonNull
    @Override
    public StoreProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_store_product_list
                , viewGroup, false);
        return new StoreProductViewHolder(view);
    }

    /**
     * A second binding routine that is not an adapter override. RecyclerView calls
     * onBindViewHolder below, so this code runs only when something calls it by name. Its logic
     * differs in places: the stock limit is not enforced on plus, and an emptied cart stores "0"
     * as the order store instead of "-1".
     */
    public void onBindViewH(final StoreProductViewHolder holder, int i) {
        final StoreProductListObject object = list.get(i);

        holder.offPercent.setText(object.getOffPercent() + "%");
        holder.foodName.setText(object.getFoodName());

        holder.storeFoodCounter.setText("0");
        holder.foodOriginalPrice.setText(object.getFoodOriginalPrice());
        holder.foodOffPrice.setText(object.getFoodOffPrice() + " تومان");


        // The literal string "null" is treated as missing, as the server data can contain it in
        // place of a value. A Java null is not checked in this routine.
        if (!"null".equals(object.getFoodExplain())) {
            holder.foodExplain.setText(object.getFoodExplain());
        }
        // A nonzero getTm value is shown with a " TM" suffix. Zero hides the view with INVISIBLE,
        // so the row layout does not shift.
        if (object.getTm() != 0) {
            holder.tm.setVisibility(View.VISIBLE);
            holder.tm.setText(object.getTm() + " TM");
        } else {
            holder.tm.setVisibility(View.INVISIBLE);
        }
        if (!"null".equals(object.getProductImage())) {
            Picasso.get().load(object.getProductImage()).into(holder.productImage);
        } else {
            holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_profile_anif));
        }

        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProductDialog(object);
            }
        });
        // The zero-discount check compares the text form of offPercent with "0". A discount of 0
        // hides both the percent badge and the struck-through original price.
        if (String.valueOf(object.getOffPercent()).equals("0")) {
            holder.offPercent.setVisibility(View.GONE);
            holder.foodOriginalPrice.setVisibility(View.GONE);
        }

        if (String.valueOf(object.getFoodOriginalPrice()).equals("0")) {
            holder.foodOffPrice.setText("بدون قیمت");
        }

        // Restores the counter from the shared cart, so a product already in listOrders shows its
        // current quantity when the row is bound.
        for (int j = 0; j < listOrders.size(); j++) {
            if (listOrders.get(j).getProductID() == object.getProductID()) {
                holder.storeFoodCounter.setVisibility(View.VISIBLE);
                holder.minusIcon.setVisibility(View.VISIBLE);
                holder.storeFoodCounter.setText(String.valueOf(listOrders.get(j).getCount()));
            }

        }


        // Shows the order bar and recomputes both totals whenever the cart has items. Each bound
        // row repeats this, so the bar stays current while scrolling.
        if (!listOrders.isEmpty()) {
            StorePageActivity.rlOrder.setVisibility(View.VISIBLE);
            tvNumOfOrders.setText(computeAllItems() + "");
            tvPriceOfOrders.setText(numberFormat.format(computeAllPrice()) + " تومان");
        }


        // Plus and minus handlers are only attached when online ordering is enabled, stock is
        // unlimited (-1) or positive, and the store was open at construction.
        if (FragmentStoreInfo.isOnlineOrder != 0) {
            if ((object.getCount()==-1 || object.getCount() > 0) && isOpen) {
                //حذف و اضافه کردن و فروشگاه بسته نباشد
                holder.plusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Empty cart: the product becomes the first entry with count 1, and the
                        // current store id is saved as the store that owns the cart.
                        if (listOrders.isEmpty()) {
                            //وقتی اصلا اوردری ثبت نشده

                            OrdersObject orders = new OrdersObject();
                            orders.setProductID(object.getProductID());
                            orders.setFoodName(object.getFoodName());
                            orders.setFoodOffPrice(object.getFoodOffPrice());
                            orders.setFoodOriginalPrice(object.getFoodOriginalPrice());
                            orders.setFoodTM(object.getTm());
                            orders.setCount(1);

                            listOrders.add(orders);

                            new SharedPrefOrders(context).setOrderStore(String.valueOf(StaticStoreDatas.storeID));

                            holder.minusIcon.setVisibility(View.VISIBLE);
                            holder.storeFoodCounter.setVisibility(View.VISIBLE);


                        } else {
                            //وقتی قبلا هم اوردری ثبت شده

                            if (StaticStoreDatas.storeID == Integer.parseInt(new SharedPrefOrders(context).getOrderStore())) {
                                boolean isNewFooda = true;
                                for (int j = 0; j < listOrders.size(); j++) {

                                    if (listOrders.get(j).getProductID() == object.getProductID()) {

                                        listOrders.get(j).setCount(listOrders.get(j).getCount() + 1);
                                        isNewFooda = false;
                                    }
                                }
                                if (isNewFooda) {
                                    OrdersObject orders = new OrdersObject();
                                    orders.setProductID(object.getProductID());
                                    orders.setFoodName(object.getFoodName());
                                    orders.setFoodOffPrice(object.getFoodOffPrice());
                                    orders.setFoodOriginalPrice(object.getFoodOriginalPrice());
                                    orders.setFoodTM(object.getTm());
                                    orders.setCount(1);

                                    listOrders.add(orders);


                                }

                                holder.minusIcon.setVisibility(View.VISIBLE);
                                holder.storeFoodCounter.setVisibility(View.VISIBLE);
                            } else {


                                //قبلا سفارش ثبت شده ولی فروشگاه دیگری است
                                DialogDeleteSabadKharid di = new DialogDeleteSabadKharid();
                                di.show(fragmentManager, "dd");

                            }

                        }


                        // Copies the product's new count into the row counter after the add, then
                        // refreshes the bar. The JSON save follows so the stored cart matches the
                        // list.
                        for (int j = 0; j < listOrders.size(); j++) {
                            if (listOrders.get(j).getProductID() == object.getProductID()) {
                                holder.storeFoodCounter.setText(String.valueOf(listOrders.get(j).getCount()));
                            }

                        }
                        if (!listOrders.isEmpty()) {
                            StorePageActivity.rlOrder.setVisibility(View.VISIBLE);
                            tvNumOfOrders.setText(computeAllItems() + "");
                            tvPriceOfOrders.setText(numberFormat.format(computeAllPrice()) + " تومان");
                        }

                        Gson gson = new Gson();
                        String json = gson.toJson(listOrders);

                        new SharedPrefOrders(context).setOrder(json);

                        tvNumOfOrders.setText(computeAllItems() + "");
                        tvPriceOfOrders.setText(numberFormat.format(computeAllPrice()) + " تومان");

                    }
                });
                // Decrements this product's entry and removes it once it reaches 0. The bound max
                // shrinks with each removal, so the loop never reads past the smaller list.
                holder.minusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!listOrders.isEmpty()) {

                            try {
                                int max = listOrders.size();
                                for (int j = 0; j < max; j++) {

                                    if (object.getProductID() == listOrders.get(j).getProductID()) {
                                        if (listOrders.get(j).getCount() > 0) {
                                            listOrders.get(j).setCount(listOrders.get(j).getCount() - 1);

                                        }
                                        if (listOrders.get(j).getCount() == 0) {
                                            listOrders.remove(j);
                                            max--;
                                            holder.storeFoodCounter.setText("0");
                                            holder.minusIcon.setVisibility(View.INVISIBLE);
                                            holder.storeFoodCounter.setVisibility(View.INVISIBLE);
                                        }

                                    }
                                }

                            } catch (Exception e) {
                                Toast.makeText(context, "خطایی رخ داده است ، لطفا این خطا را از طریق پشتیبانی به ما گزارش دهید. ", Toast.LENGTH_SHORT).show();
                            }

                        }

                        for (int j = 0; j < listOrders.size(); j++) {
                            if (listOrders.get(j).getProductID() == object.getProductID()) {
                                holder.storeFoodCounter.setText(String.valueOf(listOrders.get(j).getCount()));

                            }

                        }

                        // An empty cart hides the order bar and resets the saved order store, so
                        // the next addition takes the empty-cart branch again.
                        if (listOrders.isEmpty()) {
                            StorePageActivity.rlOrder.setVisibility(View.GONE);
                            new SharedPrefOrders(context).setOrderStore("0");

                        }


                        Gson gson = new Gson();
                        String json = gson.toJson(listOrders);

                        new SharedPrefOrders(context).setOrder(json);

                        tvNumOfOrders.setText(computeAllItems() + "");
                        tvPriceOfOrders.setText(numberFormat.format(computeAllPrice()) + " تومان");


                    }
                });
            } else {
                //موجودی صفر بودن میباشد

                if (!isOpen) {
                    //فروشگاه بسته است
                    holder.plusIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            DialogStoreIsClosed di = new DialogStoreIsClosed();

                            di.show(fragmentManager, "dd");

                        }
                    });


                } else if (object.getCount() == 0) {
                    //وقتی موجودی خدمت صفر میباشد
                    holder.plusIcon.setVisibility(View.GONE);
                    holder.minusIcon.setVisibility(View.GONE);
                    holder.storeFoodCounter.setVisibility(View.GONE);
                    holder.tamamShod.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Online ordering is disabled, so every quantity control and the tamamShod label are
            // hidden, and no click handler is attached.
            holder.minusIcon.setVisibility(View.GONE);
            holder.plusIcon.setVisibility(View.GONE);
            holder.storeFoodCounter.setVisibility(View.GONE);
            holder.tamamShod.setVisibility(View.GONE);
        }


    }

    /**
     * Binds one row. Because rows are recycled, each visibility this method depends on is set on
     * both sides of every branch, and the counter is reset at the end before the cart is checked.
     */
    @Override
    public void onBindViewHolder(@NonNull final StoreProductViewHolder holder, @SuppressLint("RecyclerView") int i) {
        final StoreProductListObject object = list.get(i);

        holder.foodName.setText(object.getFoodName());
        // offPercent must be null or an integer string, because Integer.valueOf throws on anything
        // else. The same holds for both price strings. Example: offPercent "20", off price
        // "12000", original "15000" shows badge "20%", price "12,000" with the suffix, and
        // "15,000" struck through.
        if (object.getOffPercent() == null || Integer.valueOf(object.getOffPercent()) == 0) {
            holder.offPercent.setVisibility(View.GONE);
            holder.foodOffPrice.setVisibility(View.VISIBLE);
            holder.foodOriginalPrice.setVisibility(View.GONE);
            // Without a discount, the original price is shown in the off-price view and the
            // struck-through view is hidden.
            holder.foodOffPrice.setText(numberFormat.format(Integer.valueOf(object.getFoodOriginalPrice())) + " تومان");

        } else {
            holder.offPercent.setVisibility(View.VISIBLE);
            holder.foodOffPrice.setVisibility(View.VISIBLE);
            holder.foodOriginalPrice.setVisibility(View.VISIBLE);
            holder.offPercent.setText(object.getOffPercent() + "%");
            holder.foodOffPrice.setText(numberFormat.format(Integer.valueOf(object.getFoodOffPrice())) + " تومان");
            holder.foodOriginalPrice.setText(numberFormat.format(Integer.valueOf(object.getFoodOriginalPrice())));
        }

        // Both a Java null and the literal string "null" clear the description. Setting "" also
        // wipes text left over from a recycled row.
        if (object.getFoodExplain() != null && !object.getFoodExplain().equals("null")) {
            holder.foodExplain.setText(object.getFoodExplain());
        } else {
            holder.foodExplain.setText("");
        }


        // A stock count of 0 replaces all quantity controls with tamamShod. Any other value,
        // including -1, makes plus visible again for a recycled row.
        if (object.getCount() == 0) {

            holder.plusIcon.setVisibility(View.GONE);
            holder.minusIcon.setVisibility(View.GONE);
            holder.storeFoodCounter.setVisibility(View.GONE);
            holder.tamamShod.setVisibility(View.VISIBLE);
            holder.tamamShod.setText("اتمام موجودی");


        } else {
            holder.plusIcon.setVisibility(View.VISIBLE);
            holder.tamamShod.setVisibility(View.GONE);
        }
        // Shows the low-stock hint only for counts 1 to 4. For example, 3 shows the hint, while 5,
        // 0 and -1 hide it.
        if (object.getCount() > 0 && object.getCount() < 5) {
            holder.foodCount.setVisibility(View.VISIBLE);
            holder.foodCount.setText("تنها " + object.getCount() + "عدد مانده");
        } else {

            holder.foodCount.setVisibility(View.GONE);
        }


        // With online ordering off, minus and the counter are hidden here. Plus keeps the
        // visibility chosen by the stock check above.
        if (FragmentStoreInfo.isOnlineOrder == 0) {
            holder.minusIcon.setVisibility(View.GONE);
            holder.storeFoodCounter.setVisibility(View.GONE);
        }
        // A null, empty or "null" image URL falls back to the placeholder drawable. Otherwise
        // Picasso loads the URL into the row's ImageView.
        if (object.getProductImage() == null || object.getProductImage().equals("") || object.getProductImage().equals("null")) {
            holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_place_holder_item));
        } else {

            Picasso.get().load(object.getProductImage()).into(holder.productImage);
        }
        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProductDialog(object);

            }
        });
        // Adds one unit of this product to the shared cart. The steps run in order: check the open
        // snapshot, add or increment, show the bar, save the JSON, then refresh the totals.
        holder.plusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closed store: the dialog is shown and the handler returns before the cart is
                // saved, so nothing changes.
                if (!isOpen) {
                    //فروشگاه بسته است

                    DialogStoreIsClosed di = new DialogStoreIsClosed();

                    di.show(fragmentManager, "dd");

                    return;

                }

                // First item in the cart. It also records which store the cart belongs to, which
                // later plus clicks compare against.
                if (listOrders.isEmpty()) {
                    //وقتی اصلا اوردری ثبت نشده

                    OrdersObject orders = new OrdersObject();
                    orders.setProductID(object.getProductID());
                    orders.setFoodName(object.getFoodName());
                    orders.setFoodOffPrice(object.getFoodOffPrice());
                    orders.setFoodOriginalPrice(object.getFoodOriginalPrice());
                    orders.setFoodTM(object.getTm());
                    orders.setCount(1);

                    holder.storeFoodCounter.setText("1");
                    listOrders.add(orders);

                    new SharedPrefOrders(context).setOrderStore(String.valueOf(StaticStoreDatas.storeID));

                    holder.minusIcon.setVisibility(View.VISIBLE);
                    holder.storeFoodCounter.setVisibility(View.VISIBLE);


                } else {
                    //وقتی قبلا هم اوردری ثبت شده

                    if (StaticStoreDatas.storeID == Integer.parseInt(new SharedPrefOrders(context).getOrderStore())) {
                        boolean isNewFooda = true;
                        for (int j = 0; j < listOrders.size(); j++) {

                            if (listOrders.get(j).getProductID() == object.getProductID()) {
                                // A stock of -1 means no limit. Otherwise the click is refused
                                // when the new quantity would exceed stock. Example: stock 3 and
                                // cart count 3 gives 4 > 3, so the toast shows and the handler
                                // returns without saving.
                                if (object.getCount() != -1 && (listOrders.get(j).getCount() + 1) > object.getCount()) {
                                    Toast.makeText(context, "از این محصول تنها " + object.getCount() + " عدد موجود است.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                listOrders.get(j).setCount(listOrders.get(j).getCount() + 1);
                                holder.storeFoodCounter.setText(listOrders.get(j).getCount() + "");
                                isNewFooda = false;
                                // Stops at the first match, since plus never creates a second
                                // entry for the same product id.
                                break;
                            }
                        }
                        // No entry matched this product id, so a new entry with count 1 is
                        // appended to the existing cart.
                        if (isNewFooda) {

                            OrdersObject orders = new OrdersObject();
                            orders.setProductID(object.getProductID());
                            orders.setFoodName(object.getFoodName());
                            orders.setFoodOffPrice(object.getFoodOffPrice());
                            orders.setFoodOriginalPrice(object.getFoodOriginalPrice());
                            orders.setFoodTM(object.getTm());
                            orders.setCount(1);

                            holder.storeFoodCounter.setText("1");

                            listOrders.add(orders);


                        }

                        holder.minusIcon.setVisibility(View.VISIBLE);
                        holder.storeFoodCounter.setVisibility(View.VISIBLE);
                    } else {


                        //قبلا سفارش ثبت شده ولی فروشگاه دیگری است
                        DialogDeleteSabadKharid di = new DialogDeleteSabadKharid();
                        di.show(fragmentManager, "dd");

                    }

                }


                // Plus only ever shows the bar. Hiding it is left to the minus handler, which is
                // the only path that can empty the list.
                if (!listOrders.isEmpty()) {
                    StorePageActivity.rlOrder.setVisibility(View.VISIBLE);
                }


                // Saves the whole cart as JSON after each change, so the stored copy stays
                // identical to listOrders.
                Gson gson = new Gson();
                String json = gson.toJson(listOrders);
                new SharedPrefOrders(context).setOrder(json);

                tvNumOfOrders.setText(computeAllItems() + "");
                tvPriceOfOrders.setText(numberFormat.format(computeAllPrice()) + " تومان");

            }
        });
        // Removes one unit of this product. The row counter is updated in place, and an entry that
        // reaches 0 is removed from the list.
        holder.minusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!listOrders.isEmpty()) {
                    try {
                        int max = listOrders.size();
                        for (int j = 0; j < max; j++) {

                            if (object.getProductID() == listOrders.get(j).getProductID()) {
                                // The count > 0 guard keeps the quantity from going negative. An
                                // entry that is already 0 goes straight to removal.
                                if (listOrders.get(j).getCount() > 0) {

                                    listOrders.get(j).setCount(listOrders.get(j).getCount() - 1);
                                    holder.storeFoodCounter.setText(String.valueOf(listOrders.get(j).getCount()));
                                    holder.storeFoodCounter.setVisibility(View.VISIBLE);
                                    holder.minusIcon.setVisibility(View.VISIBLE);

                                }
                                // Example: count 1 drops to 0, the entry is removed, and the
                                // counter and minus become INVISIBLE, which keeps their layout
                                // space.
                                if (listOrders.get(j).getCount() == 0) {
                                    listOrders.remove(j);
                                    max--;
                                    holder.storeFoodCounter.setText("0");
                                    holder.minusIcon.setVisibility(View.INVISIBLE);
                                    holder.storeFoodCounter.setVisibility(View.INVISIBLE);
                                }

                            }
                        }

                    } catch (Exception e) {
                        Toast.makeText(context, "خطایی رخ داده است ، لطفا این خطا را از طریق پشتیبانی به ما گزارش دهید. ", Toast.LENGTH_SHORT).show();
                    }

                }

                // An empty cart stores "-1" as the order store, so the next plus click takes the
                // empty-cart branch. That value still parses as an int if compared later.
                if (listOrders.isEmpty()) {
                    StorePageActivity.rlOrder.setVisibility(View.GONE);

                    new SharedPrefOrders(context).setOrderStore("-1");

                }


                Gson gson = new Gson();
                String json = gson.toJson(listOrders);
                new SharedPrefOrders(context).setOrder(json);

                tvNumOfOrders.setText(computeAllItems() + "");
                tvPriceOfOrders.setText(numberFormat.format(computeAllPrice()) + " تومان");


            }
        });

        // Clears quantity state a recycled holder may carry from another product, then shows it
        // again only if this product is in the cart.
        holder.minusIcon.setVisibility(View.GONE);
        holder.storeFoodCounter.setText("0");
        holder.storeFoodCounter.setVisibility(View.GONE);

        // Copies the count of the first cart entry with this product id into the counter and makes
        // minus visible.
        for (int j = 0; j < listOrders.size(); j++) {
            if (listOrders.get(j).getProductID() == object.getProductID()) {
                holder.storeFoodCounter.setVisibility(View.VISIBLE);
                holder.minusIcon.setVisibility(View.VISIBLE);
                holder.storeFoodCounter.setText(String.valueOf(listOrders.get(j).getCount()));
                break;
            }

        }


    }

    /**
     * One row per product in list. Cart contents do not affect the row count.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Sums count multiplied by the parsed off price over every cart entry. Each foodOffPrice must
     * parse as an int, and the total is an int, so it wraps if it passes Integer.MAX_VALUE.
     * Example: 2 at "15000" plus 1 at "8000" gives 38000.
     */
    public int computeAllPrice() {
        int total = 0;
        for (int i = 0; i < listOrders.size(); i++) {
            total = total + (listOrders.get(i).getCount() * Integer.parseInt(listOrders.get(i).getFoodOffPrice()));
        }
        return total;
    }

    /**
     * Total units in the cart, summing the counts of every entry. For the entries above (2 and 1),
     * this returns 3.
     */
    public int computeAllItems() {
        int total = 0;
        for (int i = 0; i < listOrders.size(); i++) {
            total = total + listOrders.get(i).getCount();
        }
        return total;

    }


    /**
     * Shows the product in a dialog built from dialog_product, which uses the same view ids as a
     * list row. It repeats the row's binding and quantity logic on the dialog's own views, and
     * calls notifyDataSetChanged after each change so list rows rebind from the shared cart.
     */
    public void showProductDialog(final StoreProductListObject object) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_product, null);
        dialogBuilder.setView(dialogView);

        final TextView offPercent = dialogView.findViewById(R.id.tv_page_store_off_percent);
        final TextView foodName = dialogView.findViewById(R.id.tv_page_store_food_name);
        final TextView foodExplain = dialogView.findViewById(R.id.tv_page_store_food_explain);
        final ImageButton plusIcon = dialogView.findViewById(R.id.ib_plus_product);
        final ImageButton minusIcon = dialogView.findViewById(R.id.ib_minus_product);
        final TextView storeFoodCounter = dialogView.findViewById(R.id.tv_page_store_number_of_order);
        final TextView foodOriginalPrice = dialogView.findViewById(R.id.tv_page_store_food_price_original);
        // The strike-through is added to the original price, so it reads as the pre-discount value
        // whenever it is visible.
        foodOriginalPrice.setPaintFlags(foodOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final TextView foodOffPrice = dialogView.findViewById(R.id.tv_page_store_food_price_off);
        final TextView foodCount = dialogView.findViewById(R.id.tv_page_store_food_count);
        final ImageView productImage = dialogView.findViewById(R.id.iv_page_store_food);
        final TextView tamamShod = dialogView.findViewById(R.id.tv_page_store_tamam_shod);
        final TextView tm = dialogView.findViewById(R.id.tv_page_store_food_tm);
        foodName.setText(object.getFoodName());
        // Same discount rule as row binding: null or 0 shows only the original price. offPercent
        // and both prices must be integer strings for Integer.valueOf.
        if (object.getOffPercent() == null || Integer.valueOf(object.getOffPercent()) == 0) {
            offPercent.setVisibility(View.GONE);
            foodOffPrice.setVisibility(View.VISIBLE);
            foodOriginalPrice.setVisibility(View.GONE);
            foodOffPrice.setText(numberFormat.format(Integer.valueOf(object.getFoodOriginalPrice())) + " تومان");

        } else {
            offPercent.setVisibility(View.VISIBLE);
            foodOffPrice.setVisibility(View.VISIBLE);
            offPercent.setText(object.getOffPercent() + "%");
            foodOffPrice.setText(numberFormat.format(Integer.valueOf(object.getFoodOffPrice())) + " تومان");
            foodOriginalPrice.setText(numberFormat.format(Integer.valueOf(object.getFoodOriginalPrice())));
        }

        if (object.getFoodExplain() != null && !object.getFoodExplain().equals("null")) {
            foodExplain.setText(object.getFoodExplain());
        } else {
            foodExplain.setText("");
        }


        // Stock 0 swaps the quantity controls for tamamShod. Any other count leaves plus visible.
        if (object.getCount() == 0) {

            plusIcon.setVisibility(View.GONE);
            minusIcon.setVisibility(View.GONE);
            storeFoodCounter.setVisibility(View.GONE);
            tamamShod.setVisibility(View.VISIBLE);
            tamamShod.setText("اتمام موجودی");


        } else {
            plusIcon.setVisibility(View.VISIBLE);
            tamamShod.setVisibility(View.GONE);
        }
        // The low-stock hint is limited to counts 1 to 4, the same rule as the list rows.
        if (object.getCount() > 0 && object.getCount() < 5) {
            foodCount.setVisibility(View.VISIBLE);
            foodCount.setText("تنها " + object.getCount() + " عدد مانده");
        } else {

            foodCount.setVisibility(View.GONE);
        }


        // With online ordering off, the dialog hides minus and the counter. The cart check at the
        // end can make them visible again for a product already in the cart.
        if (FragmentStoreInfo.isOnlineOrder == 0) {
            minusIcon.setVisibility(View.GONE);
            storeFoodCounter.setVisibility(View.GONE);
        }
        if (object.getProductImage() == null || object.getProductImage().equals("") || object.getProductImage().equals("null")) {
            productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_place_holder_item));
        } else {

            Picasso.get().load(object.getProductImage()).into(productImage);
        }
        // Tapping the image inside the dialog calls this method again, which opens another dialog
        // on top of the current one.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProductDialog(object);

            }
        });
        // Same add logic as the row's plus handler, checked against the isOpen snapshot and the
        // saved order store. It ends by notifying the adapter, so the matching list row shows the
        // new count.
        plusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isOpen) {
                    //فروشگاه بسته است

                    DialogStoreIsClosed di = new DialogStoreIsClosed();

                    di.show(fragmentManager, "dd");

                    return;

                }

                if (listOrders.isEmpty()) {
                    //وقتی اصلا اوردری ثبت نشده

                    OrdersObject orders = new OrdersObject();
                    orders.setProductID(object.getProductID());
                    orders.setFoodName(object.getFoodName());
                    orders.setFoodOffPrice(object.getFoodOffPrice());
                    orders.setFoodOriginalPrice(object.getFoodOriginalPrice());
                    orders.setFoodTM(object.getTm());
                    orders.setCount(1);

                    storeFoodCounter.setText("1");

                    listOrders.add(orders);

                    new SharedPrefOrders(context).setOrderStore(String.valueOf(StaticStoreDatas.storeID));

                    minusIcon.setVisibility(View.VISIBLE);
                    storeFoodCounter.setVisibility(View.VISIBLE);


                } else {
                    //وقتی قبلا هم اوردری ثبت شده

                    if (StaticStoreDatas.storeID == Integer.parseInt(new SharedPrefOrders(context).getOrderStore())) {
                        boolean isNewFooda = true;
                        for (int j = 0; j < listOrders.size(); j++) {

                            if (listOrders.get(j).getProductID() == object.getProductID()) {
                                // The stock cap matches the row handler: -1 means unlimited, and
                                // refusing returns before the cart is saved or the list is
                                // notified.
                                if (object.getCount() != -1 && (listOrders.get(j).getCount() + 1) > object.getCount()) {
                                    Toast.makeText(context, "از این محصول تنها " + object.getCount() + " موجود است.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                listOrders.get(j).setCount(listOrders.get(j).getCount() + 1);
                                storeFoodCounter.setText(listOrders.get(j).getCount() + "");
                                isNewFooda = false;
                                break;
                            }
                        }
                        if (isNewFooda) {

                            OrdersObject orders = new OrdersObject();
                            orders.setProductID(object.getProductID());
                            orders.setFoodName(object.getFoodName());
                            orders.setFoodOffPrice(object.getFoodOffPrice());
                            orders.setFoodOriginalPrice(object.getFoodOriginalPrice());
                            orders.setFoodTM(object.getTm());
                            orders.setCount(1);

                            storeFoodCounter.setText("1");

                            listOrders.add(orders);


                        }

                        minusIcon.setVisibility(View.VISIBLE);
                        storeFoodCounter.setVisibility(View.VISIBLE);
                    } else {


                        //قبلا سفارش ثبت شده ولی فروشگاه دیگری است
                        DialogDeleteSabadKharid di = new DialogDeleteSabadKharid();
                        di.show(fragmentManager, "dd");

                    }

                }


                if (!listOrders.isEmpty()) {
                    StorePageActivity.rlOrder.setVisibility(View.VISIBLE);
                }


                Gson gson = new Gson();
                String json = gson.toJson(listOrders);
                new SharedPrefOrders(context).setOrder(json);

                tvNumOfOrders.setText(computeAllItems() + "");
                tvPriceOfOrders.setText(numberFormat.format(computeAllPrice()) + " تومان");
                // Rebinds every row, because the dialog's counter is not the row's counter.
                // Without it, the list would keep showing the old quantity.
                notifyDataSetChanged();

            }
        });
        // Same remove logic as the row's minus handler, applied to the dialog's counter. It ends
        // with a full list refresh.
        minusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!listOrders.isEmpty()) {
                    try {
                        int max = listOrders.size();
                        for (int j = 0; j < max; j++) {

                            if (object.getProductID() == listOrders.get(j).getProductID()) {
                                if (listOrders.get(j).getCount() > 0) {

                                    listOrders.get(j).setCount(listOrders.get(j).getCount() - 1);
                                    storeFoodCounter.setText(String.valueOf(listOrders.get(j).getCount()));
                                    storeFoodCounter.setVisibility(View.VISIBLE);
                                    minusIcon.setVisibility(View.VISIBLE);

                                }
                                if (listOrders.get(j).getCount() == 0) {
                                    listOrders.remove(j);
                                    max--;
                                    storeFoodCounter.setText("0");
                                    minusIcon.setVisibility(View.INVISIBLE);
                                    storeFoodCounter.setVisibility(View.INVISIBLE);
                                }

                            }
                        }

                    } catch (Exception e) {
                        Toast.makeText(context, "خطایی رخ داده است ، لطفا این خطا را از طریق پشتیبانی به ما گزارش دهید. ", Toast.LENGTH_SHORT).show();
                    }

                }

                // An emptied cart hides the order bar and stores "-1", matching the row's minus
                // handler.
                if (listOrders.isEmpty()) {
                    StorePageActivity.rlOrder.setVisibility(View.GONE);
                    new SharedPrefOrders(context).setOrderStore("-1");

                }


                Gson gson = new Gson();
                String json = gson.toJson(listOrders);
                new SharedPrefOrders(context).setOrder(json);

                tvNumOfOrders.setText(computeAllItems() + "");
                tvPriceOfOrders.setText(numberFormat.format(computeAllPrice()) + " تومان");
                // Rebinds the list so the row for this product shows the reduced or cleared count.
                notifyDataSetChanged();


            }
        });

        // Sets the dialog's starting quantity from the cart: hidden by default, shown with the
        // count when the product is already in listOrders.
        minusIcon.setVisibility(View.GONE);
        storeFoodCounter.setText("0");
        storeFoodCounter.setVisibility(View.GONE);

        for (int j = 0; j < listOrders.size(); j++) {
            if (listOrders.get(j).getProductID() == object.getProductID()) {
                storeFoodCounter.setVisibility(View.VISIBLE);
                minusIcon.setVisibility(View.VISIBLE);
                storeFoodCounter.setText(String.valueOf(listOrders.get(j).getCount()));
                break;
            }

        }


        // The dialog can be dismissed by back or an outside tap. It has no title bar, and its
        // window background is transparent, so only the inflated layout is drawn.
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Caches the row's child views once per inflated item. onBindViewHolder rewrites their text,
     * visibility and listeners each time the holder is reused.
     */
    public class StoreProductViewHolder extends RecyclerView.ViewHolder {


        private TextView foodName;
        private TextView offPercent;
        private TextView foodOriginalPrice;
        private TextView foodOffPrice;
        private TextView foodExplain;
        private ImageButton plusIcon;
        private ImageButton minusIcon;
        private TextView storeFoodCounter;
        private ImageView productImage;
        private TextView foodCount;
        private TextView tamamShod;
        private TextView tm;


        public StoreProductViewHolder(@NonNull View itemView) {
            super(itemView);

            offPercent = itemView.findViewById(R.id.tv_page_store_off_percent);
            foodName = itemView.findViewById(R.id.tv_page_store_food_name);
            foodExplain = itemView.findViewById(R.id.tv_page_store_food_explain);
            plusIcon = itemView.findViewById(R.id.ib_plus_product);
            minusIcon = itemView.findViewById(R.id.ib_minus_product);
            storeFoodCounter = itemView.findViewById(R.id.tv_page_store_number_of_order);
            foodCount = itemView.findViewById(R.id.tv_page_store_food_count);
            foodOriginalPrice = itemView.findViewById(R.id.tv_page_store_food_price_original);
            // The strike-through is set once when the holder is created. It stays through
            // recycling, because binding only changes the text and visibility of this view.
            foodOriginalPrice.setPaintFlags(foodOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            foodOffPrice = itemView.findViewById(R.id.tv_page_store_food_price_off);
            productImage = itemView.findViewById(R.id.iv_page_store_food);
            tamamShod = itemView.findViewById(R.id.tv_page_store_tamam_shod);
            tm = itemView.findViewById(R.id.tv_page_store_food_tm);


        }


    }
}
