package com.beldetor.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldetor.constants.PreferencesType;

/**
 * Typed access to the app's own SharedPreferences file (user, config, caches).
 */
public class PreferenceService {

	private static final String NAME = "system_properties";

	private final SharedPreferences preferences;

	private PreferenceService(Context context) {
		Context app = context.getApplicationContext();
		preferences = (app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static PreferenceService instance(Context context) {
		return new PreferenceService(context);
	}

	/** Stores value as the given type (a null STRING removes the key). */
	public void saveSystemProperties(String key, Object value, PreferencesType type) {
		SharedPreferences.Editor editor = preferences.edit();
		switch (type) {
		case BOOLEAN:
			editor.putBoolean(key, (Boolean) value);
			break;
		case FLOAT:
			editor.putFloat(key, ((Number) value).floatValue());
			break;
		case INTEGER:
			editor.putInt(key, ((Number) value).intValue());
			break;
		case LONG:
			editor.putLong(key, ((Number) value).longValue());
			break;
		default:
			editor.putString(key, value == null ? null : value.toString());
			break;
		}
		editor.commit();
	}

	/** The stored value of the given type, or defValue when the key is absent. */
	public Object getSystemProperties(String key, Object defValue, PreferencesType type) {
		if (!preferences.contains(key)) {
			return defValue;
		}
		switch (type) {
		case BOOLEAN:
			return preferences.getBoolean(key, false);
		case FLOAT:
			return preferences.getFloat(key, 0f);
		case INTEGER:
			return preferences.getInt(key, 0);
		case LONG:
			return preferences.getLong(key, 0L);
		default:
			return preferences.getString(key, null);
		}
	}

	public void removeSystemProperties(String key) {
		preferences.edit().remove(key).commit();
	}
}
