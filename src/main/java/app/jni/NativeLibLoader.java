/*
 * Loads the vudroid native library on class initialization unless LibraryState already marks it
 * loaded.
 */
package app.jni;

import app.actionmode.LibraryState;

public final class NativeLibLoader {
    static {
        if (!LibraryState.loaded) {
            System.loadLibrary("vudroid");
            LibraryState.loaded = true;
        }
    }
}
