/*
 * Lists the stored chat sessions through SessionAdapter and reloads them from SessionService on
 * resume and on each ACTION_MESSAGE_CHAT broadcast. The sessions field is the list that the click
 * and delete handlers index into, so refreshSessions replaces it and hands it to the adapter in
 * one step. A row click passes the session's user fields to ChatActivity. A slide-delete removes
 * the session from the list, the session store and MessageService's timer, then redraws the list.
 */
package com.beldetor.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.adapter.SessionAdapter;
import com.beldetor.constants.ActionConstants;
import com.beldetor.entity.Session;
import com.beldetor.service.MessageService;
import com.beldetor.service.SessionService;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.widget.delslidelistview.DelSlideListView;
import com.beldetor.widget.delslidelistview.OnDeleteListioner;

import java.util.List;

/**
 * 私信: the chat sessions, newest first. A row opens its chat; sliding it left deletes the session
 * with its messages. Reloaded on resume and whenever PushService stores a chat message.
 */
public class MmMsgActivity extends BaseActivity implements OnDeleteListioner, AdapterView.OnItemClickListener {
	@ViewInject(R.id.sessionList)
	private DelSlideListView sessionList;
	private SessionAdapter sessionAdapter;
	private List<Session> sessions;

	/**
	 * Any chat broadcast triggers a full reload from storage; the broadcast's contents are not
	 * read.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshSessions();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mm_msg);
		ViewUtils.inject(this);
		sessionAdapter = new SessionAdapter(this, sessions);
		sessionAdapter.setOnDeleteListioner(this);
		sessionList.setAdapter(sessionAdapter);
		sessionList.setDeleteListioner(this);
		sessionList.setOnItemClickListener(this);
		// Registered for the activity's whole life, not only while it is visible, and paired with
		// unregisterReceiver in onDestroy.
		registerReceiver(receiver, new IntentFilter(ActionConstants.ACTION_MESSAGE_CHAT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshSessions();
	}

	private void refreshSessions() {
		// The field and the adapter must get the same list, or onItemClick and onDelete would
		// index rows that differ from those drawn.
		sessions = SessionService.listSession(this);
		sessionAdapter.setSessions(sessions);
	}

	@OnClick({ R.id.btn_title_left_msg })
	public void onClick(View v) {
		clickBack();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header views, so they are subtracted first. With one header, row 1
		// maps to sessions.get(0).
		Session session = sessions.get(position - sessionList.getHeaderViewsCount());
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("userId", session.getUserId());
		intent.putExtra("nickname", session.getNickname());
		intent.putExtra("sex", session.getSex());
		intent.putExtra("headUrl", session.getHeadUrl());
		intent.putExtra("age", session.getAge());
		intent.putExtra("scoreLevel", session.getScoreLevel());
		startActivity(intent);
	}

	@Override
	public boolean isCandelete(int position) {
		// Every row can be slid to delete.
		return true;
	}

	@Override
	public void onDelete(int position) {
		// Removes the row from the in-memory list, then deletes the stored sessions and clears the
		// message timer for that user id.
		Session session = sessions.remove(position);
		SessionService.deleteByUser(this, session.getUserId());
		MessageService.clearTimer(this, session.getUserId());
		sessionList.deleteItem();
		sessionAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBack() {
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "MmMsgPage";
	}
}
