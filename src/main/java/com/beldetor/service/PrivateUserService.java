/*
 * Stores PrivateUser rows for the signed-in user, split at the DateUtil.getStartTime cutoff: get
 * and the count see only rows created after it, and deleteByUserId removes rows created before it.
 */
package com.beldetor.service;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.beldetor.entity.PrivateUser;
import com.beldetor.entity.User;
import com.beldetor.util.DateUtil;

import java.util.List;

public class PrivateUserService extends BaseService {

	public static boolean deleteByUserId(Context context) {
		User u = UserService.get(context);
		if (u == null) {
			return false;
		}
		// Removes only this user's rows older than the cutoff; a row whose createTime equals the
		// cutoff is neither deleted here nor found or counted.
		return delete(context, PrivateUser.class,
				WhereBuilder.b("userId", "=", u.getUserId()).and("createTime", "<", DateUtil.getStartTime()));
	}

	public static boolean update(Context context, PrivateUser privateUser) {
		return saveOrUpdate(context, privateUser);
	}

	public static PrivateUser get(Context context, long friendId) {
		try {
			User u = UserService.get(context);
			if (u == null) {
				return null;
			}

			PrivateUser pu = null;
			List<PrivateUser> privateUsers = find(context,
					Selector.from(PrivateUser.class).where("friendId", "=", friendId).and("userId", "=", u.getUserId())
							.and("createTime", ">", DateUtil.getStartTime()),
					PrivateUser.class);
			if (privateUsers.size() > 0) {
				pu = privateUsers.get(0);
			}
			return pu;
		} catch (Exception e) {
			return null;
		}
	}

	public static int getCountByUserId(Context context) {
		try {
			User u = UserService.get(context);
			if (u != null) {
				List<PrivateUser> pu = find(context,
						Selector.from(PrivateUser.class).where("userId", "=", u.getUserId()).and("createTime", ">",
								DateUtil.getStartTime()),
						PrivateUser.class);
				return pu.size();
			}
		} catch (Exception e) {
		}
		return 0;
	}
}
