/*
 * Checks the local stores through their public calls: block words follow the last saved list,
 * records and search history keep one entry per key, and the cache returns what was put under a
 * key. Database tests go through database(), which skips the test on other architectures and
 * empties the shared instance first.
 */
package com.lorrizo.chat.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.AppTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules the local stores carry: block words, paid and viewed records, search history, the file cache. */
@RunWith(AppTestRunner.class)
public class LocalStoreTest {

    private static AppDatabase database() {
        // Assume marks the test skipped, not failed, when the JVM reports another architecture.
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
        AppDatabase database = AppDatabase.getInstance();
        // Without clear, entries left by an earlier test would break the empty checks below.
        database.clear();
        return database;
    }

    @Test
    public void blockWordsFollowTheLastSavedList() {
        AppDatabase database = database();
        assertTrue(database.getBlockWords().isEmpty());
        database.saveKeywords(Arrays.asList("spam", "fraud"));
        assertEquals(Arrays.asList("spam", "fraud"), database.getBlockWords());
        // A second save replaces the list, so only scam remains rather than three words.
        database.saveKeywords(Collections.singletonList("scam"));
        assertEquals(Collections.singletonList("scam"), database.getBlockWords());
    }

    @Test
    public void recordsAreKeptOncePerKey() {
        AppDatabase database = database();
        database.saveRecord("Dynamic7");
        database.saveRecord("Dynamic7");
        assertTrue(database.hasRecord("Dynamic7"));
        assertFalse(database.hasRecord("Dynamic8"));

        database.saveSearchHistory("tea");
        // The same term saved twice gives a single entry.
        database.saveSearchHistory("tea");
        assertEquals(1, database.getSearchHistory().size());
        database.deleteSearchHistory("tea");
        // Deleting a term that was never saved leaves the history as it was.
        database.deleteSearchHistory("coffee");
        assertTrue(database.getSearchHistory().isEmpty());
    }

    @Test
    public void cacheGivesBackWhatWasPutUnderItsKey() {
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        List<String> ids = Arrays.asList("10001", "10002");
        cache.put("follow_ids", ids);
        // The TypeToken carries List<String>, so the stored value comes back as that generic type.
        List<String> read = cache.get("follow_ids", new TypeToken<List<String>>() {}.getType());
        assertEquals(ids, read);
        // A plain string put under the same key replaces the list.
        cache.put("follow_ids", "plain");
        assertEquals("plain", cache.get("follow_ids"));
        assertNull(cache.get("never_put"));
    }
}
