/*
 * Shows a user's signature and tag name, reading the User from the fragment's arguments when its
 * view is created. Tapping the signature row opens UserSignListActivity with that user's id as
 * "friendId".
 */
package com.beldetor.ui.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.entity.User;
import com.beldetor.ui.base.BaseFragment;

public class UserInfoFragment extends BaseFragment {
	@ViewInject(R.id.expertView)
	private TextView expertView;

	@ViewInject(R.id.mySignView)
	private TextView mySignView;

	private Activity mContext;

	private User user;

	/**
	 * Needed so the system can re-create the fragment; the arguments Bundle is restored then.
	 */
	public UserInfoFragment() {
	}

	/**
	 * user must be non-null, since initView dereferences it. It is kept in the arguments, so a
	 * fragment that the system re-creates shows the same user.
	 */
	public UserInfoFragment(User user) {
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		setArguments(args);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires the arguments set by the User constructor, since getArguments is dereferenced.
		// It is read again each time the view is created.
		user = (User) getArguments().getSerializable("user");
		View homeContent = inflater.inflate(R.layout.mm_view_content, null);
		ViewUtils.inject(this, homeContent);
		// Kept as the context for the Intent built in onClick.
		mContext = getActivity();
		initView();
		return homeContent;
	}

	private void initView() {
		mySignView.setText(user.getMySign());
		expertView.setText(user.getTagName());
	}

	@OnClick({ R.id.mySignLayout })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mySignLayout:
			Intent itUser = new Intent(mContext, UserSignListActivity.class);
			// The shown user's id is passed under the key "friendId".
			itUser.putExtra("friendId", user.getUserId());
			startActivity(itUser);
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageName() {
		// Fixed name reported for this page.
		return "userInfoPage";
	}

}
