/*
 * Walks the three region screens from the profile editor, country then province then district,
 * tapping rows by their shown name, and checks what saving the district does. When the save
 * succeeds, every region screen finishes and both the stored address and the server record change.
 * When the server is stopped just before the last tap, the district screen stays open and the
 * stored city keeps its seeded value.
 */
package com.beldetor.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.AppTestBase;
import com.beldetor.R;
import com.beldetor.service.UserService;

/** Changing my home region, country - province - city, from the profile editor. */
public class MyModifyRegionActivityTest extends AppTestBase {

	/** Taps the row named name; returns the screen it opens, if any. */
	private static Activity tap(Activity screen, String name) {
		// Rows are built from the adapter one at a time and matched on their location text; the
		// first match is clicked, and a name with no row fails the test.
		ListView l = (ListView) screen.findViewById(R.id.lv);
		for (int p = 0; p < l.getAdapter().getCount(); p++) {
			android.view.View row = l.getAdapter().getView(p, null, l);
			if (name.equals(((TextView) row.findViewById(R.id.tv_location)).getText().toString())) {
				row.findViewById(R.id.rl_location).performClick();
				Intent next = shadowOf(screen).getNextStartedActivity();
				// The district level starts no screen, so null marks the end of the walk.
				if (next == null) {
					return null;
				}
				// The started intent's class name picks the next screen to build: a name ending in
				// ProvinceActivity gives the province screen, and anything else gives the city
				// screen.
				Class<? extends Activity> c = next.getComponent().getClassName().endsWith("ProvinceActivity")
						? MyModifyRegionProvinceActivity.class : MyModifyRegionCityActivity.class;
				return Robolectric.buildActivity(c, next).setup().get();
			}
		}
		throw new AssertionError("no row " + name);
	}

	private Activity[] walkToDistrict(boolean serverDown) throws Exception {
		logIn("13800000001", "123456");
		ModifyInfo info = Robolectric.setupActivity(ModifyInfo.class);
		// Drains the intents that login and the editor queued, so the next one read is the region
		// screen's.
		while (shadowOf(info).getNextStartedActivity() != null) {
		}
		info.findViewById(R.id.ll_my_address).performClick();
		Activity region = Robolectric.buildActivity(MyModifyRegionActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		Activity province = tap(region, "中国");
		Activity city = tap(province, "上海");
		// The server stops only after the province and district lists have loaded, so only the
		// final save meets the outage.
		if (serverDown) {
			server.stop();
		}
		assertEquals(null, tap(city, "浦东新区"));
		return new Activity[] { region, province, city };
	}

	@Test
	public void pickedDistrictBecomesMyRegion() throws Exception {
		final Activity[] screens = walkToDistrict(false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screens[2].isFinishing();
			}
		});
		// Once the last screen has finished, the two earlier ones must have finished too, so the
		// whole chain closes on success.
		assertTrue(screens[0].isFinishing() && screens[1].isFinishing());
		assertEquals("上海 浦东新区", UserService.get(RuntimeEnvironment.getApplication()).getAddress());
		assertEquals("上海", server.store().user(1L).province);
		assertEquals("浦东新区", server.store().user(1L).city);
	}

	@Test
	public void failedSaveKeepsTheScreensAndMyRegion() throws Exception {
		final Activity[] screens = walkToDistrict(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "连接中，请稍后！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(screens[2].isFinishing());
		// After the failed save, the stored city keeps its seeded value.
		assertEquals("北京", UserService.get(RuntimeEnvironment.getApplication()).getCity());
	}
}
