/*
 * Holds one section of the search panel: a heading plus its keywords. Unlike the read-only
 * entities, it is filled through its setters, and the list is stored as passed, not copied.
 */
package com.lorvovel.yizhou98.entity;

import java.util.List;

/**
 * A section of the search panel: its title and keywords.
 */
public class SearchHistoryListEntity {
    private String typeName;
    private List<String> searchNames;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<String> getSearchNames() {
        return searchNames;
    }

    public void setSearchNames(List<String> searchNames) {
        this.searchNames = searchNames;
    }
}
