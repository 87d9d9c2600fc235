/*
 * Carries the Pipe just removed from the app list, as a Java field.
 */
package indi.shinado.piping.pipes.impl.manage

import com.ss.aris.open.pipes.entity.Pipe

class OnAppRemoveEvent(@JvmField val pipe: Pipe)
