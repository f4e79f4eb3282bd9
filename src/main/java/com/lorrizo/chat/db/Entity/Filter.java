/*
 * ObjectBox entity storing one keyword, indexed for lookups. ObjectBox assigns id on the first
 * put.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class Filter {
    @Id
    public long id;
    @Index
    public String keyword;

    public Filter() {
    }

    public Filter(String keyword) {
        this.keyword = keyword;
    }
}
