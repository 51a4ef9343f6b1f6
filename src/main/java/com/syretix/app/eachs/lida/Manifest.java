/*
 * Declares the string constant for the app's JPUSH_MESSAGE custom permission.
 */
package com.syretix.app.eachs.lida;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = ".permission.JPUSH_MESSAGE";
    }
}
