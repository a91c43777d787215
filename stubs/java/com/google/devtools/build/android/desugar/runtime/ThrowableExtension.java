/*
 * Stand-in for the desugar runtime (com.google.devtools.build.android.desugar.runtime
 * .ThrowableExtension) that a desugaring build leaves calls to: only the member the app calls.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
