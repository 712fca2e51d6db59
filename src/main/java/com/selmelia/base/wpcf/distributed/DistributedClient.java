package com.selmelia.base.wpcf.distributed;

/** A connection to another wpcf server; DistributedDispatcher names it only as a type. */
public class DistributedClient {
}
