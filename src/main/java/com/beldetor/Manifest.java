package com.beldetor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Custom permission names as constants; values must match the manifest declarations.
   */
  public static final class permission {
    public static final String INCOMING_CALL="com.beldetor.permission.INCOMING_CALL";
    public static final String RECEIVE_MSG="com.beldetor.permission.RECEIVE_MSG";
  }
}
