package com.beldetor.entity;

/** An entry of the chat "more" panel. */
public class ChatMoreItem {

	private int image;	// drawable id
	private String name;
	private int type;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
