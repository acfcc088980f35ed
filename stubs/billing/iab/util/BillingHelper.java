// Stand-in for the in-app billing helper (Google Play billing service). There is no billing
// service and no key: the key passed in is ignored and nothing is verified. Setup succeeds, the
// inventory holds no purchase and every purchase flow ends unpaid (response 3, billing
// unavailable), unless a test has called recordPurchase for that product first. Listeners are
// called synchronously, from the calling thread.
package billing.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class BillingHelper {
	private static final String PURCHASES = "billing_stand_in_purchases";
	private static final String OWNED = "owned";

	private final Context context;

	public BillingHelper(Context context, String key) {
		this.context = context.getApplicationContext();
	}

	/**
	 * For tests only; nothing in the app calls it. Records that the user owns the product, so
	 * the inventory lists it and its purchase flow succeeds. It is kept in the application's
	 * preferences ("billing_stand_in_purchases").
	 */
	public static void recordPurchase(Context context, String sku) {
		Set<String> owned = new HashSet<String>(context.getApplicationContext()
				.getSharedPreferences(PURCHASES, Context.MODE_PRIVATE)
				.getStringSet(OWNED, new HashSet<String>()));
		owned.add(sku);
		context.getApplicationContext().getSharedPreferences(PURCHASES, Context.MODE_PRIVATE)
				.edit().putStringSet(OWNED, owned).commit();
	}

	public void startSetup(BillingSetupCallback callback) {
		callback.onBillingSetupFinished(new BillingResult(0, "Setup successful."));
	}

	public void load(InventoryListener listener) {
		listener.onInventoryLoaded(new BillingResult(0, "Inventory loaded."),
				new Inventory(owned()));
	}

	/**
	 * Opens no purchase screen; the listener gets the outcome at once.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseListener listener) {
		if (owned().contains(sku)) {
			listener.onPurchaseFinished(new BillingResult(0, "Success"), new PurchaseInfo(sku));
		} else {
			listener.onPurchaseFinished(new BillingResult(3, "Billing unavailable."), null);
		}
	}

	/**
	 * No purchase screen is ever started, so no result is claimed.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	private Set<String> owned() {
		return context.getSharedPreferences(PURCHASES, Context.MODE_PRIVATE)
				.getStringSet(OWNED, new HashSet<String>());
	}
}
