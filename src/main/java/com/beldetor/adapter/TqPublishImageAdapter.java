/*
 * Feeds a picture grid for publishing: one cell per chosen ImageItem plus a trailing add-picture
 * cell, which is left out once 9 pictures are chosen. Items that have an uploadUrl show a server
 * thumbnail through ImageLoader, and the others show the local thumbnail through ImageDisplayer. A
 * null list gives just the add cell. setList replaces the list and refreshes the grid.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.ImageItem;
import com.beldetor.util.ImageDisplayer;
import com.beldetor.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//用来管理GridView中的图片和"添加图片"图标的图片视图
public class TqPublishImageAdapter extends BaseAdapter {

    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private Context mContext;

    public TqPublishImageAdapter(Context context, List<ImageItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        if (null == mDataList) {
            return 1;
        }
        // With 3 pictures the grid has 4 cells and position 3 is the add cell. With exactly 9 it
        // has 9 cells and no add cell.
        if (mDataList.size() == 9) {
            return mDataList.size();
        } else {
            return mDataList.size() + 1;
        }
    }

    public void setList(List<ImageItem> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no holder is kept
        // between binds.
        View view = View.inflate(mContext, R.layout.tq_image_item_publish, null);
        RoundedImageView imageIv = (RoundedImageView) view.findViewById(R.id.item_grid_image);
        if (isShowAddItem(position)) {
            // 如果是最后一个，显示+号
            imageIv.setImageResource(R.drawable.publish_add_image_icon);
        } else {
            ImageItem item = mDataList.get(position);
            if (item.uploadUrl != null) {
                //显示服务器上的图片
                String picUrl = ConfigData.SERVER_IP_UPYUN + item.uploadUrl.substring(0, item.uploadUrl.lastIndexOf("/") + 1) + "s.jpg";
                ImageLoader.getInstance().displayImage(picUrl, imageIv);
            } else {
                //直接显示本地图片
                ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath, item.bImage);
            }
        }

        return view;
    }

    /**
     * 位置为最后一个时，显示添加图片按钮
     */
    private boolean isShowAddItem(int position) {
        if (mDataList == null) {
            return true;
        }
        int size = mDataList.size();
        // The add cell is the one just past the last picture. When there are 9 pictures, getCount
        // is 9, so this position is never requested.
        return position == size;
    }

}
