/*
 * Describes one row of local search history, from which greenDAO generates the table and the DAO.
 * local_id is the text primary key, so every instance needs one before it is inserted. New entries
 * use the no-argument constructor; the all-fields constructor rebuilds a row with its stored key.
 */
package com.lorvovel.yizhou98.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.NotNull;

import java.util.UUID;

/**
 * A search keyword kept on the device, per user id, with the time of the search. Stored by
 * LocalSearchHistoryEntityDao in LOCAL_SEARCH_HISTORY_ENTITY.
 */
@Entity
public class LocalSearchHistoryEntity {
    @Id
    @NotNull
    private String local_id;
    private String userid;
    private String name;
    private String id;
    /**
     * Primitive long, so this column is never null; an entry that was never given a time holds 0,
     * which sorts before every real time.
     */
    private long search_mill;

    /**
     * The text key is not set by the callers, so a new entry gets a unique one here.
     */
    @Keep
    public LocalSearchHistoryEntity() {
        this.local_id = UUID.randomUUID().toString();
    }

    /**
     * Generates no key, so the caller must supply local_id; this is the form used to rebuild a row
     * that is read back from the table.
     */
    public LocalSearchHistoryEntity(String local_id, String userid, String name, String id, long search_mill) {
        this.local_id = local_id;
        this.userid = userid;
        this.name = name;
        this.id = id;
        this.search_mill = search_mill;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSearch_mill() {
        return search_mill;
    }

    public void setSearch_mill(long search_mill) {
        this.search_mill = search_mill;
    }
}
