package com.lorrizo.chat;

import android.content.Context;

import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.db.Dao.DynamicDao;
import com.lorrizo.chat.db.Dao.FilterDao;
import com.lorrizo.chat.db.Dao.FriendDao;
import com.lorrizo.chat.db.Dao.SearchHistoryDao;
import com.lorrizo.chat.db.Dao.UserDao;
import com.lorrizo.chat.db.Entity.BlackList;
import com.lorrizo.chat.db.Entity.Dynamic;
import com.lorrizo.chat.db.Entity.Filter;
import com.lorrizo.chat.db.Entity.Friend;
import com.lorrizo.chat.db.Entity.MyObjectBox;
import com.lorrizo.chat.db.Entity.SearchHistory;
import com.lorrizo.chat.db.Entity.User;
import com.lorrizo.chat.storage.PrefHelper;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.BoxStore;

/**
 * The app's ObjectBox store and the operations the screens use on it. Paid or viewed items
 * ("Dynamic" + post id, or a message thumbnail path) are kept as Dynamic rows keyed by that text.
 */
public class AppDatabase {
    private static AppDatabase instance;
    private final BoxStore store;
    private final UserDao userDao;
    private final FriendDao friendDao;
    private final FilterDao filterDao;
    private final DynamicDao dynamicDao;
    private final SearchHistoryDao searchHistoryDao;
    /** Block words as last read from the store; null until read. */
    private List<String> blockWords;

    private AppDatabase(Context context) {
        store = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
        userDao = new UserDao(store.boxFor(User.class));
        friendDao = new FriendDao(store.boxFor(Friend.class));
        filterDao = new FilterDao(store.boxFor(Filter.class));
        dynamicDao = new DynamicDao(store.boxFor(Dynamic.class));
        searchHistoryDao = new SearchHistoryDao(store.boxFor(SearchHistory.class));
    }

    /**
     * Opens the store once, on first use; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
    }

    public static AppDatabase getInstance() {
        init(MyApplication.appContext);
        return instance;
    }

    // ---- users ----

    public User getUser(String userId) {
        return userDao.findById(userId);
    }

    public User getUserById(String userId) {
        return userDao.findById(userId);
    }

    public void saveUser(User user) {
        userDao.addUser(user);
    }

    public void updateUser(User user) {
        userDao.addUser(user);
    }

    /**
     * Stores the profile under its user id, replacing the fields of an existing row.
     */
    public void saveUserInfo(UserInfoResponse.UserinfoBean info) {
        if (info == null) {
            return;
        }
        User user = userDao.findById(info.getUserid());
        if (user == null) {
            user = new User();
            user.setUserid(info.getUserid());
        }
        user.setStatus(info.getStatus());
        user.setIcon(info.getIcon());
        user.setNickname(info.getNickname());
        user.setSex(info.getSex());
        user.setAge(info.getAge());
        user.setHeight(info.getHeight());
        user.setChest(info.getChest());
        user.setHobby(info.getHobby());
        user.setJob(info.getJob());
        user.setAbility(info.getAbility());
        user.setTxtsign(info.getTxtsign());
        user.setVoicesign(info.getVoicesign());
        user.setCity(info.getCity());
        user.setBirthday(info.getBirthday());
        user.setCharm(info.getCharm());
        user.setIncom(info.getIncom());
        user.setPoint(info.getPoint());
        user.setWealth(info.getWealth());
        user.setFollow(info.getFollow());
        user.setFans(info.getFans());
        user.setVorates(info.getVorates());
        user.setVostatus(info.getVostatus());
        user.setVoicecalltime(info.getVoicecalltime());
        user.setVirates(info.getVirates());
        user.setVistatus(info.getVistatus());
        user.setVideocalltime(info.getVideocalltime());
        user.setChatstatus(info.getChatstatus());
        user.setChatforbid(info.getChatforbid());
        user.setIsauth(info.getIsauth());
        user.setIsdate(info.getIsdate());
        user.setIsmarital(info.getIsmarital());
        user.setIsfollow(info.getIsfollow());
        user.setIsvip(info.getIsvip());
        user.setVipexpired(info.getVipexpired());
        user.setIspay(info.getIspay());
        user.setCallpraise(info.getCallpraise());
        user.setWeekcalltime(info.getWeekcalltime());
        user.setCallsuccesrate(info.getCallsuccesrate());
        user.setSecretphoto(info.getSecretphoto());
        user.setSecretvideo(info.getSecretvideo());
        userDao.addUser(user);
    }

    // ---- friends ----

    public boolean hasFriend(String id) {
        return friendDao.findById(id) != null;
    }

    public void addFriend(Friend friend) {
        friendDao.addFriend(friend);
    }

    // ---- block words ----

    /**
     * Replaces the stored block words.
     */
    public synchronized void saveKeywords(List<String> words) {
        filterDao.addFilters(words);
        blockWords = null;
    }

    /**
     * Empty list when none are stored.
     */
    public synchronized List<String> getBlockWords() {
        if (blockWords == null) {
            List<String> words = new ArrayList<>();
            List<Filter> filters = filterDao.findFilters();
            if (filters != null) {
                for (Filter filter : filters) {
                    words.add(filter.keyword);
                }
            }
            blockWords = words;
        }
        return blockWords;
    }

    /**
     * Drops what was read from the store, so the next reads see the newly logged-in account's data.
     */
    public synchronized void refresh() {
        blockWords = null;
    }

    // ---- paid / viewed records ----

    public void saveRecord(String key) {
        if (dynamicDao.findById(key) == null) {
            dynamicDao.addDynamic(new Dynamic(key));
        }
    }

    public boolean hasRecord(String key) {
        return dynamicDao.findById(key) != null;
    }

    // ---- search history ----

    public List<SearchHistory> getSearchHistory() {
        return searchHistoryDao.loadAll();
    }

    /**
     * A term already stored is not added twice.
     */
    public void saveSearchHistory(String word) {
        if (searchHistoryDao.findById(word) == null) {
            searchHistoryDao.addHistory(new SearchHistory(word));
        }
    }

    public void deleteSearchHistory(String word) {
        if (searchHistoryDao.findById(word) != null) {
            searchHistoryDao.delete(word);
        }
    }

    // ---- session ----

    /**
     * The IM server rejected the stored IM token: forget it, so the next start asks for a login.
     */
    public void refreshToken() {
        PrefHelper.putString(PrefHelper.LOGIN_TOKEN, "");
    }

    /**
     * Logout: removes every row of the signed-in account.
     */
    public void clear() {
        store.boxFor(User.class).removeAll();
        store.boxFor(Friend.class).removeAll();
        store.boxFor(BlackList.class).removeAll();
        store.boxFor(Filter.class).removeAll();
        store.boxFor(Dynamic.class).removeAll();
        store.boxFor(SearchHistory.class).removeAll();
        refresh();
    }
}
