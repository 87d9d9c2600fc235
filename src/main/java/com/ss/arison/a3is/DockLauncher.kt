package com.ss.arison.a3is

/**
 * The launcher activity.
 */
class DockLauncher : BaseDockLauncher()
