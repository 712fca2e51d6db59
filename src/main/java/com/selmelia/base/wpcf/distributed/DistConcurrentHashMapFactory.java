package com.selmelia.base.wpcf.distributed;

/** Makes the dispatcher's distributed maps; DistributedDispatcher names it only as a type. */
public class DistConcurrentHashMapFactory {
}
