/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.beldetor.widget.delslidelistview;

public interface ListViewonSingleTapUpListenner {
    abstract void onSingleTapUp();

}
