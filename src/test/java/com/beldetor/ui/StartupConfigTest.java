package com.beldetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.view.View;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.config.ConfigApplication;
import com.beldetor.service.AppAdService;
import com.beldetor.service.ConfigService;

/** The launcher loads the server config and the splash ads; a stored ad shows on the next start. */
public class StartupConfigTest extends AppTestBase {

	/**
	 * Created anew for each test instance.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void waitForAds() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppAdService.randomAppAd(app) != null;
			}
		});
	}

	@Test
	public void configAndAdsAreLoadedAndTheAdShown() throws Exception {
		Robolectric.setupActivity(StartupActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "热门话题，一起来聊".equals(ConfigService.get(app).getSubjectMemo());
			}
		});
		assertEquals(1, ConfigService.get(app).getTopicLevel());
		assertTrue(broadcast("com.beldetor.LOAD_CONFIG"));
		waitForAds();
		// The second launch shows the ad stored by the first, and clicking it records the ad's
		// page URL in ConfigApplication.
		StartupActivity again = Robolectric.setupActivity(StartupActivity.class);
		View ad = again.findViewById(R.id.adImage);
		assertEquals(View.VISIBLE, ad.getVisibility());
		ad.performClick();
		assertTrue(ConfigApplication.getInstance().getAdUrl().endsWith("/page/activity.htm?activityId=1"));
	}

	@Test
	public void configMissingADemandIsDropped() throws Exception {
		// Drops one key from the server config, and the whole config is then expected not to be
		// stored.
		server.store().config.remove("shareDemand");
		Robolectric.setupActivity(StartupActivity.class);
		waitForAds();
		// Fifty rounds of idling and short sleeps give the config answer time to land, so the null
		// check reflects a dropped config, not a late one.
		for (int i = 0; i < 50; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(ConfigService.get(app).getSubjectMemo());
	}
}
