/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.db.sqlite.WhereBuilder, written from this app's calls. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A WHERE condition: "column op ?" terms joined by AND/OR; values go in as bind arguments. */
public class WhereBuilder {
	/**
	 * Only these operators are accepted and any other throws, whereas xUtils 2 also takes IN, NOT
	 * IN, BETWEEN and NOT BETWEEN.
	 */
	private static final Set<String> OPS = new HashSet<String>(Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=",
			"LIKE", "NOT LIKE"));
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().append(null, column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return append("AND", column, op, value);
	}

	/** Appends "conj (other)". */
	WhereBuilder group(String conj, WhereBuilder other) {
		if (other.sql.length() > 0) {
			conj(conj).append('(').append(other.sql).append(')');
			args.addAll(other.args);
		}
		return this;
	}

	public String getSql() {
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	private WhereBuilder append(String conj, String column, String op, Object value) {
		String o = op.trim().toUpperCase();
		if (!OPS.contains(o)) {
			throw new IllegalArgumentException("operator " + op);
		}
		conj(conj).append('"').append(column).append('"');
		if (value == null && (o.equals("=") || o.equals("!=") || o.equals("<>"))) {
			sql.append(o.equals("=") ? " IS NULL" : " IS NOT NULL");
		} else {
			sql.append(' ').append(o).append(" ?");
			args.add(toArg(value));
		}
		return this;
	}

	private StringBuilder conj(String conj) {
		if (sql.length() > 0) {
			sql.append(' ').append(conj == null ? "AND" : conj).append(' ');
		}
		return sql;
	}

	/** The bind form of a value: Date as its ms, boolean as 1/0. */
	public static String toArg(Object value) {
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return value == null ? null : value.toString();
	}
}
