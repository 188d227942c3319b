/*
 * Forms a tree of categories: each node has a name and a list of child nodes of the same type.
 */
package com.renvenix.goloz.entity;

import java.util.List;

/**
 * 音乐分类 and its sub-categories.
 */
public class MusicCategory {

    private String category;
    /**
     * Null until set; the list is stored and returned as given, so changes made through either
     * reference show in the other.
     */
    private List<MusicCategory> categories;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<MusicCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<MusicCategory> categories) {
        this.categories = categories;
    }
}
