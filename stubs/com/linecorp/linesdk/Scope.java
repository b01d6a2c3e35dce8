/*
 * Stand-in for the LINE SDK's login scope (not served): only its constructor is called.
 */
package com.linecorp.linesdk;

public class Scope {
    protected Scope(String code) {
    }
}
