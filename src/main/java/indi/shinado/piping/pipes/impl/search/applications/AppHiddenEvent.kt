/*
 * Carries one app Pipe; without @JvmField, Java reads it through getPipe().
 */
package indi.shinado.piping.pipes.impl.search.applications

import com.ss.aris.open.pipes.entity.Pipe

class AppHiddenEvent(val pipe: Pipe)
