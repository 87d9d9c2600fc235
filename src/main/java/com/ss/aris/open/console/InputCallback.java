/*
 * Receives each line the user types into the console.
 */
package com.ss.aris.open.console;

public interface InputCallback {

    void onInput(String input);
}
