// Stand-in for the LINE SDK's Scope (not usable here: LINE login is LINE's app and servers).
package com.linecorp.linesdk;

public final class Scope {

    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }
}
