package com.beldetor.widget.imagechooser.api;

/**
 * A file reported to a FileChooserListener (no file chooser is used by the app).
 */
public class ChosenFile {
}
