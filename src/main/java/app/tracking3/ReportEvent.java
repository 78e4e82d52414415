/*
 * One queued tracking event: its name, parameters, the creation time in seconds taken at
 * construction, and a sequence number.
 */
package app.tracking3;

import model.EventParams;

class ReportEvent {
    private String eventName;
    private EventParams eventParams;
    /**
     * 0 marks an event not yet numbered; EventReporter assigns the number and may reset it to 0.
     */
    private long sequence = 0;
    private int retryCount = 0;
    private int createdAt = DeviceUtils.getCurrentTimeSeconds();

    ReportEvent(String eventName, EventParams eventParams) {
        this.eventName = eventName;
        this.eventParams = eventParams;
    }

    long getSequence() {
        return sequence;
    }

    void setSequence(long sequence) {
        this.sequence = sequence;
    }

    int getCreatedAt() {
        return createdAt;
    }

    String getEventName() {
        return eventName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    EventParams getParams() {
        return eventParams;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
