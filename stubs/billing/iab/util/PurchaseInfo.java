// Stand-in for the in-app billing helper's purchase record: the product id (sku) bought.
package billing.iab.util;

public class PurchaseInfo {
	private final String sku;

	public PurchaseInfo(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
