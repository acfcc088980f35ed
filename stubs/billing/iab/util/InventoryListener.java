// Stand-in for the in-app billing helper's inventory listener (see BillingHelper).
package billing.iab.util;

public interface InventoryListener {
	void onInventoryLoaded(BillingResult result, Inventory inventory);
}
