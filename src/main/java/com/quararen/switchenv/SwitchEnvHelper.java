package com.quararen.switchenv;

/**
 * The environment the app runs against, from the "switchenv.type" setting (a system property;
 * 0, the default, is the normal one).
 */
public class SwitchEnvHelper {
    private static final SwitchEnvHelper instance = new SwitchEnvHelper();

    private final EnvSpec envSpec = new EnvSpec(Integer.getInteger("switchenv.type", 0));

    public static SwitchEnvHelper getInstance() {
        return instance;
    }

    public EnvSpec getEnvSpec() {
        return envSpec;
    }

    public static class EnvSpec {
        private final int type;

        public EnvSpec(int type) {
            this.type = type;
        }

        /**
         * The environment's type.
         */
        public int getType() {
            return type;
        }
    }
}
