package com.ss.aris.open.console.impl;

/**
 * A view shown over the console.
 */
public interface Overlay {

    void dismiss();
}
