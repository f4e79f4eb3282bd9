/*
 * ObjectBox entity for one search string, indexed for lookup. ObjectBox assigns id on put, and the
 * no-arg constructor serves reads.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class SearchHistory {
    @Id
    public long id;
    @Index
    public String history;

    public SearchHistory() {
    }

    public SearchHistory(String history) {
        this.history = history;
    }

    public String getHistory() {return this.history;}
}
