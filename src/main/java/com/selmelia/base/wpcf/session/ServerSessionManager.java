package com.selmelia.base.wpcf.session;

/** Holds the server's user sessions; DistributedDispatcher names it only as a type. */
public class ServerSessionManager {
}
