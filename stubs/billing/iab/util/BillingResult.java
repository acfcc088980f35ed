// Stand-in for the in-app billing helper's result: a response code (0 is success) and a message.
package billing.iab.util;

public class BillingResult {
	private final int responseCode;
	private final String message;

	public BillingResult(int responseCode, String message) {
		this.responseCode = responseCode;
		this.message = message;
	}

	public boolean isSuccess() {
		return responseCode == 0;
	}

	public String getMessage() {
		return message;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
