// Stand-in for the Dropbox Sync SDK's linked account. It also holds the "server" side of the
// stand-in datastore in memory: the last sent copy of every record, which each DbxDatastore
// handle opened on this account sends to and receives from in sync().
package com.dropbox.sync.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbxAccount {
	/**
	 * Server copy of each record by table id, then record id. Every stand-in datastore method
	 * locks on this account.
	 */
	final Map<String, Map<String, DbxDatastore.Entry>> server
			= new HashMap<String, Map<String, DbxDatastore.Entry>>();
	/**
	 * Records written through any handle on this machine and not yet sent. The next sync() of any
	 * handle sends them.
	 */
	final Set<DbxRecord> unsent = new LinkedHashSet<DbxRecord>();
	/**
	 * Open handles; their status listeners hear when incoming changes appear or are taken.
	 */
	final List<DbxDatastore> handles = new ArrayList<DbxDatastore>();
	/**
	 * Raised for every record sent, so each handle knows which server copies it has not taken.
	 */
	long version;

	DbxAccount() {
	}
}
