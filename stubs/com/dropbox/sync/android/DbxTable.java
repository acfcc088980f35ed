// Stand-in for the Dropbox Sync SDK's datastore table: the live records of one table in one
// DbxDatastore handle's local view (see DbxDatastore).
package com.dropbox.sync.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DbxTable {
	public static class QueryResult {
		private final List<DbxRecord> records;

		QueryResult(List<DbxRecord> records) {
			this.records = records;
		}

		public List<DbxRecord> asList() {
			return records;
		}
	}

	final DbxDatastore datastore;
	final String id;
	/**
	 * Live (not deleted) records by id.
	 */
	final Map<String, DbxRecord> records = new LinkedHashMap<String, DbxRecord>();

	DbxTable(DbxDatastore datastore, String id) {
		this.datastore = datastore;
		this.id = id;
	}

	/**
	 * Adds an empty record with a new id; the next sync() sends it.
	 */
	public DbxRecord insert() {
		synchronized (datastore.account) {
			DbxRecord record = new DbxRecord(this, UUID.randomUUID().toString());
			records.put(record.id, record);
			datastore.account.unsent.add(record);
			return record;
		}
	}

	/**
	 * Returns the live record with that id in this handle's view, or null.
	 */
	public DbxRecord get(String recordId) throws DbxException {
		synchronized (datastore.account) {
			return records.get(recordId);
		}
	}

	/**
	 * Returns a copy of the live records in this handle's view.
	 */
	public QueryResult query() throws DbxException {
		synchronized (datastore.account) {
			return new QueryResult(new ArrayList<DbxRecord>(records.values()));
		}
	}

	/**
	 * Applies a server copy sent by another handle to this view and returns the local record.
	 */
	DbxRecord receive(String recordId, DbxDatastore.Entry entry) {
		DbxRecord record = records.get(recordId);
		if (record == null) {
			record = new DbxRecord(this, recordId);
		}
		record.fields.clear();
		record.fields.putAll(entry.fields);
		record.deleted = entry.deleted;
		if (entry.deleted) {
			records.remove(recordId);
		} else {
			records.put(recordId, record);
		}
		return record;
	}
}
