/*
 * Shows the locally stored blocked-user list in a slide-to-delete list view, with a placeholder
 * text when the list is empty. blackUsers is the adapter's backing list; it is refilled from
 * BlackUserService on every onResume. The activity serves as both the delete listener and the
 * item-click listener. A delete removes the row from blackUsers, deletes the stored entry by user
 * id and updates the list view. A tap passes that user's id to viewFriendUser.
 */
package com.beldetor.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.adapter.BlackUserAdapter;
import com.beldetor.entity.BlackUser;
import com.beldetor.service.BlackUserService;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.widget.delslidelistview.DelSlideListView;
import com.beldetor.widget.delslidelistview.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表
 */
public class BlackUserListActivity extends BaseActivity implements OnDeleteListioner, AdapterView.OnItemClickListener {
	@ViewInject(R.id.userListView)
	private DelSlideListView userListView;
	/**
	 * Passed to BlackUserAdapter in initList; refreshFriend and onDelete change it in place, never
	 * replacing it, and then notify the adapter.
	 */
	private List<BlackUser> blackUsers = new ArrayList<BlackUser>();
	private BlackUserAdapter blackUserAdapter;
	@ViewInject(R.id.backImage)
	private ImageView backImage;
	@ViewInject(R.id.blackUserText)
	private TextView blackUserText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_black_user_list);
		ViewUtils.inject(this);
		initList();

	}

	private void initList() {
		blackUserAdapter = new BlackUserAdapter(this, blackUsers);
		// The activity is registered as the delete listener on both the adapter and the list view.
		blackUserAdapter.setOnDeleteListioner(this);
		userListView.setAdapter(blackUserAdapter);
		userListView.setDeleteListioner(this);
		userListView.setOnItemClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up blocked users added or removed while this screen was
		// not showing.
		refreshFriend();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void refreshFriend() {
		// clear plus addAll keeps the same list object that the adapter was given.
		blackUsers.clear();
		blackUsers.addAll(BlackUserService.list(this));
		blackUserAdapter.notifyDataSetChanged();
		// The placeholder text shows only when the stored list is empty; it is hidden otherwise.
		blackUserText.setVisibility(blackUsers.isEmpty() ? View.VISIBLE : View.GONE);

	}

	@OnClick(value = { R.id.backImage })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			clickBack();
			break;

		}
	}

	@Override
	public String getPageName() {
		return "BlackUserListPage";
	}

	@Override
	public void onBack() {

	}

	@Override
	public boolean isCandelete(int position) {
		// Every row may be deleted.
		return true;
	}

	@Override
	public void onDelete(int position) {
		// Removed from the in-memory list first, then from storage by the removed entry's user id.
		BlackUser blackUser = blackUsers.remove(position);
		BlackUserService.delete(this, blackUser.getUserId());
		userListView.deleteItem();
		blackUserAdapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is shifted down by one before indexing; tapping position 3 opens
		// blackUsers.get(2).
		BlackUser friend = blackUsers.get(position-1);
		viewFriendUser(this, friend.getUserId(), true);
	}

}
