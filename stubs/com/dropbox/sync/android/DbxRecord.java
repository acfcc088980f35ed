// Stand-in for the Dropbox Sync SDK's datastore record: string fields of one record in one
// DbxDatastore handle's local view. Writes are sent by the next sync() (see DbxDatastore).
package com.dropbox.sync.android;

import java.util.HashMap;
import java.util.Map;

public class DbxRecord {
	final DbxTable table;
	final String id;
	final Map<String, String> fields = new HashMap<String, String>();
	boolean deleted;

	DbxRecord(DbxTable table, String id) {
		this.table = table;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns null when the field is not set.
	 */
	public String getString(String name) {
		synchronized (table.datastore.account) {
			return fields.get(name);
		}
	}

	public DbxRecord set(String name, String value) {
		synchronized (table.datastore.account) {
			fields.put(name, value);
			table.datastore.account.unsent.add(this);
			return this;
		}
	}

	/**
	 * Marks the record deleted and drops it from its table; deleting twice does nothing more.
	 */
	public void deleteRecord() {
		synchronized (table.datastore.account) {
			deleted = true;
			table.records.remove(id);
			table.datastore.account.unsent.add(this);
		}
	}

	public boolean isDeleted() {
		synchronized (table.datastore.account) {
			return deleted;
		}
	}
}
