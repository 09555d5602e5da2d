// Stand-in for the Tingyun APM agent's NBSActionInstrumentation (not served here): click and key hooks
// the agent injects. Nothing is recorded.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {

    public static void onClickEventEnter(View view, Object target) {
    }

    public static void onClickEventExit() {
    }

    public static void onKeyDownAction(int keyCode, String name) {
    }
}
