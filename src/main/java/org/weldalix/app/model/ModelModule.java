package org.weldalix.app.model;

/**
 * The "module" section of the server info. The app reads none of its keys, so it holds no field.
 */
public class ModelModule {
}
