/*
 * Creates a probe for every candidate at once in prepare and ranks the candidates by the order in
 * which their responses arrive. The first response becomes the winner and is reported at once.
 * updateState later settles the race a single time: it writes weights from the ranks, cancels the
 * other probes and saves history.
 */
package racing;

import androidx.annotation.Nullable;

import transport.Response;
import transport.Callback;
import transport.Call;

import crypt.StringDecoder;

public class SerialStrategy extends RaceStrategy {
    private int sequence = 0;

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    SerialStrategy(HostSelector selector) {
        super(selector);
    }

    private boolean closed;
    private int doneCount;
    Callback callback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            for (int i = 0; i<candidates.length; i++) {
                Candidate c = candidates[i];
                if (c != null && c.call != null && c.call == call) {
                    doneCount++;
                    // order is the 1-based arrival rank; 0 means the candidate never responded.
                    c.order = ++sequence;
                    if (!succeeded) {
                        succeeded = true;
                        winner = c;
                        selector.onSuccess(SerialStrategy.this, (Probe) call, response);
                    }
                }
            }
            updateState();
        }

        @Override
        public void onFailure(Call call, int code, String message) {
            updateState();
            checkAllDone();
        }

        @Override
        public void onError(Call call, Throwable e, @Nullable Response resp) {
            updateState();
            checkAllDone();
        }
    };

    private void updateState() {
        // closed makes the settling happen once, since callbacks keep arriving afterwards.
        if (closed) {
            return;
        }
        int running = 0;
        for (Candidate c : candidates) {
            if (c.call.getState() == Probe.ProbeState.RUNNING) {
                running++;
            }
        }

        // Settle once a winner exists and at most one probe is still running, or nothing runs anymore
        if ((succeeded && running <= 1) || running == 0) {
            closed = true;
            for (Candidate c : candidates) {
                // Every responder except the rank equal to the candidate count gets weight
                // candidates.length * 2 - order - doneCount - 1. With 3 candidates and 2
                // responses, rank 1 gets 2 and rank 2 gets 1.
                if (c.order != 0 && c.order !=  candidates.length) {
                    c.stats.setWeight(candidates.length * 2 - c.order - doneCount - 1);
                }

                if (c != winner) {
                    c.call.cancel();
                }
            }
            selector.saveHistory();
        }
    }

    @Override
    public void prepare() {
        super.prepare();

        // Every candidate gets its probe here, which updateState relies on when it reads each
        // call's state.
        for (Candidate c : candidates) {
            c.call = new Probe(c.url, callback);
        }
    }
}
