package com.lorrizo.chat;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.BackendServer;

/**
 * Runs the app under Robolectric with the backend stand-in in the same JVM. ObjectBox's JNI library
 * binds to one class loader, and the backend keeps one store for all tests, so both stay in the
 * application class loader. doNotAcquireClass is part of the sandbox cache key (the package list is
 * not), so it forces a sandbox of its own.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final int PORT = Integer.getInteger("chat.port", 8765);

    static {
        System.setProperty("chat.port", String.valueOf(PORT));
        try {
            BackendServer.start(PORT);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError { super(testClass); }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("io.objectbox")
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass("io.objectbox.BoxStore")
                .build();
    }
}
