package com.beldetor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.beldetor.AppTestBase;
import com.beldetor.entity.AppAd;

/** The ads cache: the list is loaded into the table, and only an ad in its time window is shown. */
public class AppAdServiceTest extends AppTestBase {

	@Test
	public void loadedAdIsShownOnlyWithinItsTime() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		AppAdService.loadList(app);
		waitFor(() -> AppAdService.randomAppAd(app) != null);
		AppAd ad = AppAdService.randomAppAd(app);
		synchronized (server.store()) {
			assertEquals(server.store().ads.get(0).end, ad.getEndTime());
			server.store().ads.get(0).begin = System.currentTimeMillis() + 3600000;
		}
		AppAdService.loadList(app);
		waitFor(() -> AppAdService.randomAppAd(app) == null);
		assertNull(AppAdService.randomAppAd(app));
	}
}
