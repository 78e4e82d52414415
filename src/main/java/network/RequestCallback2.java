package network;

import app.model.Credentials;

public interface RequestCallback2 {
    void onResponse(Credentials response);
}
