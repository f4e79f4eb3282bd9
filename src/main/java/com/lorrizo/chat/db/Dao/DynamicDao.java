/*
 * Adds Dynamic entities to the given ObjectBox Box and finds one by its dynamicid.
 */
package com.lorrizo.chat.db.Dao;

import com.lorrizo.chat.db.Entity.Dynamic;
import com.lorrizo.chat.db.Entity.Dynamic_;

import io.objectbox.Box;

import java.util.List;

public class DynamicDao {
    private Box<Dynamic> dynamicBox;

    public DynamicDao(Box<Dynamic> dynamicBox) {
        this.dynamicBox = dynamicBox;
    }

    public long addDynamic(Dynamic dynamic) {
        return dynamicBox.put(dynamic);
    }

    /**
     * Matches on Dynamic_.dynamicid, not on the ObjectBox id, and returns the first hit or null.
     */
    public Dynamic findById(String id) {
        List<Dynamic> list = dynamicBox.query().equal(Dynamic_.dynamicid, id).build().find();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
