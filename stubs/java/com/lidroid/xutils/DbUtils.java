/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.DbUtils, written from this app's calls:
 * a small ORM over android SQLiteDatabase. Tables come from the entity classes (@Table, @Column, @Id,
 * @NoAutoIncrement, @Transient) and are created on first use. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	/**
	 * Used when no name is given; xUtils 2 names its default database xUtils.db instead.
	 */
	private static final String DEFAULT_DB_NAME = "beldetor.db";
	/** Open databases by file path. */
	private static final Map<String, DbUtils> DBS = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<String>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return create(context, DEFAULT_DB_NAME);
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String path = app.getDatabasePath(dbName).getAbsolutePath();
		DbUtils d = DBS.get(path);
		if (d == null || !d.db.isOpen()) {
			d = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			DBS.put(path, d);
		}
		return d;
	}

	// ---- writing

	/** Inserts; an auto-increment id that is 0 is generated and set on the entity. */
	public void save(Object entity) throws DbException {
		// Unlike xUtils 2, whose save leaves the entity's id alone and only saveBindingId writes
		// the new id back, this save always sets a generated id on the entity.
		insert(entity, false);
	}

	public void saveAll(List<?> entities) throws DbException {
		inTransaction(entities, false);
	}

	/** Inserts, or replaces the row with the same key (or unique index). */
	public void saveOrUpdate(Object entity) throws DbException {
		insert(entity, true);
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		inTransaction(entities, true);
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		TableInfo t = table(entityType);
		deleteWhere(t, t.idWhere(), new String[] { WhereBuilder.toArg(idValue) });
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		deleteWhere(table(entityType), null, null);
	}

	/** Deletes the rows matching whereBuilder (all rows when it is null). */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		String where = whereBuilder == null ? "" : whereBuilder.getSql();
		deleteWhere(table(entityType), where.length() == 0 ? null : where,
				where.length() == 0 ? null : whereBuilder.getArgs());
	}

	/** Runs one SQL statement as given. */
	public void execNonQuery(String sql) throws DbException {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	// ---- reading

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		// table() creates a missing table before the lookup, so on a table that never existed this
		// gives null and leaves an empty table behind, while xUtils 2 checks that the table exists
		// and returns null without creating it.
		TableInfo t = table(entityType);
		List<T> list = query(t, "SELECT * FROM " + t.quotedName + " WHERE " + t.idWhere() + " LIMIT 1",
				new String[] { WhereBuilder.toArg(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The first row matching the selector, or null. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = select(selector, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		// When the table does not exist yet, select creates it through table() and this gives an
		// empty list, whereas xUtils 2 returns null for a missing table; callers never see null
		// here.
		return select(selector, 0);
	}

	// ---- internals

	private void insert(Object entity, boolean replace) throws DbException {
		TableInfo t = table(entity.getClass());
		try {
			Object idValue = t.autoIncrement ? t.id.get(entity) : null;
			boolean genId = t.autoIncrement && (idValue == null || ((Number) idValue).longValue() == 0);
			ContentValues cv = values(t, entity, !genId);
			long rowId = replace ? db.insertWithOnConflict(t.quotedName, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
					: db.insertOrThrow(t.quotedName, null, cv);
			if (genId) {
				Class<?> type = t.id.getType();
				t.id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private void inTransaction(List<?> entities, boolean replace) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		table(entities.get(0).getClass());
		db.beginTransaction();
		try {
			for (Object e : entities) {
				insert(e, replace);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void deleteWhere(TableInfo t, String where, String[] args) throws DbException {
		try {
			db.delete(t.quotedName, where, args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> select(Selector selector, int maxRows) throws DbException {
		TableInfo t = table(selector.getEntityType());
		WhereBuilder wb = selector.getWhereBuilder();
		String where = wb.getSql();
		return query(t, "SELECT * FROM " + t.quotedName + (where.length() > 0 ? " WHERE " + where : "")
				+ selector.getTailSql(maxRows), wb.getArgs());
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(TableInfo t, String sql, String[] args) throws DbException {
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				Object o = t.constructor.newInstance();
				for (int i = 0; i < t.fields.size(); i++) {
					int idx = c.getColumnIndex(t.columns.get(i));
					if (idx >= 0 && !c.isNull(idx)) {
						Field f = t.fields.get(i);
						f.set(o, read(f.getType(), c, idx));
					}
				}
				list.add((T) o);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/** The column values of entity; the id column is left out when withId is false. */
	private static ContentValues values(TableInfo t, Object entity, boolean withId) throws DbException {
		ContentValues cv = new ContentValues();
		try {
			for (int i = 0; i < t.fields.size(); i++) {
				Field f = t.fields.get(i);
				if (f != t.id || withId) {
					put(cv, '"' + t.columns.get(i) + '"', f.get(entity));
				}
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return cv;
	}

	private static void put(ContentValues cv, String col, Object v) {
		if (v == null) {
			cv.putNull(col);
		} else if (v instanceof Date) {
			cv.put(col, ((Date) v).getTime());
		} else if (v instanceof Boolean) {
			cv.put(col, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Long) {
			cv.put(col, (Long) v);
		} else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
			cv.put(col, ((Number) v).intValue());
		} else if (v instanceof Float || v instanceof Double) {
			cv.put(col, ((Number) v).doubleValue());
		} else if (v instanceof byte[]) {
			cv.put(col, (byte[]) v);
		} else {
			cv.put(col, v.toString());
		}
	}

	private static Object read(Class<?> type, Cursor c, int i) {
		if (type == String.class) {
			return c.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == short.class || type == Short.class) {
			return c.getShort(i);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) c.getInt(i);
		} else if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		} else if (type == char.class || type == Character.class) {
			String s = c.getString(i);
			return s.length() > 0 ? s.charAt(0) : '\0';
		} else if (type == java.sql.Date.class) {
			return new java.sql.Date(c.getLong(i));
		} else if (type == Date.class) {
			return new Date(c.getLong(i));
		}
		return c.getBlob(i);
	}

	/** The SQL type of a Java field type, or null when such a field is not stored. */
	private static String sqlType(Class<?> c) {
		if (c == String.class || c == char.class || c == Character.class) {
			return "TEXT";
		}
		if (c == int.class || c == Integer.class || c == long.class || c == Long.class || c == short.class
				|| c == Short.class || c == byte.class || c == Byte.class || c == boolean.class || c == Boolean.class
				|| c == Date.class || c == java.sql.Date.class) {
			return "INTEGER";
		}
		if (c == float.class || c == Float.class || c == double.class || c == Double.class) {
			return "REAL";
		}
		return c == byte[].class ? "BLOB" : null;
	}

	/** The mapping of entityType, its table created if this database lacks it. */
	private synchronized TableInfo table(Class<?> entityType) throws DbException {
		TableInfo t = info(entityType);
		if (checkedTables.contains(t.name)) {
			return t;
		}
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { t.name });
			boolean exists = c.moveToFirst() && c.getInt(0) > 0;
			if (!exists) {
				StringBuilder sb = new StringBuilder("CREATE TABLE ").append(t.quotedName).append(" (");
				for (int i = 0; i < t.fields.size(); i++) {
					Field f = t.fields.get(i);
					sb.append(i > 0 ? ", " : "").append('"').append(t.columns.get(i)).append("\" ")
							.append(sqlType(f.getType()));
					if (f == t.id) {
						sb.append(t.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
					}
				}
				db.execSQL(sb.append(')').toString());
				if (t.afterCreate.length() > 0) {
					db.execSQL(t.afterCreate);
				}
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		checkedTables.add(t.name);
		return t;
	}

	private static TableInfo info(Class<?> type) throws DbException {
		synchronized (INFOS) {
			TableInfo t = INFOS.get(type);
			if (t == null) {
				t = new TableInfo(type);
				INFOS.put(type, t);
			}
			return t;
		}
	}

	/** How one entity class maps to a table. */
	private static final class TableInfo {
		final String name;
		final String quotedName;
		final String afterCreate;
		final Constructor<?> constructor;
		/** Stored fields (superclass fields first) and their columns; the id is one of them. */
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		Field id;
		String idColumn;
		boolean autoIncrement;

		TableInfo(Class<?> type) throws DbException {
			Table table = type.getAnnotation(Table.class);
			name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
			quotedName = '"' + name + '"';
			afterCreate = table != null ? table.execAfterTableCreated() : "";
			try {
				constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
			} catch (NoSuchMethodException e) {
				throw new DbException(type.getName() + " needs a no-argument constructor");
			}
			List<Class<?>> classes = new ArrayList<Class<?>>();
			for (Class<?> c = type; c != null && c != Object.class && !c.getName().startsWith("java.")
					&& !c.getName().startsWith("android."); c = c.getSuperclass()) {
				classes.add(0, c);
			}
			Field named = null;
			for (Class<?> c : classes) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| f.getAnnotation(Transient.class) != null || sqlType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					Id idAnn = f.getAnnotation(Id.class);
					Column col = f.getAnnotation(Column.class);
					String column = idAnn != null ? idAnn.column() : col != null ? col.column() : "";
					column = column.length() > 0 ? column : f.getName();
					if (idAnn != null && id == null) {
						id = f;
						idColumn = column;
					}
					if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
						named = f;
					}
					fields.add(f);
					columns.add(column);
				}
			}
			if (id == null && named != null) {
				// no @Id: a field named id or _id is the key
				id = named;
				idColumn = columns.get(fields.indexOf(named));
			}
			if (id != null) {
				Class<?> c = id.getType();
				autoIncrement = id.getAnnotation(NoAutoIncrement.class) == null
						&& (c == int.class || c == Integer.class || c == long.class || c == Long.class);
			}
		}

		String idColumn() throws DbException {
			if (id == null) {
				throw new DbException(name + " has no id column");
			}
			return idColumn;
		}

		String idWhere() throws DbException {
			return '"' + idColumn() + "\" = ?";
		}
	}
}
