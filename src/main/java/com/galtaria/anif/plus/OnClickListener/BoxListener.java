/*
 * Callback fired when a Box item is clicked, passing that Box.
 */
package com.galtaria.anif.plus.OnClickListener;

import com.galtaria.anif.plus.model.Box;

public interface BoxListener {
    void OnClickBox(Box box);
}
