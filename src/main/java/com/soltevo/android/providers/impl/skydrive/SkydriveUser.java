package com.soltevo.android.providers.impl.skydrive;

import org.json.JSONObject;

/**
 * The signed-in user, as the "me" call describes it.
 */
public class SkydriveUser {

    private final String id;
    private final String name;

    public SkydriveUser(JSONObject me) {
        this.id = me.optString("id");
        this.name = me.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
