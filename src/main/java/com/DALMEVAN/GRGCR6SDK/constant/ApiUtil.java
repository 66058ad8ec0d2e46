package com.DALMEVAN.GRGCR6SDK.constant;

import com.DALMEVAN.GRGCR6SDK.context.INativeModule;
import com.DALMEVAN.GRGCR6SDK.context.impl.NativeModuleImpl;

public final class ApiUtil {
    public static INativeModule newInstance(String moduleName, String jsonInitParams) {
        final NativeModuleImpl nativeModule = new NativeModuleImpl(moduleName, jsonInitParams);
        // Returns null when loading failed, so callers only keep loaded modules.
        return nativeModule.isLoaded() ? nativeModule : null;
    }

    public static boolean hasLength(final String text) {
        // Null and empty text both count as having no length.
        return !(text == null || text.isEmpty());
    }

    /**
     * Returns true after a 1 ms pause, so it fits a polling loop condition without spinning flat
     * out. Returns false, with the interrupt flag kept, once the thread is interrupted.
     */
    public static boolean loopIdle() {
        try {
            Thread.sleep(1L);
        } catch (final Exception e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    /***************************** Prevent instantiation *******************************/

    /**
     * Private constructor to prevent instance creation of this utility class.
     */
    @SuppressWarnings({"RedundantThrows"})
    private ApiUtil() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
