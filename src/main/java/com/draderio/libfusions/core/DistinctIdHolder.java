/*
 * Lazily gets this install's distinct id. The first call reads "distinct_id" from the private
 * "libfusions" preferences. If it is absent, a random UUID is stored there. The value is then
 * cached in the instance for later calls.
 */
package com.draderio.libfusions.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The analytics distinct id of this install: made once, then kept in the app's preferences.
 */
public class DistinctIdHolder {
    private static DistinctIdHolder instance = null;
    private String distinctId = null;

    public static DistinctIdHolder getInstance() {
        if (instance == null) {
            instance = new DistinctIdHolder();
        }
        return instance;
    }

    /**
     * Reads the Context through GameTool, so GameTool.init must have run before the first call.
     */
    public String getDistinctId() {
        if (distinctId == null) {
            SharedPreferences sp = GameTool.getInstance().getContext()
                    .getSharedPreferences("libfusions", Context.MODE_PRIVATE);
            distinctId = sp.getString("distinct_id", null);
            if (distinctId == null) {
                distinctId = UUID.randomUUID().toString();
                // apply() writes in the background; the in-memory value is returned at once, so
                // the same id is used even before it reaches disk.
                sp.edit().putString("distinct_id", distinctId).apply();
            }
        }
        return distinctId;
    }
}
