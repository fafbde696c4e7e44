/*
 * Callback fired on a region click, passing no argument to the receiver.
 */
package com.galtaria.anif.plus.OnClickListener;

public interface RegionListener {
    void OnClickRegion();
}
