/* Stand-in replacement for the xUtils 2 annotation com.lidroid.xutils.view.annotation.event.OnClick, written from this app's calls. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The view ids whose clicks ViewUtils.inject routes to the annotated (View) method. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
