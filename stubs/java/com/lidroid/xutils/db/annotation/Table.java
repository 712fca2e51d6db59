/* Stand-in replacement for the xUtils 2 annotation com.lidroid.xutils.db.annotation.Table, written from this app's calls. */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Table name (default: class name with dots as underscores); execAfterTableCreated runs once after CREATE TABLE. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name() default "";
	String execAfterTableCreated() default "";
}
