package com.selmelia.base.wpcf.message;

/** A message forwarded between users; DistributedDispatcher names it only as a type. */
public class CommonMessage extends AbstractMessage {
}
