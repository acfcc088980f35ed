// Stand-in for the Dropbox Sync SDK's checked exception. The stand-in datastore throws it only
// when a datastore is opened without a linked account.
package com.dropbox.sync.android;

public class DbxException extends Exception {
	public DbxException(String message) {
		super(message);
	}
}
