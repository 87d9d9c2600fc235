/*
 * Inflates a four-column grid of pipes, each cell with a label and an icon, and fills it from the
 * given list. A tap on a cell runs that pipe. A tap on the title asks the console to remove this
 * overlay, which also fires the callback registered with it. addPipe and removePipe change the
 * grid after construction.
 */
package com.ss.arison.folder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R

/**
 * Apps in a bordered frame: a tap on one launches it, a tap on the title closes the overlay.
 */
class FolderOverlayView(context: Context, console: AdvanceConsole, pipes: List<Pipe>) : FrameLayout(context) {

    private val adapter = object : BaseQuickAdapter<Pipe, BaseViewHolder>(R.layout.item_drawer_grid) {
        override fun convert(helper: BaseViewHolder, item: Pipe) {
            helper.setText(R.id.drawer_label, item.displayName)
            helper.setImageDrawable(R.id.drawer_icon, item.defaultIconDrawable)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.folder_overlay, this)
        val list = findViewById<RecyclerView>(R.id.folder_list)
        // Four columns, so ten pipes fill two full rows and half of a third.
        list.layoutManager = GridLayoutManager(context, 4)
        list.adapter = adapter
        adapter.setNewData(pipes)
        list.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Runs the tapped pipe; the ?. skips the call when getItem yields null.
                this@FolderOverlayView.adapter.getItem(position)?.startExecution()
            }
        })
        findViewById<View>(R.id.folder_title).setOnClickListener { console.removeOverlay(this) }
    }

    fun addPipe(pipe: Pipe) {
        adapter.addData(pipe)
    }

    fun removePipe(pipe: Pipe) {
        // Pipe does not override equals, so only the same instance is removed, such as the one
        // ApplicationPipe's events carry.
        adapter.remove(pipe)
    }
}
