package app.tracking3;

import model.Callback;

class ReportEvent {
    private String eventName;
    private Callback eventParams;
    private long sequence = 0;
    private int retryCount = 0;
    private int sessionIndex = DeviceUtils.getCurrentTimeSeconds();

    ReportEvent(String eventName, Callback eventParams) {
        this.eventName = eventName;
        this.eventParams = eventParams;
    }

    long getSequence() {
        return sequence;
    }

    void setSequence(long sequence) {
        this.sequence = sequence;
    }

    int getSessionIndex() {
        return sessionIndex;
    }

    String getEventName() {
        return eventName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    Callback getParams() {
        return eventParams;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
