package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.Filter;

import io.objectbox.a_2;

import java.util.ArrayList;
import java.util.List;

public class FilterDao {
    private a_2<Filter> mFilterDao;

    public FilterDao(a_2<Filter> filterDao){
        mFilterDao = filterDao;
    }

    /**
     * n() runs first, even when words is empty, while a() is skipped for an empty list. A null
     * words throws only after n() has already run.
     */
    public void addFilters(List<String> words) {
        mFilterDao.n();
        List<Filter> list = new ArrayList<>();
        for (String word : words) {
            list.add(new Filter(word));
        }
        if(list.size() > 0 ) {
            mFilterDao.a(list);
        }
    }

    /**
     * Any exception from d() is printed and treated as no result. Returns null, never an empty
     * list, so callers must check for null.
     */
    public List<Filter> findFilters() {
        List<Filter> list = null;
        try {
             list =  mFilterDao.d();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }
}
