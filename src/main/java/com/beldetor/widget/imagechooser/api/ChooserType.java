package com.beldetor.widget.imagechooser.api;

public interface ChooserType {

	/**
	 * Request codes must stay distinct so activity results reach the right handler.
	 */
	int REQUEST_PICK_PICTURE_OR_VIDEO = 300;
	// pick picture chooser type
	int REQUEST_PICK_PICTURE = 291;
	// capture picture chooser type
	int REQUEST_CAPTURE_PICTURE = 294;

	// pick video chooser type
	int REQUEST_PICK_VIDEO = 295;
	// capture video chooser type
	int REQUEST_CAPTURE_VIDEO = 292;

	int REQUEST_PICK_FILE = 500;
}
