/*
 * Shows the users of a list as circular avatar images, each loaded from the user's head URL
 * through the shared ImageLoader, with cells recycled through a ViewHolder kept in the view's tag.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.entity.User;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalContentImageAdapter extends BaseAdapter {
    Context context;
    List<User> listLocal;

    public LocalContentImageAdapter(Context context, List<User> listLocal) {
	this.context = context;
	this.listLocal = listLocal;
    }

    /**
     * Replaces null with an empty list, so getCount and getItem never see null through this path.
     * It does not redraw; change does that.
     */
    public void setList(List<User> listLocal) {
	if (listLocal != null) {
	    this.listLocal = listLocal;
	} else {
	    this.listLocal = new ArrayList<User>();
	}
    }

    public void change(List<User> listLocal) {
	setList(listLocal);
	this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return listLocal.size();
    }

    @Override
    public Object getItem(int position) {
	return listLocal.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;

	if (convertView != null) {
	    holder = (ViewHolder) convertView.getTag();
	    // Clearing the recycled image first keeps the previous user's avatar from showing until
	    // the new one loads.
	    holder.localContentItemImage.setImageResource(0);
	} else {
	    convertView = LayoutInflater.from(context).inflate(R.layout.local_content_image_item, null);
	    holder = new ViewHolder(convertView);
	    convertView.setTag(holder);
	}
	ImageLoader.getInstance().displayImage(listLocal.get(position).getHeadUrl(), holder.localContentItemImage);
	return convertView;
    }

    class ViewHolder {

	@ViewInject(R.id.localContentItemImage)
	CircleImageView localContentItemImage;

	public ViewHolder(View v) {
	    ViewUtils.inject(this, v);
	}
    }
}
