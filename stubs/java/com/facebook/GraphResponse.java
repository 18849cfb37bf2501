// Stand-in for a Facebook Graph API answer: the stand-in graph has no data, so the JSON is null.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    GraphResponse() {
    }

    public JSONObject getJSONObject() {
        return null;
    }
}
