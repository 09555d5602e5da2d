// Stand-in for the Tingyun APM agent's NBSInstrumented marker (not served here; the agent reports to
// Tingyun's servers).
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}
