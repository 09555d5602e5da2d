// Stand-in for the Tingyun APM agent's NBSJSONObjectInstrumentation (not served here): the agent's timed
// wrapper of new JSONObject(String); here it just parses.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
