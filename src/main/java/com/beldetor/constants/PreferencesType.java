/*
 * Enumerates the five value types a preference entry can hold.
 */
package com.beldetor.constants;

/**
 * Preferences的数据类型
 * 
 * 
 */
public enum PreferencesType {
    BOOLEAN, FLOAT, INTEGER, LONG, STRING;
}
