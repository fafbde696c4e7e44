/*
 * Shows the products of one store as a vertical list, taken from the shared JSON in
 * StaticStoreDatas. newInstance puts a store index and a product id into the arguments.
 * onCreateView loads the saved orders, then parses that store's "product" array through lastParser
 * and parsProduct, and hands the result to ListStoreProductAdapter. While parsing, the product
 * whose id equals product_id is remembered, so showSelectedDialog can open its dialog once, right
 * after the list is built.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtaria.anif.plus.Adapters.ListStoreProductAdapter;
import com.galtaria.anif.plus.ObjectsClasses.OrdersObject;
import com.galtaria.anif.plus.ObjectsClasses.StoreProductListObject;
import com.galtaria.anif.plus.Others.StaticStoreDatas;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefOrders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStoreProducts extends Fragment {

   private View view;
   private RecyclerView recyclerView;

    /**
     * Static, so every instance shares one list; each onCreateView replaces it with the orders
     * from SharedPrefOrders.
     */
    public static List<OrdersObject> listOrders = new ArrayList<>();
    /**
     * Compared against each parsed product id in lastParser; -1 is the "nothing to open" value
     * written back by showSelectedDialog.
     */
    private int productId = -1;
    /**
     * Set by lastParser during parsing, then consumed and cleared by showSelectedDialog.
     */
    private StoreProductListObject selectedProduct;
    private ListStoreProductAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        listOrders = new SharedPrefOrders(getContext()).getListOrder();

        view = inflater.inflate(R.layout.fragment_store_product, container, false);
        // Must be read before lastParser runs on the adapter line below, because the match against
        // productId happens during parsing.
        productId = getArguments().getInt("product_id");

        recyclerView = view.findViewById(R.id.recyclerview_store_products);
       adapter = new ListStoreProductAdapter(getActivity(),lastParser( getArguments().getInt("index")),getChildFragmentManager());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);

        // Runs only after the adapter is built, since the dialog is opened through it.
        showSelectedDialog();

        return view;

    }

    public void showSelectedDialog(){
        if (selectedProduct!=null){

            adapter.showProductDialog(selectedProduct);
            // Clearing both the field and the argument makes the dialog open once; a recreated
            // view reads -1 and matches no product unless one has id -1.
            selectedProduct = null;
            getArguments().putInt("product_id", -1);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the fragment returns, so changes made elsewhere (such as saved
        // orders) show up.
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    /**
     * position is the index of the store in the "result" array; product_id is the product to open
     * on arrival, or -1 for none.
     */
    public static FragmentStoreProducts newInstance(int position,int product_id) {
        Bundle args = new Bundle();
        args.putInt("index",position);
        args.putInt("product_id",product_id);
        FragmentStoreProducts fragment = new FragmentStoreProducts();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Products that parsProduct cannot parse are skipped. On a JSONException (for example a bad
     * index), the products parsed so far are returned, which may be none. If several products
     * share productId, the last one becomes selectedProduct.
     */
    public List<StoreProductListObject> lastParser(int index){
        List<StoreProductListObject> results = new ArrayList<>();

        try {
            // Path into the shared JSON: result[index].product; a missing key or an out-of-range
            // index throws here.
            JSONObject store = StaticStoreDatas.jsonObject.getJSONArray("result").getJSONObject(index);
            JSONArray productLists = store.getJSONArray("product");
            for (int i =0; i<productLists.length();i++){

                JSONObject o = productLists.getJSONObject(i);
                StoreProductListObject object = parsProduct(o);
                if (object != null) {
                    if (productId == object.getProductID()){
                        selectedProduct = object;
                    }
                    results.add(object);
                }

            }

            return results;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    public StoreProductListObject parsProduct(JSONObject o){

        try {
            StoreProductListObject object = new StoreProductListObject();
            int productPriceOriginal = Integer.parseInt(o.getString("price"));
            int productPriceOff = Integer.parseInt(o.getString("off"));
            // Integer math with the fraction dropped: price 25000 and off 20 give 25000*80/100 =
            // 20000; price 999 and off 15 give 84915/100 = 849.
            int productPrice  = productPriceOriginal * (100 - productPriceOff)/100;
            object.setFoodName(o.getString("name"));
            object.setFoodExplain(o.getString("details"));
            object.setFoodOriginalPrice(o.getString("price"));
            object.setOffPercent(o.getString("off"));
            object.setFoodOffPrice(productPrice+"");
            object.setProductImage(o.getString("images"));
            object.setProductID(o.getInt("id"));
            object.setIsActive(o.getString("active"));
            object.setCount(o.getInt("count"));
            object.setTm(Integer.parseInt(o.getString("TM")));

            return object;
        } catch (JSONException e) {
            // A JSONException, such as a missing key, yields null, and lastParser then skips that
            // product.
            return null;
        }
    }
}
