/*
 * Loads a module's native library through JNA from the process working directory, choosing the
 * file extension by operating system.
 */
package com.DALMEVAN.GRGCR6SDK.context.base;

import com.DALMEVAN.GRGCR6SDK.context.CLibrary;
import com.sun.jna.Native;

import java.io.File;

public final class NativeLoader {
    final static String NATIVE_EXT_WINDOWS = ".dll";
    final static String NATIVE_EXT_LINUX = ".so";

    public static CLibrary get(final String moduleName) {
        String ext = NATIVE_EXT_LINUX;
        final String os = System.getProperty("os.name");
        // Any os.name that starts with win, in any letter case, picks .dll, and every other system
        // gets .so. For example, moduleName CIMCR6 on Windows loads a file named CIMCR6.dll.
        if (os.toLowerCase().startsWith("win")) {
            ext = NATIVE_EXT_WINDOWS;
        }
        final String modulePath = System.getProperty("user.dir") + File.separatorChar + File.separatorChar + moduleName + ext;
        return Native.load(modulePath, CLibrary.class);
    }

        /***************************** Prevent instantiation *******************************/

    /**
     * Private constructor to prevent instance creation of this utility class.
     */
    @SuppressWarnings({"RedundantThrows"})
    private NativeLoader() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("This is a utility class and "
                + "cannot be instantiated");
    }
}
