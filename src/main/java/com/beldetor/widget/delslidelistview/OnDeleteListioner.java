/*
 * Position-based delete callback, with a check on whether a position can be deleted and a separate
 * back callback.
 */
package com.beldetor.widget.delslidelistview;

public interface OnDeleteListioner {

    abstract void onDelete(int position);

    abstract boolean isCandelete(int position);

    abstract void onBack();
}
