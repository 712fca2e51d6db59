/*
 * Robolectric tests of specials: ThemeListActivity lists them, and tapping a row passes an
 * IntelligentRecomTheme to RecomThemeActivity. On that page a praise shows at once and is then
 * checked in the store, and the special is shared out through QQ, WeChat and Weibo from the page's
 * share menu, with each SDK's last request read back. A page started without a theme finishes in
 * onCreate.
 */
package com.beldetor.ui.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.entity.IntelligentRecom;
import com.beldetor.entity.IntelligentRecomTheme;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/** Specials: the list, a special's page, its praise and sharing it out. */
public class ThemeListActivityTest extends AppTestBase {

	@Test
	public void specialsListOpensAPageThatIsPraisedAndSharedOut() throws Exception {
		logIn("13800000001", "123456");
		final ThemeListActivity list = Robolectric.setupActivity(ThemeListActivity.class);
		ListView view = (ListView) list.findViewById(R.id.subjectView);
		Feeds.waitForRows(view, 2);
		assertEquals("宝宝辅食大全", ((IntelligentRecom) Feeds.items(view).get(0)).getTitle());
		// Already-started intents are drained so that the intent checked next is the one from the
		// row click.
		while (shadowOf(list).getNextStartedActivity() != null) {
		}
		// Position 1 is the first row past the header, the special with id 2, whose title is
		// checked on the page.
		view.performItemClick(null, 1, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(list).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(list).getNextStartedActivity();
		IntelligentRecomTheme theme = (IntelligentRecomTheme) next.getSerializableExtra("theme");
		assertEquals(2L, theme.getSpecialId());

		final RecomThemeActivity page = Robolectric.buildActivity(RecomThemeActivity.class, next).setup().get();
		assertEquals("宝宝辅食大全", ((TextView) page.findViewById(R.id.theme_title)).getText().toString());
		page.findViewById(R.id.theme_praise_layout).performClick();
		// The praise count shows right after the click, while the store is polled below.
		assertEquals("1", ((TextView) page.findViewById(R.id.theme_praise_number)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The store holds praisers as Long values, so the 1L literal must match that type.
				return server.store().specials.get(2L).praisers.contains(1L);
			}
		});

		View menu = share(page, R.id.btn_share_qq);
		Bundle qq = Tencent.lastShare;
		// The QQ target URL is the theme's HTML URL, and the title is the special's title.
		assertEquals(theme.getHtmlUrl(), qq.getString("targetUrl"));
		assertEquals("宝宝辅食大全", qq.getString("title"));
		share(page, R.id.btn_share_wx_friend);
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The WeChat friend button posts to the timeline scene, with the special's summary as the
		// description.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
		assertEquals("从6个月开始的辅食计划", wx.message.description);
		share(page, R.id.btn_share_sina);
		assertEquals("宝宝辅食大全", WeiboShareSDK.lastRequest.message.mediaObject.title);
		assertNotNull(menu);
	}

	private static View share(RecomThemeActivity page, int target) {
		// Each share reopens the menu, and the target is looked up in the newest popup, so the
		// returned view is the menu from the last call.
		page.findViewById(R.id.theme_share).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(target).performClick();
		return menu;
	}

	@Test
	public void aPageWithoutASpecialCloses() {
		// Only create() is run, with no intent extras; without a theme the page is expected to
		// finish right away.
		assertTrue(Robolectric.buildActivity(RecomThemeActivity.class).create().get().isFinishing());
	}
}
