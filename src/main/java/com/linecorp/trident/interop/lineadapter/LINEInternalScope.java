/*
 * Extends the LINE SDK Scope with constants for timeline posting and open chat create/join, info
 * and term-agreement status, each built from its scope string.
 */
package com.linecorp.trident.interop.lineadapter;

import androidx.annotation.NonNull;

import com.linecorp.linesdk.Scope;

public class LINEInternalScope extends Scope {
    /** lets you create timeline posts on users' behalf */
    public static final Scope TIMELINE_POST = new LINEInternalScope("timeline.post");
    public static final Scope OPEN_CHAT_ROOM_CREATE_JOIN = new LINEInternalScope("openchat.create.join");
    public static final Scope OPEN_CHAT_SUBSCRIPTION_INFO = new LINEInternalScope("openchat.info");
    public static final Scope OPEN_CHAT_TERM_STATUS = new LINEInternalScope("openchat.term.agreement.status");

    /**
     * Protected, so instances come only from these constants or from subclasses.
     */
    protected LINEInternalScope(@NonNull String scope) {
        super(scope);
    }
}
