/*
 * Contract for enum constants exposing an int code, a display name and a long code.
 */
package com.beldetor.enums;

public interface BaseEnum {
	 int getValue();
	 
	 String getNameValue();
	 
	 long getLongValue();
}
