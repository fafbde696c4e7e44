/*
 * Declares the callback interfaces through which web service results reach their callers, one
 * nested interface per kind of request. Most pair a success method carrying the parsed models with
 * an error method. Two instead report success or failure through a single method with a flag and a
 * message, and one has a success method only.
 */
package com.galtaria.anif.plus.ApiService;

import com.galtaria.anif.plus.model.CategoryModel;
import com.galtaria.anif.plus.model.Datum;
import com.galtaria.anif.plus.model.Delivery;
import com.galtaria.anif.plus.model.DeliveryModels.DeliveryObject;
import com.galtaria.anif.plus.model.FilterCategory;
import com.galtaria.anif.plus.model.LastOrder;
import com.galtaria.anif.plus.model.ListProduct;
import com.galtaria.anif.plus.model.Region;
import com.galtaria.anif.plus.model.SliderModel;
import com.galtaria.anif.plus.model.Store;
import com.galtaria.anif.plus.model.TMTransaction;

import java.util.List;

/**
 * Callbacks of the WebServices calls.
 */
public interface Response {

    interface ReceivedSlider {
        void OnReceivedSlider(List<SliderModel> sliders, List<FilterCategory> filterCategories);

        void OnReceivedErrorSlider();
    }

    interface ReceivedCurrentOrder {
        /**
         * No error method here, so a failed request cannot be reported through this interface.
         */
        void OnReceiveOrder(LastOrder lastOrder);
    }

    interface ReceivedIndex {
        void OnReceivedIndex(List<CategoryModel> categories, List<ListProduct> listProducts, List<Delivery> deliveries);

        /**
         * Of the separate error methods in this file, only this one carries a message.
         */
        void OnReceivedErrorIndex(String message);
    }

    interface ReceivedRegion {
        void OnReceivedRegion(List<Region> list);

        void OnReceivedErrorRegion();
    }

    interface ReceivedDeliverList {
        /**
         * One method serves both outcomes: isSuccess tells which, and message is passed in either
         * case.
         */
        void OnReceivedDeliveryList(boolean isSuccess, DeliveryObject deliveryObject, String message);
    }

    interface ReceivedTmTransactions {
        void OnReceivedTmTransaction(boolean status, List<TMTransaction> tmTransactions, String message);
    }

    interface ReceivedStore {
        void OnReceivedStore(Store store);

        void OnReceivedErrorStore();
    }

    interface ReceivedSearchItem {
        void OnReceivedSearchItem(List<Datum> items);

        void OnReceivedErrorSearch();
    }

    interface ReceivedAddressFromLatLng {
        void OnReceivedAddressFromLatLng(String address);

        void OnReceivedErrorAddressFromLatLng();
    }
}
