/*
 * Base for a race over the selector's hosts. prepare turns each host into a Candidate that is
 * scored by its past weight and holds a fresh history entry, then sorts them best first.
 * checkAllDone reports failure to the selector once every candidate's probe has failed. Subclasses
 * create the probes and set winner.
 */
package racing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RaceStrategy {
    protected final HostSelector selector;
    protected boolean succeeded = false;
    protected Candidate[] candidates;
    Candidate winner;

    RaceStrategy(HostSelector selector) {
        this.selector = selector;
    }

    public void prepare() {
        String[] hosts = selector.hosts;
        List<Candidate> ary = new ArrayList<Candidate>();

        // addEntry runs once per host on every prepare, so each run leaves one entry per host even
        // if the race never settles.
        for (String host : hosts) {
            Candidate c = new Candidate();
            c.url = host;
            c.score = selector.getWeight(host);
            c.stats = selector.addEntry(host);
            ary.add(c);
        }

        // Highest score first
        Collections.sort(ary, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return compareCandidates((Candidate)obj1, (Candidate)obj2);
            }

            public int compareCandidates(Candidate c1, Candidate c2) {
                // Higher scores sort first; Collections.sort is stable, so hosts with equal scores
                // keep their input order.
                int rs = c1.score - c2.score;
                if (rs > 0) {
                    return -1;
                } else if (rs < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        candidates = new Candidate[hosts.length];
        ary.toArray(candidates);
    }

    protected void checkAllDone() {
        int fails = 0;

        for (int i = 0; i<candidates.length; i++) {
            Candidate c = candidates[i];
            if (c == null || c.call == null) {
                continue;
            }

            if (c.call.getState() == Probe.ProbeState.FAILED) {
                fails++;
            }
        }

        // A null slot or a missing probe never counts as failed, so this fires only when every
        // slot holds a failed probe.
        if (fails == candidates.length) {
            selector.onFailure(this);
        }
    }

    abstract String getName();

    class Candidate {
        String url;
        public int attempt;
        Probe call;
        public int score;
        public int order;
        public HostSelector.HistoryEntry stats;
    }
}
