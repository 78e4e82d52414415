/*
 * Holds the current session data in one shared instance. The first time a session is set, its user
 * id is stored through AppUtils' encrypted string helpers, so getUserId can answer while no
 * session is in memory. The other getters return 0, "" or null until a session is set.
 */
package app.tracking2;

import android.text.TextUtils;

import api.response.AdConfigResponse;

import app.util.AppUtils;

import app.context.AppHolder;

import crypt.StringDecoder;

public class SessionStore {
  private static SessionStore instance = new SessionStore();
  private AdConfigResponse.ConfigData session;

  public static SessionStore getInstance() {
    return instance;
  }

  public void setSession(AdConfigResponse.ConfigData session) {
    try {
      this.session = session;
      // Only the first stored user id is kept; later sessions with a different id do not overwrite
      // it. An exception such as a null body is printed, but the session has already been
      // assigned.
      if (TextUtils.isEmpty(AppUtils.getDecryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), ""))) {
        AppUtils.putEncryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), session.body.userId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AdConfigResponse.ConfigData getSession() {
    return this.session;
  }

  public long getUidLong() {
    if (this.session != null) {
      // The uid value returned here is the session's timestamp field.
      return getSession().timestamp;
    }
    return 0;
  }

  public String getToken() {
    if (this.session != null) {
      return getSession().version;
    }
    return "";
  }

  public String getUserId() {
    if (this.session != null) {
      return this.session.body.userId;
    }
    return AppUtils.getDecryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
  }

  public AdConfigResponse.ConfigRequest getSessionInfo() {
    if (this.session == null || this.session.configRequest == null) {
      return null;
    }
    return this.session.configRequest;
  }
}
