/*
 * Each method receives the Call it reports on, so one callback can serve several attempts.
 */
package transport;

import androidx.annotation.Nullable;

/** Outcome of one socket attempt of a host race. */
public interface Callback {
    void onResponse(Call call, Response response);

    void onFailure(Call call, int code, String message);

    /**
     * response is null when the error came with no upgrade answer.
     */
    void onError(Call call, Throwable t, @Nullable Response response);
}
