/*
 * Callback contract for handing a chosen AddressObject back to the registered receiver.
 */
package com.galtaria.anif.plus.OnClickListener;

import com.galtaria.anif.plus.ObjectsClasses.AddressObject;

public interface AddressListener {

    void onReciveAddress(AddressObject addressObject);
}
