// Stand-in for the LINE Login SDK (not the real SDK): a permission that a login asks for.
package com.linecorp.linesdk;

public final class Scope {
    /**
     * Only PROFILE here; the real class also defines others, such as OPENID_CONNECT.
     */
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
