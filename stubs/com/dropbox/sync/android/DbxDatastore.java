// Stand-in for the Dropbox Sync SDK's datastore: a small in-process store on this machine. Each
// handle from openDefault keeps its own local view of the tables. Writes made through any handle
// (insert, set, deleteRecord) are sent to the account's in-memory server copy by the next sync();
// sync() then takes the records that other handles sent and returns them, by table id, as the
// incoming changes (deleted ones with isDeleted() true).
package com.dropbox.sync.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbxDatastore {
	public interface SyncStatusListener {
		void onDatastoreStatusChange(DbxDatastore store);
	}

	/**
	 * Carries only hasIncoming, while the Sync SDK's status also reports upload, download and
	 * outgoing state.
	 */
	public static class SyncStatus {
		/**
		 * True while the server holds records that other handles sent and this one has not
		 * taken.
		 */
		public final boolean hasIncoming;

		SyncStatus(boolean hasIncoming) {
			this.hasIncoming = hasIncoming;
		}
	}

	/**
	 * Server copy of one record.
	 */
	static class Entry {
		Map<String, String> fields;
		boolean deleted;
		long version;
		DbxDatastore author;
	}

	final DbxAccount account;
	private final Map<String, DbxTable> tables = new HashMap<String, DbxTable>();
	private final List<SyncStatusListener> listeners = new ArrayList<SyncStatusListener>();
	private long taken;
	private boolean hadIncoming;
	private boolean open = true;

	private DbxDatastore(DbxAccount account) {
		this.account = account;
	}

	/**
	 * Opens a new handle with an empty local view; its first sync() takes every record on the
	 * server.
	 */
	public static DbxDatastore openDefault(DbxAccount account) throws DbxException {
		if (account == null) {
			throw new DbxException("No linked account");
		}
		DbxDatastore store = new DbxDatastore(account);
		synchronized (account) {
			account.handles.add(store);
			store.hadIncoming = store.hasIncoming();
		}
		return store;
	}

	public boolean isOpen() {
		synchronized (account) {
			return open;
		}
	}

	/**
	 * The handle stops hearing about status changes. Records already written through it are still
	 * sent by the next sync() of any handle.
	 */
	public void close() {
		synchronized (account) {
			open = false;
			account.handles.remove(this);
		}
	}

	public DbxTable getTable(String tableId) {
		synchronized (account) {
			DbxTable table = tables.get(tableId);
			if (table == null) {
				table = new DbxTable(this, tableId);
				tables.put(tableId, table);
			}
			return table;
		}
	}

	public SyncStatus getSyncStatus() {
		synchronized (account) {
			return new SyncStatus(hasIncoming());
		}
	}

	public void addSyncStatusListener(SyncStatusListener listener) {
		synchronized (account) {
			listeners.add(listener);
		}
	}

	public void removeSyncStatusListener(SyncStatusListener listener) {
		synchronized (account) {
			listeners.remove(listener);
		}
	}

	/**
	 * Sends every unsent write, then takes what other handles sent. Listeners of open handles
	 * whose hasIncoming changed are called on this thread after the store is updated.
	 */
	public Map<String, Set<DbxRecord>> sync() throws DbxException {
		// Nothing moves between handles except inside this call, unlike the Sync SDK, which
		// uploads and downloads in the background and leaves only the applying of incoming changes
		// to sync().
		Map<String, Set<DbxRecord>> incoming = new HashMap<String, Set<DbxRecord>>();
		Map<DbxDatastore, List<SyncStatusListener>> toCall
				= new LinkedHashMap<DbxDatastore, List<SyncStatusListener>>();
		synchronized (account) {
			for (DbxRecord record : account.unsent) {
				Map<String, Entry> serverTable = account.server.get(record.table.id);
				if (serverTable == null) {
					serverTable = new HashMap<String, Entry>();
					account.server.put(record.table.id, serverTable);
				}
				Entry entry = new Entry();
				entry.fields = new HashMap<String, String>(record.fields);
				entry.deleted = record.deleted;
				entry.version = ++account.version;
				entry.author = record.table.datastore;
				serverTable.put(record.id, entry);
			}
			account.unsent.clear();
			for (Map.Entry<String, Map<String, Entry>> serverTable : account.server.entrySet()) {
				for (Map.Entry<String, Entry> e : serverTable.getValue().entrySet()) {
					if (e.getValue().version > taken && e.getValue().author != this) {
						Set<DbxRecord> changed = incoming.get(serverTable.getKey());
						if (changed == null) {
							changed = new LinkedHashSet<DbxRecord>();
							incoming.put(serverTable.getKey(), changed);
						}
						changed.add(getTable(serverTable.getKey()).receive(e.getKey(), e.getValue()));
					}
				}
			}
			taken = account.version;
			for (DbxDatastore handle : account.handles) {
				boolean now = handle.hasIncoming();
				if (now != handle.hadIncoming) {
					handle.hadIncoming = now;
					if (!handle.listeners.isEmpty()) {
						toCall.put(handle, new ArrayList<SyncStatusListener>(handle.listeners));
					}
				}
			}
		}
		for (Map.Entry<DbxDatastore, List<SyncStatusListener>> call : toCall.entrySet()) {
			for (SyncStatusListener listener : call.getValue()) {
				listener.onDatastoreStatusChange(call.getKey());
			}
		}
		return incoming;
	}

	private boolean hasIncoming() {
		for (Map<String, Entry> serverTable : account.server.values()) {
			for (Entry entry : serverTable.values()) {
				if (entry.version > taken && entry.author != this) {
					return true;
				}
			}
		}
		return false;
	}
}
