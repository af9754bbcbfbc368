/*
 * IOException subtype for JSON that breaks the syntax; the constructors that take a cause attach
 * it through initCause.
 */
package com.welrilio.sap.gson.stream;

import java.io.IOException;

public final class MalformedJsonException extends IOException {
    public static final long serialVersionUID = 1;

    public MalformedJsonException(String msg) {
        super(msg);
    }

    public MalformedJsonException(String msg, Throwable throwable) {
        super(msg);
        initCause(throwable);
    }

    public MalformedJsonException(Throwable throwable) {
        // No message is passed, so getMessage returns null even though a cause is set.
        initCause(throwable);
    }
}
