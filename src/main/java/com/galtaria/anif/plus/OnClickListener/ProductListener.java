/*
 * Callback fired when a product is clicked, passing its Datum model.
 */
package com.galtaria.anif.plus.OnClickListener;

import com.galtaria.anif.plus.model.Datum;

public interface ProductListener {
    void OnClickProduct(Datum datum);
}
