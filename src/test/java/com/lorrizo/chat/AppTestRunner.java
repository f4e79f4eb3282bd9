package com.lorrizo.chat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import stubserver.BackendServer;

/**
 * Runs the app under Robolectric with the backend stand-in in the same JVM. ObjectBox's JNI library
 * binds to one class loader, and the backend keeps one store for all tests, so both stay in the
 * application class loader. doNotAcquireClass is part of the sandbox cache key (the package list is
 * not), so it forces a sandbox of its own.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final int PORT = Integer.getInteger("chat.port", 8765);
    /** Singletons that keep the Application they were made with: Robolectric makes one per test. */
    private static final String[] PER_APPLICATION = {"com.lorrizo.chat.RongManager",
            "com.lorrizo.chat.storage.BroadcastManager", "com.lorrizo.chat.storage.CacheManager"};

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
                .doNotAcquireClass("com.lorrizo.chat.AppTestRunner")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String name : PER_APPLICATION) {
            Class<?> type = sandbox.getRobolectricClassLoader().loadClass(name);
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
