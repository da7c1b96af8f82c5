/*
 * Names where a movie list gets its items: the server, the watch list or history.
 */
package org.weldalix.app.activity.list;

public enum ListSource {
    SERVER,
    FAVORITE,
    HISTORY
};
