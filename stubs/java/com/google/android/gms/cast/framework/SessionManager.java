// Stand-in for the Google Cast framework: sessions (there is never a current one, no device).
package com.google.android.gms.cast.framework;

public class SessionManager {

    SessionManager() {
    }

    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }
}
