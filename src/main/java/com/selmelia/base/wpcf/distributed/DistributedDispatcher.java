/*
 * Holds the shared state for coordinating several server instances: fixed string keys, a
 * concurrent map of client pools, a concurrent queue of wrapped outgoing messages, and flags and
 * addresses marked volatile. Its public methods take usernames, device identifiers, message
 * objects and string key, field and value triples. Two nested Thread subclasses and a private
 * message wrapper class are non-static inner classes, so each instance keeps an implicit reference
 * to the dispatcher that created it and reaches the outer fields through that reference.
 */
package com.selmelia.base.wpcf.distributed;

import com.selmelia.base.wpcf.entity.CommServer;
import com.selmelia.base.wpcf.entity.CommUser;
import com.selmelia.base.wpcf.entity.StringWrap;
import com.selmelia.base.wpcf.message.AbstractMessage;
import com.selmelia.base.wpcf.message.CommonMessage;
import com.selmelia.base.wpcf.session.ServerSessionManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;

/**
 * Public entry point for the distributed behaviour; the nested thread and wrapper classes below
 * can only be instantiated in the context of an instance of this class.
 */
public class DistributedDispatcher {

	/**
	 * The seven String constants below are compile-time constants, so their values are inlined
	 * wherever this class uses them, and editing one changes the key or marker used everywhere in
	 * the class at once.
	 */
	private static final String MASTER_SERVER = "masterServer";

	private static final String WPCF_USERCOUNT_MAP = "wpcfUserCount";

	private static final String WPCF_SERVER_MAP = "wpcfServers";

	private static final String WPCF_USERNAME_MAP = "wpcfUsers";

	private static final String PSDCC_USERNAME_DEVICE_MAP = "psdccUsersDevice";

	private static final String WPCF_SERVER_PLACEHOLDER = "placeholder";

	/**
	 * Starts with a hyphen, so when joined onto another string the two parts stay separated by
	 * that hyphen.
	 */
	private static final String SERVER_USER_SNAPSHOT_SUFFIX = "-usersSet";

	/**
	 * Static and not final, so it is one value shared by every instance loaded by the same class
	 * loader, and an assignment through any instance is seen by all of them.
	 */
	private static String redisServer;

	private Logger logger;

	/**
	 * Unlike the two flags below it is not volatile, so a write by one thread is only guaranteed
	 * visible to another thread through some other happens-before edge, such as both threads
	 * synchronizing on the same monitor.
	 */
	private boolean distributedinited;

	/**
	 * Volatile, so a write by one thread is seen by any later read in another thread without
	 * locking.
	 */
	private volatile boolean initClientsFinished;

	/**
	 * Volatile for the same cross-thread visibility as the flag above; isDistributedEnabled
	 * returns a boolean of the same type.
	 */
	private volatile boolean distributedEnabled;

	private String wpcfServerName;

	/**
	 * Plain int; the constructor's first parameter is an int of the same type.
	 */
	private int wpcfServerPort;

	private int serverUserShapshotExpiredSeconds;

	/**
	 * Volatile only gives visibility: a read-modify-write such as an increment on it is still two
	 * separate steps, so concurrent increments can lose updates unless they are guarded by a lock.
	 */
	private volatile int clearRedisServerAllDataNumber;

	/**
	 * The constructor's second parameter has this type.
	 */
	private ServerSessionManager sessionManager;

	private DistConcurrentHashMapFactory distMapFactory;

	/**
	 * Maps a String to a DistributedClientPool, matching the parameter types of addClient,
	 * removeClient and getClient; ConcurrentHashMap rejects null keys and null values with a
	 * NullPointerException and returns null from get for an absent key.
	 */
	private ConcurrentHashMap<String, DistributedClientPool> clientMap;

	/**
	 * ConcurrentLinkedQueue is unbounded and non-blocking: offer always succeeds, and poll or peek
	 * return null when the queue is empty, so a consumer has to handle null rather than wait.
	 */
	private ConcurrentLinkedQueue<AbstractMessageWrap> notSentForwardMessages;

	/**
	 * Volatile, so once one thread stores an address string, readers on other threads see that
	 * reference.
	 */
	private volatile String localIP;

	/**
	 * Same volatile visibility as the field above, held separately as a second address string.
	 */
	private volatile String foreignIP;

	/**
	 * A plain Object used only as a monitor by its name; because the field is not final, every
	 * thread synchronizing on it must read the same reference, or they would hold different
	 * monitors and not exclude each other.
	 */
	private Object INIT_CLIENTS_LOCK;

	/**
	 * Declared through the List interface, so whether concurrent access is permitted depends on
	 * the implementation assigned to it.
	 */
	private List<DistributedClientPool> removedClients;

	/**
	 * Takes the port as an int and the session manager, the same types as the wpcfServerPort and
	 * sessionManager fields.
	 */
	public DistributedDispatcher(int serverPort, ServerSessionManager sessionManager) {
		throw new Error("Unresolved compilation problems: \n\tThe import redis cannot be resolved\n\tThe import redis cannot be resolved\n\tJedisPool cannot be resolved to a type\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tJedisPool cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public boolean isDistributedEnabled() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public DistConcurrentHashMapFactory getDistMapFactory() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void destroy() {
		throw new Error("Unresolved compilation problem: \n\tpool cannot be resolved\n");
	}

	/**
	 * Takes a single boolean flag and reports its outcome as a boolean.
	 */
	public boolean initRedis(boolean isAllFunctionEnabled) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tJedisPool cannot be resolved to a type\n");
	}

	public void uploadWpcfServerAddr() {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public void uploadUserSessionSize(int count) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public void uploadWpcfUser(String username, String deviceId) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public void DelRemoteWpcfUser(String username) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	/**
	 * Besides the username it takes a StringWrap, an object reference rather than a String, so it
	 * can be passed in for a value to be placed into.
	 */
	public boolean isUserOnline(String username, StringWrap deviceIdWrap) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public boolean isMasterServer() {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	/**
	 * Takes the narrower CommonMessage type plus a sender name, whereas sendMessageToServer below
	 * takes any AbstractMessage and a target server name.
	 */
	public boolean sendForwardMessage(CommonMessage message, String fromUserName) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public boolean sendMessageToServer(AbstractMessage message, String toServerName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Together with removeClient and getClient this works on the String-keyed pool map declared
	 * above, whose key and value types match these parameters.
	 */
	public void addClient(String serverName, DistributedClientPool client) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void removeClient(String serverName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public DistributedClientPool getClient(String serverName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void waitForFirstInitClientsFinished() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void firstInitClients() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void initClients() {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	private boolean createClientPool(CommUser commUser, CommServer commServer) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void getIP() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String findRealServerAddr() {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public void setMasterServer() {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public int getDistUserCount() {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	/**
	 * Takes the users as a String array; an empty array and a null reference are different inputs
	 * to the caller.
	 */
	public boolean rebuidServerUserSnapshotData(String[] users) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public boolean tryRebuidServerUserSnapshotData() {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	/**
	 * Takes a key and a field but no value, unlike hset below, which takes all three strings.
	 */
	public void hsetWithWpcfServerName(String key, String field) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * hset, hget and hremove all take the key first and the field second; hremove returns a String
	 * like hget does.
	 */
	public void hset(String key, String field, String value) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public String hget(String key, String field) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public String hremove(String key, String field) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public boolean isUserDeviceOnline(String username) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public boolean uploadPsdccUserDevice(String username) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	public boolean delRemotePsdccUserDevice(String username) {
		throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
	}

	/**
	 * Private and non-static, so each wrapper holds a reference to the dispatcher that created it.
	 * Its fields have package access, so the outer class and its other nested classes read and
	 * write them directly instead of through accessors.
	 */
	private class AbstractMessageWrap {

		/**
		 * Declared as the abstract base type, so any subclass of AbstractMessage, including
		 * CommonMessage, can be stored here.
		 */
		AbstractMessage message;

		DistributedClient client;

		/**
		 * A per-message int counter kept next to the message and client, so each queued entry
		 * carries its own count rather than one shared by the whole queue.
		 */
		int sendCount;

		String fromUserName;

		/**
		 * Although private, the enclosing class can still call this constructor, because Java lets
		 * an outer class reach the private members of its nested classes.
		 */
		private AbstractMessageWrap() {
			throw new Error("Unresolved compilation problems: \n\tThe import redis cannot be resolved\n\tThe import redis cannot be resolved\n\tJedisPool cannot be resolved to a type\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tJedisPool cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
		}

	}

	/**
	 * Package-private inner Thread subclass, so code outside the dispatcher can only create one
	 * with an outer instance, for example dispatcher.new HelpThread().
	 */
	class HelpThread extends Thread {

		HelpThread() {
			throw new Error("Unresolved compilation problems: \n\tThe import redis cannot be resolved\n\tThe import redis cannot be resolved\n\tJedisPool cannot be resolved to a type\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tJedisPool cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
		}

		/**
		 * Overrides Thread.run: start() runs this body on a new thread, while a direct call to
		 * run() would run it on the caller's thread instead.
		 */
		@Override
		public void run() {
			throw new Error("Unresolved compilation problems: \n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
		}

	}

	/**
	 * A second inner Thread subclass, built and started the same way as the one above and able to
	 * read the same outer fields as the enclosing dispatcher.
	 */
	class SendOffLineMessageThread extends Thread {

		SendOffLineMessageThread() {
			throw new Error("Unresolved compilation problems: \n\tThe import redis cannot be resolved\n\tThe import redis cannot be resolved\n\tJedisPool cannot be resolved to a type\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tJedisPool cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tJedis cannot be resolved to a type\n\tpool cannot be resolved\n\tpool cannot be resolved\n\tpool cannot be resolved\n");
		}

		/**
		 * As with the thread above, only start() puts this body on its own thread; a Thread object
		 * can be started once only, and a second start() on it throws IllegalThreadStateException.
		 */
		@Override
		public void run() {
			throw new Error("Unresolved compilation problem: \n");
		}

		/**
		 * Private to this thread class, so only its own methods, such as run, and the enclosing
		 * dispatcher can call it.
		 */
		private void processMessage() {
			throw new Error("Unresolved compilation problem: \n");
		}

	}

}
