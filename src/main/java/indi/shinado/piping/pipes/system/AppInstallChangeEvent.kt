package indi.shinado.piping.pipes.system

import com.ss.aris.open.pipes.entity.Pipe

/**
 * Flag 2: the app was installed; 1: it was removed.
 */
class AppInstallChangeEvent(val flag: Int, val app: Pipe)
