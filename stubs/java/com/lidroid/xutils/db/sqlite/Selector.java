/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.db.sqlite.Selector, written from this app's calls. */
package com.lidroid.xutils.db.sqlite;

/** A query over one entity class: where/and/or, orderBy, limit, offset. DbUtils turns it into SQL. */
public class Selector {
	private final Class<?> entityType;
	private final WhereBuilder where = WhereBuilder.b();
	private final StringBuilder orderBy = new StringBuilder();
	private int limit = -1;
	private int offset = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector where(WhereBuilder whereBuilder) {
		where.group("AND", whereBuilder);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector or(WhereBuilder whereBuilder) {
		where.group("OR", whereBuilder);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		if (orderBy.length() > 0) {
			orderBy.append(", ");
		}
		orderBy.append('"').append(column).append('"').append(desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhereBuilder() {
		return where;
	}

	/** " ORDER BY ... LIMIT ... OFFSET ..." (empty when none is set); maxRows > 0 caps the limit. */
	public String getTailSql(int maxRows) {
		StringBuilder sb = new StringBuilder();
		if (orderBy.length() > 0) {
			sb.append(" ORDER BY ").append(orderBy);
		}
		int l = maxRows > 0 && (limit < 0 || limit > maxRows) ? maxRows : limit;
		if (l >= 0 || offset > 0) {
			sb.append(" LIMIT ").append(l);
		}
		if (offset > 0) {
			sb.append(" OFFSET ").append(offset);
		}
		return sb.toString();
	}
}
