/* Stand-in for FlatAds' ad error (FlatAds SDK). */
package errors;

public class AdError {
	private final String msg;

	public AdError(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
