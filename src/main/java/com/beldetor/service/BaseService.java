/*
 * Wraps the xUtils DbUtils calls that the service classes use. Each helper opens the database
 * through getDbUtils on every call. A missing context, an unopened database or a DbException
 * becomes a logged error plus a neutral result: an empty list, null, false or no effect.
 * Subclasses such as the black-list and chat-session services call these helpers instead of
 * DbUtils, so their callers never handle DbException.
 */
package com.beldetor.service;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the app database. Errors are logged; lists are never null.
 */
public class BaseService {

	/** The app database, or null without a context or when it cannot be opened. */
	public static DbUtils getDbUtils(Context context) {
		// Checked first so that the helpers below can pass a null context straight through and
		// simply get their neutral result.
		if (context == null) {
			return null;
		}
		try {
			return DbUtils.create(context);
		} catch (Exception e) {
			LogUtils.e("打开数据库失败", e);
			return null;
		}
	}

	public static <T> List<T> find(Context context, Selector selector, Class<T> entityType) {
		DbUtils db = getDbUtils(context);
		if (db != null) {
			try {
				List<T> list = db.findAll(selector);
				if (list != null) {
					// The rows are copied into a new ArrayList, so callers may change the returned
					// list without touching the one findAll gave back.
					return new ArrayList<T>(list);
				}
			} catch (DbException e) {
				LogUtils.e("查询" + entityType.getSimpleName() + "失败", e);
			}
		}
		// Reached on a null database, a null query result or a DbException alike, so callers
		// cannot tell these cases apart.
		return new ArrayList<T>();
	}

	public static <T> List<T> findAll(Context context, Class<T> entityType) {
		return find(context, Selector.from(entityType), entityType);
	}

	/** The first row matching the selector, or null. */
	public static <T> T findFirst(Context context, Selector selector) {
		DbUtils db = getDbUtils(context);
		if (db != null) {
			try {
				// The explicit type argument lets the row come back as T; a wrong T fails only
				// where the caller uses the value.
				return db.<T> findFirst(selector);
			} catch (DbException e) {
				LogUtils.e("查询失败", e);
			}
		}
		return null;
	}

	/** The row with this id, or null. */
	public static <T> T findById(Context context, Object id, Class<T> entityType) {
		DbUtils db = getDbUtils(context);
		if (db != null) {
			try {
				return db.findById(entityType, id);
			} catch (DbException e) {
				LogUtils.e("查询" + entityType.getSimpleName() + "失败", e);
			}
		}
		return null;
	}

	public static boolean save(Context context, Object entity) {
		DbUtils db = getDbUtils(context);
		if (db != null) {
			try {
				db.save(entity);
				// true means only that the call did not throw.
				return true;
			} catch (DbException e) {
				LogUtils.e("保存失败", e);
			}
		}
		return false;
	}

	/** Inserts or replaces; a generated id is set on the entity. */
	public static boolean saveOrUpdate(Context context, Object entity) {
		DbUtils db = getDbUtils(context);
		if (db != null) {
			try {
				db.saveOrUpdate(entity);
				return true;
			} catch (DbException e) {
				LogUtils.e("保存失败", e);
			}
		}
		return false;
	}

	public static void saveAll(Context context, List<?> entities) {
		DbUtils db = getDbUtils(context);
		// A null or empty list returns early without touching the database. Unlike save, the bulk
		// helpers return nothing, so their failures show only in the log.
		if (db != null && entities != null && !entities.isEmpty()) {
			try {
				db.saveAll(entities);
			} catch (DbException e) {
				LogUtils.e("保存失败", e);
			}
		}
	}

	public static void saveOrUpdateAll(Context context, List<?> entities) {
		DbUtils db = getDbUtils(context);
		if (db != null && entities != null && !entities.isEmpty()) {
			try {
				db.saveOrUpdateAll(entities);
			} catch (DbException e) {
				LogUtils.e("保存失败", e);
			}
		}
	}

	public static boolean delete(Context context, Class<?> entityType, WhereBuilder whereBuilder) {
		DbUtils db = getDbUtils(context);
		if (db != null) {
			try {
				db.delete(entityType, whereBuilder);
				return true;
			} catch (DbException e) {
				LogUtils.e("删除失败", e);
			}
		}
		return false;
	}

	public static void deleteAll(Context context, Class<?> entityType) {
		DbUtils db = getDbUtils(context);
		if (db != null) {
			try {
				db.deleteAll(entityType);
			} catch (DbException e) {
				LogUtils.e("删除失败", e);
			}
		}
	}

	public static void deleteById(Context context, Object id, Class<?> entityType) {
		DbUtils db = getDbUtils(context);
		if (db != null) {
			try {
				db.deleteById(entityType, id);
			} catch (DbException e) {
				LogUtils.e("删除失败", e);
			}
		}
	}
}
