/*
 * Reports option-row events to the owner: a new drop-down choice or a button click.
 */
package com.yunos.zalriria.homebundle.view;

import com.yunos.zalriria.homebundle.modle.ItemModel;

public interface OnItemOptionCallback {
    void onItemSelected(int position, ItemModel itemModel, int index, String value);

    void onItemClick(int position, ItemModel itemModel);
}
