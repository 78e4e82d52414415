/* Stand-in for FlatAds' ad error (FlatAds SDK). */
package errors;

public class AdError2 {
	private final String msg;

	public AdError2(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
