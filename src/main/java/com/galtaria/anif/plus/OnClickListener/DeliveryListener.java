/*
 * Callback fired when a Delivery entry is clicked, passing that Delivery.
 */
package com.galtaria.anif.plus.OnClickListener;

import com.galtaria.anif.plus.model.Delivery;

public interface DeliveryListener {
    void OnClickDelivery(Delivery delivery);
}
