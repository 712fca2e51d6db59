/*
 * Receives either a chosen file or an error reason string.
 */
package com.beldetor.widget.imagechooser.api;

public interface FileChooserListener {
	void onFileChosen(final ChosenFile image);

	void onError(String reason);
}
