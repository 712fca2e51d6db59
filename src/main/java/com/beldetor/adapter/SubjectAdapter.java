/*
 * Shows a list of Subject items, each as a picture, a name, a text and a user count. getView
 * inflates a row once, lets xUtils fill the Holder fields from their ViewInject ids, and rebinds
 * the recycled row for each position. setLists swaps in a new list and refreshes the view. A null
 * list gives zero rows.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.entity.Subject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主题列表Adapter
 */
public class SubjectAdapter extends BaseAdapter {

    // 上下文对象
    private Context context;
    // Inflater对象
    private LayoutInflater myInflater;
    //图片加载器
    private ImageLoader imageLoader;
    //热门话题列表
    private List<Subject> subjectList;

    public SubjectAdapter(Context context, List<Subject> subjectList) {
        this.context = context;
        this.subjectList = subjectList;
        this.myInflater = LayoutInflater.from(this.context);
        imageLoader = ImageLoader.getInstance();
    }

    public void setLists(List<Subject> subjectList) {
        this.subjectList = subjectList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows rather than failing.
        return subjectList == null ? 0 : subjectList.size();
    }

    @Override
    public Object getItem(int location) {
        return subjectList == null ? null : subjectList.get(location);
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //热门话题主题
        Subject subject = subjectList.get(position);

        Holder holder;
        if (convertView == null) {
            // The holder is stored as the view's tag, so each inflated row runs the view lookups
            // only once.
            convertView = myInflater.inflate(R.layout.discover_subject_list_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // The recycled row is cleared first, so the previous subject's picture is not left in
            // place while the new image is loading.
            holder.picsView.setImageResource(0);
            holder.subjectNameView.setText("");
            holder.wordsView.setText("");
            holder.userTotalView.setText("");
        }

        imageLoader.displayImage(subject.getPics(), holder.picsView);
        holder.subjectNameView.setText(subject.getSubjectName());
        holder.wordsView.setText(subject.getWords());
        // Concatenating with an empty string turns the count into text before it is shown.
        holder.userTotalView.setText(subject.getUserTotal() + "");

        return convertView;
    }

    public class Holder {
        @ViewInject(R.id.picsView)
        public ImageView picsView;
        @ViewInject(R.id.subjectNameView)
        public TextView subjectNameView;
        @ViewInject(R.id.wordsView)
        public TextView wordsView;
        @ViewInject(R.id.userTotalView)
        public TextView userTotalView;

        /**
         * ViewUtils.inject fills each annotated field with the child view whose id the annotation
         * names.
         */
        public Holder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
