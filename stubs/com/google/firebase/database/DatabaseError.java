/* Stand-in for Firebase's DatabaseError (a server, not rebuilt here): the local tree is always readable, so none is ever given. */
package com.google.firebase.database;

/**
 * Empty, where the library's DatabaseError has getCode and getMessage.
 */
public class DatabaseError {
}
