/*
 * Reports an outcome as text: a result on success, an error message on failure.
 */
package result;

public interface ResultCallback {
    void onSuccess(String result);

    void onFailure(String error);
}
