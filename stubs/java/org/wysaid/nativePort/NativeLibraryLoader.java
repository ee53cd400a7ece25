package org.wysaid.nativePort;

/**
 * Stand-in for the CGE engine's NativeLibraryLoader (org.wysaid.nativePort, android-gpuimage-plus),
 * which loads the engine's native libraries. The stand-ins in org.wysaid are plain Java, so there
 * is no native library to load.
 */
public class NativeLibraryLoader {

    public static void load() {
    }
}
