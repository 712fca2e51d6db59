/* Stand-in replacement for the xUtils 2 annotation com.lidroid.xutils.db.annotation.NoAutoIncrement, written from this app's calls. */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an int/long @Id whose value the caller supplies. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
