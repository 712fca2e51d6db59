package com.selmelia.base.wpcf.distributed;

/** The pool of connections to one wpcf server; DistributedDispatcher names it only as a type. */
public class DistributedClientPool {
}
