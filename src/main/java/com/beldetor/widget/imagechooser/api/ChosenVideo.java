package com.beldetor.widget.imagechooser.api;

/**
 * A video reported to a VideoChooserListener (no video chooser is used by the app).
 */
public class ChosenVideo {
}
