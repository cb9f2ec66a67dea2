// Stand-in for the New Relic Android agent: nothing is reported; one session id per process.
package com.newrelic.agent.android;

import android.content.Context;

import java.util.UUID;

public class NewRelic {

    private static final String SESSION_ID = UUID.randomUUID().toString();

    private NewRelic() {
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic();
    }

    public NewRelic withLogLevel(int level) {
        return this;
    }

    public void start(Context context) {
    }

    public static String currentSessionId() {
        return SESSION_ID;
    }
}
