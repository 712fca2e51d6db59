package com.beldetor.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.service.CheckMsgsService;
import com.beldetor.service.OfficialMmService;

import standin.Store;

/** Official messages: fetched by CheckMsgsService into the official chat, and the user's text sent to the server. */
public class SysChatActivityTest extends AppTestBase {

	private int sent() {
		int n = 0;
		synchronized (server.store()) {
			for (Store.Official m : server.store().officials.values()) {
				n += m.send && "请问怎么升级".equals(m.words) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void officialMessagesArriveAndATextIsSent() throws Exception {
		logIn("13800000001", "123456");
		final Context app = RuntimeEnvironment.getApplication();
		ServiceController<CheckMsgsService> check = Robolectric.buildService(CheckMsgsService.class).create();
		waitFor(() -> OfficialMmService.list(app).size() == 3);
		check.destroy();

		Intent i = new Intent(app, SysChatActivity.class).putExtra("type", 1);
		SysChatActivity chat = Robolectric.buildActivity(SysChatActivity.class, i).setup().get();
		EditText text = (EditText) chat.findViewById(R.id.contentText);
		text.setText("");
		chat.findViewById(R.id.sendView).performClick();
		text.setText("请问怎么升级");
		chat.findViewById(R.id.sendView).performClick();
		waitFor(() -> sent() == 1);
		assertEquals(4, OfficialMmService.list(app).size());

		chat.findViewById(R.id.faq).performClick();
		assertEquals(SysFAQActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}
}
