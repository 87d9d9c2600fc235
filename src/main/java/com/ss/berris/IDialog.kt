/*
 * Lets callers get a Dialog from the host without knowing its type.
 */
package com.ss.berris

import android.app.Dialog

interface IDialog {

    fun createDialog(): Dialog
}
