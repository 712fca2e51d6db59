/*
 * Lists a user's MySign entries, one row each with the text and its formatted creation time.
 * setlist turns a null list into an empty one, and change swaps the list and refreshes the view.
 * Item ids come from each entry's log id rather than its position.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.entity.MySign;
import com.beldetor.tool.DateUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class UserSignAdapter extends BaseAdapter {

    private List<MySign> list;
    private LayoutInflater myInflater;
    /**
     * Overwritten on every getView call with the entry being bound.
     */
    private MySign mysign;

    public UserSignAdapter(Context context, List<MySign> mysignlist) {
        setlist(mysignlist);
        myInflater = LayoutInflater.from(context);
    }

    /**
     * The given list is stored by reference, and null becomes an empty list so getCount, getItem
     * and getItemId keep working.
     */
    public void setlist(List<MySign> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<MySign>();
        }
    }

    public void change(List<MySign> mysignlist) {
        setlist(mysignlist);
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mysign = list.get(position);
        ViewHolder holder;

        // A row is inflated only when no recycled view is offered, and its holder is saved as the
        // view's tag.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.user_mysign_item, null);
            holder = new ViewHolder();

            holder.tv_mysign = (TextView) convertView
                    .findViewById(R.id.tv_mysign);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.rly1 = (RelativeLayout) convertView.findViewById(R.id.rly1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_mysign.setText(mysign.getMySign());
        holder.tv_date.setText(DateUtil.getTime(mysign.getCreateTime()));
        return convertView;
    }

    @Override
    public MySign getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the entry's log id as the item id, so the id stays with the record when positions
        // shift.
        return list.get(position).getLogId();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    class ViewHolder {
        TextView tv_mysign;
        TextView tv_date;
        RelativeLayout rly1;
    }
}
