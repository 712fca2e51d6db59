/*
 * Receives either a chosen video or an error reason string.
 */
package com.beldetor.widget.imagechooser.api;

public interface VideoChooserListener {
	void onVideoChosen(final ChosenVideo video);

	void onError(final String reason);
}
