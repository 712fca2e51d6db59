/*
 * Writes ShareNew rows through ShareNewService.updateByTagId under tag ids 0 and 5, then reads
 * them back with listByTagId and getShare. Tag 5 is written twice, and only the second list is
 * expected to remain.
 */
package com.beldetor.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.beldetor.entity.ShareNew;

/** The share cache: one tag's rows are replaced without touching another tag's, and each tag keeps its order. */
@RunWith(RobolectricTestRunner.class)
public class ShareNewServiceTest {

	/**
	 * Fills in only the three fields the service's behaviour is checked on.
	 */
	private static ShareNew share(long shareId, long tagId, long createTime) {
		ShareNew s = new ShareNew();
		s.setShareId(shareId);
		s.setTagId(tagId);
		s.setCreateTime(createTime);
		return s;
	}

	@Test
	public void updateByTagIdReplacesOnlyThatTagAndListsInItsOrder() {
		Context c = RuntimeEnvironment.getApplication();
		ShareNewService.updateByTagId(c, Arrays.asList(share(1, 0, 300), share(2, 0, 100), share(3, 0, 200)), 0);
		ShareNewService.updateByTagId(c, Arrays.asList(share(10, 5, 1), share(12, 5, 3)), 5);
		ShareNewService.updateByTagId(c, Arrays.asList(share(11, 5, 9)), 5);

		List<ShareNew> tag0 = ShareNewService.listByTagId(c, 0);
		// Expected order 1, 3, 2 follows createTime 300, 200, 100, newest first, not the write
		// order 1, 2, 3.
		assertEquals(Arrays.asList(1L, 3L, 2L), ids(tag0));
		// Shares 10 and 12 from the first tag 5 write are gone.
		assertEquals(Arrays.asList(11L), ids(ShareNewService.listByTagId(c, 5)));
		assertEquals(300, ShareNewService.getShare(c, 1).getCreateTime());
	}

	/**
	 * Copies the ids in list order so the lists compare with equals.
	 */
	private static List<Long> ids(List<ShareNew> list) {
		Long[] ids = new Long[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.get(i).getShareId();
		}
		return Arrays.asList(ids);
	}
}
