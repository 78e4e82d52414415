/* Stand-in for FlatAds' InitCallback (FlatAds SDK). */
package listener;

public interface InitCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
