/*
 * Starts probes one at a time in candidate order on the main looper, each after a growing delay,
 * and takes the first response as the winner. That response stops further starts, cancels the
 * other probes, stores the winner's weight and reports to the selector; failures only run the
 * all-failed check.
 */
package racing;

import android.os.Handler;
import android.os.Looper;

import transport.Response;
import transport.Callback;
import transport.Call;

import crypt.StringDecoder;

public class ParallelStrategy extends RaceStrategy {
    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    ParallelStrategy(HostSelector selector) {
        super(selector);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private int nextIndex = 0;
    Callback callback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            // Only the first response counts; later ones find succeeded already set.
            if (!succeeded) {
                succeeded = true;

                mHandler.removeCallbacks(mRunnable);

                for (int i = 0; i<candidates.length; i++) {
                    Candidate c = candidates[i];
                    if (c == null || c.call == null) {
                        continue;
                    }
                    if (c.call == call) {
                        winner = c;
                        // Sets the weight from the start position: attempt 2 gives 2 * 3 - 1 = 5,
                        // while a winner that started first keeps 0.
                        if (c.attempt != 0) {
                            c.stats.setWeight(c.attempt * 3 - 1);
                        }
                    } else {
                        c.call.cancel();
                        candidates[i] = null;
                    }
                }
                selector.saveHistory();
                selector.onSuccess(ParallelStrategy.this, (Probe) call, response);
            }
        }

        @Override
        public void onFailure(Call call, int code, String message) {
            // Candidates not yet started are skipped by checkAllDone, so failure is reported only
            // after every candidate has started and failed.
            checkAllDone();
        }

        @Override
        public void onError(Call call, Throwable e, Response resp) {
            checkAllDone();
        }
    };

    // Starts the next candidate, then schedules the following one with a growing delay
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (nextIndex > candidates.length - 1) {
                return;
            }
            Candidate c = candidates[nextIndex];
            c.attempt = nextIndex;

            c.call = new Probe(c.url, callback);

            if (nextIndex >= candidates.length - 1) {
                return;
            }

            nextIndex++;
            // Candidate 1 starts 2 s after candidate 0, and candidate 2 starts a further 3 s
            // later.
            mHandler.postDelayed(mRunnable, (nextIndex+1) * 1000);
        }
    };

    @Override
    public void prepare() {
        super.prepare();
        // The first candidate is set up synchronously; the rest follow through mHandler.
        mRunnable.run();
    }
}
