/*
 * Adapter callbacks to remove an item by position or move it.
 */
package com.eltatra.utils;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);
    void onItemMove(int fromPosition, int toPosition);
}
