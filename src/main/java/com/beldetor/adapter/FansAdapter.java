/*
 * Binds a list of User objects to rows of mm_list_item showing avatar, level, nickname, signature
 * and a follow icon, reusing row views through a Holder kept in each view's tag. The logged-in
 * user is read once in the constructor and decides whether a row shows the follow icon. A tap on a
 * row's attention area goes to the Handler given at construction as a message with what 202 and
 * the row position. A tap on its delete action goes to the OnDeleteListioner with that position.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.util.DisplayUtil;
import com.beldetor.widget.circleimageview.CircleImageView;
import com.beldetor.widget.delslidelistview.OnDeleteListioner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmelia.base.wpcf.util.StringUtils;

import java.util.List;

public class FansAdapter extends BaseAdapter {

    private Context context;

    private List<User> friends;

    private Handler myHandler;

    private ImageLoader imageLoader;

    private User selfUser;

    private OnDeleteListioner onDeleteListioner;

    /**
     * The context must be an Activity, since getView casts it to convert the row height. selfUser
     * is captured here, so this adapter does not see a later change to the stored user.
     */
    public FansAdapter(Context context, List<User> friends, Handler myHandler) {
        this.context = context;
        this.friends = friends;
        this.myHandler = myHandler;
        this.imageLoader = ImageLoader.getInstance();
        this.selfUser = UserService.get(context);
    }

    public OnDeleteListioner getOnDeleteListioner() {

        return onDeleteListioner;
    }

    public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {

        this.onDeleteListioner = onDeleteListioner;
    }

    /**
     * Keeps the given list by reference and redraws. Passing null shows no rows because getCount
     * treats null as empty.
     */
    public void setFriends(List<User> friends) {

        this.friends = friends;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {

        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the position, so it follows the row rather than the user when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
            // 清空
            holder.headImage.setImageResource(0);
            holder.mySignText.setText("");
            holder.nameText.setText("");
        } else {
            convertView = View.inflate(context, R.layout.mm_list_item, null);
            // New rows get a fixed height of 70 dp, converted to pixels for the current display.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DisplayUtil.getPxByDp((Activity) context, 70)));
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        // The icon is hidden by default and shown below only for other users. A recycled row may
        // still show the icon from a previous user.
        holder.attentionView.setVisibility(View.GONE);
        holder.attentionView.setImageResource(0);
        holder.delete_action.setOnClickListener(null);
        // The row position rides on the tag so the one shared attentionOnClick listener can tell
        // rows apart.
        holder.attentionLayout.setTag(position);
        holder.attentionLayout.setOnClickListener(attentionOnClick);
        final User user = friends.get(position);
        imageLoader.displayImage(user.getHeadUrl(), holder.headImage);
        holder.scoreLevelView.setText("Lv" + user.getScoreLevel());
        holder.nameText.setText(user.getNickname());
        if (selfUser.getUserId() != user.getUserId()) {
            // An isAttention value of 1 gives the selected icon; any other value gives the
            // unselected one.
            if (user.getIsAttention() == 1) {
                holder.attentionView.setImageResource(R.drawable.mm_attention_selected_bg);
            } else {
                holder.attentionView.setImageResource(R.drawable.mm_attention_unselected_bg);
            }
            holder.attentionView.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(user.getMySign())) {
            holder.mySignText.setText(user.getMySign());
        } else {
            holder.mySignText.setText("");
        }
        // A new listener per bind captures this row's final position. onDeleteListioner must be
        // set before the first delete tap, since onClick calls it directly.
        View.OnClickListener deleteAction = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                onDeleteListioner.onDelete(position);
            }
        };
        holder.delete_action.setOnClickListener(deleteAction);
        return convertView;
    }

    /**
     * All rows share this listener. It parses the Integer position back from the tag's string form
     * and posts it as msg.obj with what 202, leaving the handling to whoever owns the Handler.
     */
    private View.OnClickListener attentionOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Message msg = myHandler.obtainMessage();
            msg.what = 202;
            msg.obj = Integer.parseInt(v.getTag().toString());
            myHandler.sendMessage(msg);
        }
    };

    public class Holder {

        @ViewInject(R.id.headImage)
        public CircleImageView headImage;

        @ViewInject(R.id.nameText)
        public TextView nameText;

        @ViewInject(R.id.scoreLevelView)
        public TextView scoreLevelView;

        @ViewInject(R.id.mySignText)
        public TextView mySignText;

        @ViewInject(R.id.attentionView)
        public ImageView attentionView;

        @ViewInject(R.id.attentionLayout)
        public LinearLayout attentionLayout;

        @ViewInject(R.id.delete_action)
        public TextView delete_action;

        public Holder(View view) {

            ViewUtils.inject(this, view);
        }
    }

}
