/* Stand-in replacement for the xUtils 2 class com.lidroid.xutils.ViewUtils, written from this app's calls:
 * fills @ViewInject fields and binds @OnClick methods of the target's class and its own superclasses. */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
	private ViewUtils() {
	}

	/** Views are looked up in the activity's content. */
	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	/** Views are looked up under view (a fragment's, holder's or popup's root). */
	public static void inject(Object handler, View view) {
		inject(handler, null, view);
	}

	private static void inject(final Object target, Activity activity, View root) {
		// superclasses first, so a subclass's binding of the same id wins
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = target.getClass(); c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
			classes.add(0, c);
		}
		for (Class<?> c : classes) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				View v = find(activity, root, vi.value());
				if (v == null) {
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(target, v);
				} catch (Exception e) {
					Log.e("ViewUtils", "cannot inject " + f, e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				if (oc == null) {
					continue;
				}
				m.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(target, m, v);
					}
				};
				for (int id : oc.value()) {
					View v = find(activity, root, id);
					if (v != null) {
						v.setOnClickListener(listener);
					}
				}
			}
		}
	}

	private static View find(Activity activity, View root, int id) {
		return activity != null ? activity.findViewById(id) : root != null ? root.findViewById(id) : null;
	}

	private static boolean isFramework(String name) {
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("dalvik.") || name.startsWith("com.android.");
	}

	private static void invoke(Object target, Method m, View v) {
		try {
			if (m.getParameterTypes().length == 0) {
				m.invoke(target);
			} else {
				m.invoke(target, v);
			}
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
