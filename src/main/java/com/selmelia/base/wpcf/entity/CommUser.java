package com.selmelia.base.wpcf.entity;

/** A user record of the wpcf servers; DistributedDispatcher names it only as a type. */
public class CommUser {
}
