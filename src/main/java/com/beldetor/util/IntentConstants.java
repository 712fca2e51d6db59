/*
 * String keys for Intent extras: image position, remaining image count, image list and bucket
 * name.
 */
package com.beldetor.util;

public class IntentConstants {
	/*
	 * 图片legend
	 */
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	// 剩余张数
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	public static final String EXTRA_IMAGE_LIST = "image_list";
	public static final String EXTRA_BUCKET_NAME = "buck_name";

}
