package com.renvenix.goloz.config;

/**
 * Receives the outcome of an action lookup: either the resolved string or failure.
 */
public interface SearchCallBack {

    public void searchActionSuccess(String url);

    public void searchActionFaile();
}
