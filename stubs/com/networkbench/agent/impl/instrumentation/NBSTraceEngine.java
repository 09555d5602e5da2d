// Stand-in for the Tingyun APM agent's NBSTraceEngine (not served here). Nothing is traced.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }
}
