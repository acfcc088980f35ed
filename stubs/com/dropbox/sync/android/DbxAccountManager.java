// Stand-in for the Dropbox Sync SDK's account manager. Linking is a plain sign-in stand-in:
// startLink opens DbxAuthActivity, which links at once without network and returns RESULT_OK.
// The link is kept in memory for the application the manager was made for; key and secret are
// ignored.
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DbxAccountManager {
	private static DbxAccountManager instance;

	private final Context context;
	/**
	 * Held only in memory, so a new process starts unlinked, unlike the Sync SDK, which keeps the
	 * link across restarts.
	 */
	private DbxAccount linkedAccount;

	private DbxAccountManager(Context context) {
		this.context = context;
	}

	/**
	 * One manager per application context; a different context (a new application) gets a new,
	 * unlinked manager.
	 */
	public static synchronized DbxAccountManager getInstance(Context context, String key,
			String secret) {
		if (instance == null || instance.context != context) {
			instance = new DbxAccountManager(context);
		}
		return instance;
	}

	public synchronized boolean hasLinkedAccount() {
		return linkedAccount != null;
	}

	/**
	 * Returns null while no account is linked.
	 */
	public synchronized DbxAccount getLinkedAccount() {
		return linkedAccount;
	}

	/**
	 * Starts DbxAuthActivity for a result with the given request code.
	 */
	public void startLink(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, DbxAuthActivity.class), requestCode);
	}

	synchronized void link() {
		if (linkedAccount == null) {
			linkedAccount = new DbxAccount();
		}
	}
}
