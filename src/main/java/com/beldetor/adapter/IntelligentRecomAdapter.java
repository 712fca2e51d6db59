/*
 * Shows IntelligentRecom items as rows with a picture, title and short title, loading each picture
 * asynchronously through the shared ImageLoader. Each bind also resizes the picture to the full
 * screen width at a 750:450 ratio through backparams. setLists swaps in a new list and redraws.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.constants.Constants;
import com.beldetor.entity.IntelligentRecom;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IntelligentRecomAdapter extends BaseAdapter {

    private Context context;

    private List<IntelligentRecom> recomList;

    private LayoutInflater myInflater;

    private ImageLoader imageLoader;

    public IntelligentRecomAdapter(Context context, List<IntelligentRecom> recomList) {
        this.context = context;
        this.recomList = recomList;
        myInflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * The list is kept by reference; null gives an empty list view, since getCount then returns 0.
     */
    public void setLists(List<IntelligentRecom> recomList) {
        this.recomList = recomList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recomList == null ? 0 : recomList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list instead of throwing.
        return recomList == null ? null : recomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflating with a null parent is what the suppressed lint check flags. As a result, the
     * layout params on the row's root are not applied.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntelligentRecom recom = recomList.get(position);
        Holder holder;

        if (convertView != null) {
            holder = (Holder) convertView.getTag();
            // A recycled row is blanked first so its old picture and text do not show while the
            // new picture loads.
            holder.recomPicsView.setImageResource(0);
            holder.recomTitle.setText("");
            holder.recomShortTitle.setText("");
        } else {
            convertView = myInflater.inflate(R.layout.intelligent_new_content_recom_list_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        imageLoader.displayImage(recom.getPics(), holder.recomPicsView);
        backparams(holder.recomPicsView);
        holder.recomTitle.setText(recom.getTitle());
        holder.recomShortTitle.setText(recom.getShortTitle());
        return convertView;
    }

    /**
     * Sets the view to Constants.SCREEN_WIDTH wide and width * 450 / 750 high. Multiplying first
     * means integer division drops less than one pixel: a 1080 pixel screen gives 1080 * 450 =
     * 486000, and 486000 / 750 = 648. The current params are copied so their other fields carry
     * over, the margins are zeroed, and the result is wrapped as RelativeLayout params.
     */
    public void backparams(ImageView imageView) {

        int screenWidth = Constants.SCREEN_WIDTH;
        int height = (screenWidth * 450) / 750;
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());

        margins.setMargins(0, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margins);
        layoutParams.height = height;
        layoutParams.width = screenWidth;
        imageView.setLayoutParams(layoutParams);
    }

    public class Holder {

        @ViewInject(R.id.recomPicsView)
        public ImageView recomPicsView;

        @ViewInject(R.id.recomTitle)
        public TextView recomTitle;

        @ViewInject(R.id.recomShortTitle)
        public TextView recomShortTitle;

        public Holder(View view) {

            ViewUtils.inject(this, view);
        }
    }

}
