package com.beldetor.entity;

import java.util.List;

/**
 * 图片文件夹类
 * 
 * 
 */
public class ImageBucket {

    /**
     * 文件夹
     */
    public String bucketName;

    /**
     * 文件夹里图片数
     */
    public int count = 0;

    /**
     * 是否选中
     */
    public boolean selected = false;

    /**
     * 图片列表
     */
    public List<ImageItem> imageList;
}
