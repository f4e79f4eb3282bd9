package com.lorrizo.chat.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Key/value cache kept as files in the app's cache folder (so "clear cache" in the settings
 * empties it). Strings are stored as they are; other values as JSON, read back with the Type the
 * caller passes. Missing or unreadable entries read as null.
 */
public class CacheManager {
    private static final String CLASS_SUFFIX = ".class";
    private static CacheManager instance;
    private final Context context;
    private final Gson gson = new Gson();

    private CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public static CacheManager get(Context context) {
        return getInstance(context);
    }

    public void put(String key, String value) {
        write(key, value);
        file(key + CLASS_SUFFIX).delete();
    }

    /**
     * Stored as JSON, together with the value's class name for getObject(key).
     */
    public void put(String key, Object value) {
        if (value == null || value instanceof String) {
            put(key, (String) value);
            return;
        }
        write(key, gson.toJson(value));
        write(key + CLASS_SUFFIX, value.getClass().getName());
    }

    public String get(String key) {
        return read(key);
    }

    public <T> T get(String key, Type type) {
        String json = read(key);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public <T> T getObject(String key, Type type) {
        return get(key, type);
    }

    /**
     * Rebuilds a value stored by put(key, Object) as its own class; a stored string comes back
     * as that string.
     */
    public Object getObject(String key) {
        String className = read(key + CLASS_SUFFIX);
        if (className == null) {
            return read(key);
        }
        try {
            return get(key, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private File file(String key) {
        File dir = new File(context.getCacheDir(), "CacheManager");
        dir.mkdirs();
        return new File(dir, key);
    }

    private synchronized void write(String key, String value) {
        File file = file(key);
        if (value == null) {
            file.delete();
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }

    private synchronized String read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(bytes, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
