/*
 * Receives either a chosen image or an error reason string.
 */
package com.beldetor.widget.imagechooser.api;

public interface ImageChooserListener {
	void onImageChosen(final ChosenImage image);

	void onError(final String reason);
}
