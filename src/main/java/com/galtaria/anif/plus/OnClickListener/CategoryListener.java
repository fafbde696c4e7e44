/*
 * Callback fired when a category is clicked, passing its CategoryModel.
 */
package com.galtaria.anif.plus.OnClickListener;

import com.galtaria.anif.plus.model.CategoryModel;

public interface CategoryListener {
    void OnClickCategory(CategoryModel categoryModel);
}
