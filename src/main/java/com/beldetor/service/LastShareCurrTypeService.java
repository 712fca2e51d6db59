/*
 * Reads and writes LastShareCurrType records through BaseService's generic helpers, using the
 * current type value as the record id.
 */
package com.beldetor.service;

import android.content.Context;

import com.beldetor.entity.LastShareCurrType;

public class LastShareCurrTypeService extends BaseService {
    
    public static LastShareCurrType get(Context context, long currentType) {
        return (LastShareCurrType) findById(context, currentType, LastShareCurrType.class);
    }

	public static boolean save(Context context, LastShareCurrType lastShare) {
        return saveOrUpdate(context, lastShare);
    }
}
