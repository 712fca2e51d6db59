package com.selmelia.base.wpcf.message;

/** The base of wpcf messages; DistributedDispatcher names it only as a type. */
public abstract class AbstractMessage {
}
