/*
 * Runs the DAO wrappers against a real ObjectBox store that is opened fresh in a temporary
 * directory before each test, and closed and deleted after it, so no test sees another test's
 * rows. Each test builds its DAO from store.boxFor for one entity class. The tests check that
 * filters are replaced on add, that user lookups and removals go by userid, that a blacklist entry
 * is stored together with its to-one user, and that friends and search history are found by their
 * text.
 */
package com.lorrizo.chat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrizo.chat.db.Dao.BlackListDao;
import com.lorrizo.chat.db.Dao.FilterDao;
import com.lorrizo.chat.db.Dao.FriendDao;
import com.lorrizo.chat.db.Dao.SearchHistoryDao;
import com.lorrizo.chat.db.Dao.UserDao;
import com.lorrizo.chat.db.Entity.BlackList;
import com.lorrizo.chat.db.Entity.Filter;
import com.lorrizo.chat.db.Entity.Friend;
import com.lorrizo.chat.db.Entity.MyObjectBox;
import com.lorrizo.chat.db.Entity.SearchHistory;
import com.lorrizo.chat.db.Entity.User;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import io.objectbox.BoxStore;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** The DAO rules their comments state, through a real ObjectBox store (x86_64 only: no arm64 library is served). */
public class DaoTest {
    /**
     * Set by open() for each test. It stays null when the architecture assumption skips the test,
     * which is why close() checks it first.
     */
    private BoxStore store;

    @Before
    public void open() throws Exception {
        // Checked before the store is built, so on other architectures the test is reported as
        // skipped rather than failed.
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
        File dir = Files.createTempDirectory("objectbox").toFile();
        // A new temporary directory per test means each test starts from an empty store.
        store = MyObjectBox.builder().directory(dir).build();
    }

    @After
    public void close() {
        if (store != null) {
            // The store is closed before deleteAllFiles, because ObjectBox deletes a store's files
            // only once the store is closed.
            store.close();
            store.deleteAllFiles();
        }
    }

    /**
     * Builds a User with only userid set, which is the field every lookup below matches on.
     */
    private static User user(String userid) {
        User user = new User();
        user.userid = userid;
        return user;
    }

    @Test
    public void filtersAreReplacedAndEmptyReadsAsNull() {
        FilterDao dao = new FilterDao(store.boxFor(Filter.class));
        // An empty filter box reads as null rather than as an empty list.
        assertNull(dao.findFilters());
        dao.addFilters(Arrays.asList("spam", "fraud"));
        // Adding replaces the earlier set rather than appending: after two keywords and then one,
        // only "scam" is left. An empty add then leaves nothing, which reads as null again.
        dao.addFilters(Collections.singletonList("scam"));
        assertEquals(1, dao.findFilters().size());
        assertEquals("scam", dao.findFilters().get(0).keyword);
        dao.addFilters(Collections.<String>emptyList());
        assertNull(dao.findFilters());
    }

    @Test
    public void userLookupsMatchOnUserid() {
        UserDao dao = new UserDao(store.boxFor(User.class));
        dao.addUsers(Arrays.asList(user("10"), user("11"), user("12")));
        assertEquals("11", dao.findById("11").userid);
        // An unknown userid gives null, and removeUser on it changes nothing. Removing 10 and 12
        // afterwards leaves only 11 of the three users.
        assertNull(dao.findById("99"));
        dao.removeUser("99");
        dao.removeUsers(Arrays.asList("10", "12"));
        assertEquals(1, dao.loadAll().size());
        assertEquals("11", dao.loadAll().get(0).userid);
    }

    @Test
    public void blacklistKeepsItsUserRelation() {
        BlackListDao dao = new BlackListDao(store.boxFor(BlackList.class));
        BlackList entry = new BlackList();
        // The target user is never put on its own. The findById at the end shows that putting the
        // entry stored the related user as well.
        entry.userToOne.setTarget(user("20"));
        long id = dao.addBlacklist(entry);
        // addBlacklist returns the new id and also sets that id on the entity that was passed in.
        assertEquals(id, entry.getId());
        // The entry is read back straight through the box, not the DAO, to show that the relation
        // was persisted and not only held in memory.
        BlackList loaded = store.boxFor(BlackList.class).get(id);
        assertEquals("20", loaded.userToOne.getTarget().userid);
        assertNotNull(new UserDao(store.boxFor(User.class)).findById("20"));
    }

    @Test
    public void friendsAndSearchHistoryFindByTheirText() {
        FriendDao friends = new FriendDao(store.boxFor(Friend.class));
        Friend friend = new Friend("30", "Lily", null, null, null, null, null, null, "lily", null);
        friends.addFriend(friend);
        // A positive key after addFriend shows that the entity was given an id when it was stored.
        assertTrue(friend.key > 0);
        assertEquals("Lily", friends.findById("30").getName());
        friends.removeFriend("30");
        assertNull(friends.findById("30"));

        SearchHistoryDao history = new SearchHistoryDao(store.boxFor(SearchHistory.class));
        // Search history is found and deleted by its own text, so after deleting "tea" the history
        // is empty.
        history.addHistory(new SearchHistory("tea"));
        assertEquals("tea", history.findById("tea").getHistory());
        history.delete("tea");
        assertTrue(history.loadAll().isEmpty());
    }
}
