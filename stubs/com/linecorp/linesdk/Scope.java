/*
 * Stand-in for the LINE SDK's login scope (not served): a scope is its code.
 */
package com.linecorp.linesdk;

public class Scope {
    private final String code;

    protected Scope(String code) {
        this.code = code;
    }
}
