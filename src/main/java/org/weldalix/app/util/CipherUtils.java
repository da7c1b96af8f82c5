/*
 * A single static pass-through: decrypt hands back the same reference it receives, null included,
 * and keeps no state.
 */
package org.weldalix.app.util;

/**
 * Stands where the app unscrambles a hidden setting. The hidden strings stay hidden (their
 * resources are empty), so there is no working decoder here.
 */
public class CipherUtils {

    /**
     * Returns its argument as given: it decodes nothing.
     */
    public static String decrypt(String text) {
        return text;
    }
}
