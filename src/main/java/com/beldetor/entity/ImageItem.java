/*
 * A serializable holder for one picture: its id, the thumbnail, large and small image paths, their
 * tips, an upload target, and crop and selection flags that start false.
 */
package com.beldetor.entity;

import java.io.Serializable;

/**
 * 图片类
 * 
 * 
 */
public class ImageItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized ImageItem data readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -7188270558443739436L;
	
    /**
     * 缩略图地址
     */
    public String thumbnailPath;

    /**
     * 唯一ID
     */
    public String imageId;

    /**
     * 是否已经裁剪
     */
    public boolean isCrop = false;

    /**
     * 大图片描述
     */
	public String bImageTip;

	/**
	 * 大图片
	 */
    public String bImage;

    /**
     * 小图片
     */
    public String sImage;

    /**
     * 上传url
     */
    public String uploadUrl;

    /**
     * 小图片描述
     */
	public String sImageTip;

    /**
     * 是否选中
     */
    public boolean isSelected = false;
}
