package com.selmelia.base.wpcf.entity;

/** A wpcf server's address record; DistributedDispatcher names it only as a type. */
public class CommServer {
}
