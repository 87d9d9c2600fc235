/*
 * Wraps a File for the console's execute, which reads its path.
 */
package com.ss.aris.open.console.impl;

import java.io.File;

public class ArisFile {

    public final File file;

    public ArisFile(File file) {
        this.file = file;
    }
}
