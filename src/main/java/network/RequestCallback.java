package network;

import app.model.Credentials;

public interface RequestCallback {
    void onResponse(Credentials response);
}
