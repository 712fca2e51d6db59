/*
 * Shared constants: an application name, a preference string key, image-count limits and integer
 * codes for the different places an image is picked for.
 */
package com.beldetor.util;

public class ImageCustomConstants {


	public static final String APPLICATION_NAME = "lmzShare";

	public static final String PREF_TEMP_IMAGES = "pref_temp_images";
	
	// 最多图片数目
	public static final int MAX_IMAGE_SIZE = 1;
	/**
	 * Nine-image limit, kept alongside the single-image limit above.
	 */
	public static final int MAX_IMAGE_SIZE9 = 9;
	public static final int MAX_IMAGE_FEEDBACK_SIZE = 9;

	//控制栏头像
	public static final int CONTROL_TYPE = 1;
	//提问头像
	public static final int FEEDBACK_TYPE = 2;
	//线人头像
	public static final int INFORMANT_TYPE = 3;
	//封面
	public static final int COVER_TYPE = 4;
	//发布页面
	public static final int PUBLISH_TYPE = 0;

}
