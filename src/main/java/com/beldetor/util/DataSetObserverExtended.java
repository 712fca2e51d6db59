package com.beldetor.util;

import android.database.DataSetObserver;

/**
 * Adds no-op add and remove callbacks, so subclasses override only what they need.
 */
public abstract class DataSetObserverExtended extends DataSetObserver {

    /**
     * Called when items have been added to the data set. Does nothing by default.
     */
    public void onAdded() {
    }

    /**
     * Called when items have been removed from the data set. Does nothing by default.
     */
    public void onRemoved() {
    }
}
