// Stand-in for the Tingyun APM agent's NBSTraceUnit (not served here): the trace field the agent adds to
// instrumented classes. Nothing is traced.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
