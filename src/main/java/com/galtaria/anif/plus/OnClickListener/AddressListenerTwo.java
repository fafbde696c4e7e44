/*
 * Callback contract with two entry points, keeping a newly received AddressObject apart from one
 * being edited.
 */
package com.galtaria.anif.plus.OnClickListener;

import com.galtaria.anif.plus.ObjectsClasses.AddressObject;

public interface AddressListenerTwo {
    void onReciveAddress(AddressObject addressObject);

    void onReciveEditingAddress(AddressObject addressObject);
}
