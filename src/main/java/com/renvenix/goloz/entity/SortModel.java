/*
 * Pairs a display name with a one-character index string. SortModelComparator fills both and
 * orders models by the first character of sortLetters.
 */
package com.renvenix.goloz.entity;

/**
 * A name with its index letter (A-Z or '#').
 */
public class SortModel {

    private String name;
    /**
     * Held as a String, but compare and SortAdapter read charAt(0), so it must be non-empty before
     * sorting or display.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
