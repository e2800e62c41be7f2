/*
 * Wraps the JSON object of one network's placement ids, as found by Configure.getIdModel. Each
 * getter reads one key with optString, so an absent id comes back as an empty string and not as
 * null.
 */
package com.callevex.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad placement ids of one ad network; an absent id is empty.
 */
public class IdModel {
    private final JSONObject ids;

    public IdModel(JSONObject ids) {
        // A key missing from the config gives null here; the empty object makes every getter fall
        // back to its default.
        this.ids = ids == null ? new JSONObject() : ids;
    }

    public String getAppid() {
        return ids.optString("appid");
    }

    public String getBid() {
        return ids.optString("bid");
    }

    public String getSpoid() {
        return ids.optString("spoid");
    }

    public List<String> getSpoidList() {
        List<String> list = new ArrayList<>();
        JSONArray array = ids.optJSONArray("spoidList");
        // An absent array gives an empty list. Each element goes through optString, so a number
        // becomes its text.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public String getSpsid() {
        return ids.optString("spsid");
    }

    public String getNativeid() {
        return ids.optString("nativeid");
    }
}
