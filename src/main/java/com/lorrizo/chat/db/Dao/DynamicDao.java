package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.Dynamic;
import com.lorrizo.chat.db.Entity.Dynamic_;

import io.objectbox.a_2;

import java.util.List;

public class DynamicDao {
    private a_2<Dynamic> dynamicBox;

    public DynamicDao(a_2<Dynamic> dynamicBox) {
        this.dynamicBox = dynamicBox;
    }

    public long addDynamic(Dynamic dynamic) {
        return dynamicBox.c(dynamic);
    }

    /**
     * Matches on Dynamic_.dynamicid and returns the first hit, or null when there is none.
     */
    public Dynamic findById(String id) {
        List<Dynamic> list = dynamicBox.m().c(Dynamic_.dynamicid, id).c().g();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
