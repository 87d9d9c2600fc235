package com.ss.aris.open.console.impl;

/**
 * A view shown in the terminal's output.
 */
public interface ITab {

    void close();
}
