package com.beldetor.util;

import android.database.Observable;

/**
 * Observable guards its observer list with the list itself, so each notify method locks it too; an
 * observer that registers or unregisters from inside a callback breaks the loop with
 * ConcurrentModificationException.
 */
public class DataSetObservableExtended extends Observable<DataSetObserverExtended> {

	/**
	 * Invokes {@link DataSetObserver#onChanged} on each observer. Called when
	 * the contents of the data set have changed. The recipient will obtain the
	 * new contents the next time it queries the data set.
	 */
	public void notifyChanged() {
		synchronized (mObservers) {
			for (DataSetObserverExtended observer : mObservers) {
				observer.onChanged();
			}
		}
	}

	/**
	 * Invokes {@link DataSetObserverExtended#onAdded} on each observer.
	 */
	public void notifyAdded() {
		synchronized (mObservers) {
			for (DataSetObserverExtended observer : mObservers) {
				observer.onAdded();
			}
		}
	}

	/**
	 * Invokes {@link DataSetObserverExtended#onRemoved} on each observer.
	 */
	public void notifyRemoved() {
		synchronized (mObservers) {
			for (DataSetObserverExtended observer : mObservers) {
				observer.onRemoved();
			}
		}
	}

	/**
	 * Invokes {@link DataSetObserver#onInvalidated} on each observer. Called
	 * when the data set is no longer valid and cannot be queried again, such
	 * as when the data set has been closed.
	 */
	public void notifyInvalidated() {
		synchronized (mObservers) {
			for (DataSetObserverExtended observer : mObservers) {
				observer.onInvalidated();
			}
		}
	}
}
