/*
 * The search callbacks that BaseActivity's search menu passes to a screen.
 */
package org.weldalix.app.custom.listener;

/**
 * Receives the search box events that BaseActivity.setupSearchMenu forwards.
 */
public interface MenuFilterListener {
    void onQuerySubmit(String query);

    void onQueryChange(String query);

    void onSearchClosed();
}
