package com.beldetor.widget.imagechooser.api;

/**
 * An image picked or captured by ImageChooserManager: paths of the local copy and of its
 * thumbnail (the copy itself when no thumbnail was asked for).
 */
public class ChosenImage {
	private final String filePathOriginal;
	private final String fileThumbnail;

	ChosenImage(String filePathOriginal, String fileThumbnail) {
		this.filePathOriginal = filePathOriginal;
		this.fileThumbnail = fileThumbnail;
	}

	public String getFilePathOriginal() {
		return filePathOriginal;
	}

	public String getFileThumbnail() {
		return fileThumbnail;
	}
}
