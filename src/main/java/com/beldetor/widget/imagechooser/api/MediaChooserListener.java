/*
 * Joins the image and video listeners; their identical onError signatures merge into one method.
 */
package com.beldetor.widget.imagechooser.api;

public interface MediaChooserListener extends ImageChooserListener,
		VideoChooserListener {

}
