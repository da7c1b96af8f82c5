/*
 * Declares one private method that takes a string and has an empty body.
 */
package org.weldalix.app.model;

public class Test {
    private void test(String url){
    }
}
