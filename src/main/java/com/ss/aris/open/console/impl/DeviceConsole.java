package com.ss.aris.open.console.impl;

/**
 * The console that pipes print to.
 */
public interface DeviceConsole {

    void display(String output);
}
