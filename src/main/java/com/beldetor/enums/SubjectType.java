/*
 * Three subject list kinds, each returning the same number (1 to 3) from getValue and getLongValue
 * plus a display name; get maps an int code back to its constant.
 */
package com.beldetor.enums;

public enum SubjectType implements BaseEnum {

	NEW{
		@Override
		public int getValue() {
			return 1;
		}
		@Override
		public String getNameValue() {
			return "最新";
		}
		@Override
		public long getLongValue() {
			return 1;
		}
	},
	
	HOT{
		@Override
		public int getValue() {
			return 2;
		}
		@Override
		public String getNameValue() {
			return "最热";
		}
		@Override
		public long getLongValue() {
			return 2;
		}
	},
	
	COLLECT{
		@Override
		public int getValue() {
			return 3;
		}
		@Override
		public String getNameValue() {
			return "收藏";
		}
		@Override
		public long getLongValue() {
			return 3;
		}
	};
	
	
	/**
	 * Scans values() in order and returns null when no constant matches, as for get(4), so callers
	 * must check for null.
	 */
	public static SubjectType get(int type) {
		SubjectType result = null;
		for (SubjectType st : SubjectType.values()) {
			if (st.getValue() == type) {
				result = st;
				break;
			}
		}
		return result;
	}
	

}
