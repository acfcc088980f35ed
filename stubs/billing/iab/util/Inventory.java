// Stand-in for the in-app billing helper's inventory: the purchases the user owns.
package billing.iab.util;

import java.util.Set;

public class Inventory {
	private final Set<String> owned;

	Inventory(Set<String> owned) {
		this.owned = owned;
	}

	/**
	 * Returns the purchase of that product, or null when it is not owned.
	 */
	public PurchaseInfo getPurchase(String sku) {
		return owned.contains(sku) ? new PurchaseInfo(sku) : null;
	}
}
