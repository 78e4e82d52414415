// Stand-in for the network-acceleration SDK's NetOptCtrl (shaded under com.appsflyer, no public artifact): it keeps the
// last configuration it was given; the activity lifecycle hooks do nothing.
package com.appsflyer.netopt.netopt;

import android.app.Activity;
import android.content.Intent;

public class NetOptCtrl {
    private static final NetOptCtrl INSTANCE = new NetOptCtrl();

    private String configJson;
    private String userId;

    public static NetOptCtrl getInstance() {
        return INSTANCE;
    }

    public void setNetOptConfig(String configJson, String userId) {
        this.configJson = configJson;
        this.userId = userId;
    }

    public String getConfigJson() {
        return configJson;
    }

    public String getUserId() {
        return userId;
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
