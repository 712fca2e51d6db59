package com.selmelia.base.wpcf.entity;

/** A mutable holder for a String result; DistributedDispatcher names it only as a type. */
public class StringWrap {
}
