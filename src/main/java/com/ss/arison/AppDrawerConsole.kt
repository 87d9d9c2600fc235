package com.ss.arison

import indi.shinado.piping.bridge.ITutorial

/**
 * A console with an app drawer below it.
 */
interface AppDrawerConsole : ITutorial {

    fun expandDrawer()

    fun openAppDrawer() {
        expandDrawer()
    }
}
