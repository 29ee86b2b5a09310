/*
 * Shows a full-screen, dimmed bottom sheet that lists strings in a RecyclerView and reports which
 * row was tapped. Callers go through showDialog, which sets items and itemClickListener before
 * showing. That order matters, because initView reads both once, when the view is created. Tapping
 * a row, the background or the cancel text dismisses the dialog, and only a row tap reaches the
 * listener.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.customView.SpaceItemDecoration

class BottomListDialog : BaseDialogFragment() {

    /**
     * Read when a row is tapped, and may be null, in which case the tap only dismisses.
     */
    var itemClickListener: ItemClickListener? = null
    /**
     * Given to the adapter once in initView, so changes made after the view exists are not shown.
     */
    var items: List<String>? = null

    fun initView(view: View) {
        isCancelable = true
        val adapter = ListAdapter()
        view.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            // Rows are separated by 0.5 spacing drawn in color_bg.
            val dividerItemDecoration = SpaceItemDecoration(context)
            dividerItemDecoration.itemSpacing(0.5f)
            dividerItemDecoration.setPaintColor(ContextCompat.getColor(context, R.color.color_bg))
            addItemDecoration(dividerItemDecoration)
        }
        // The dialog is dismissed before the callback runs, and position is the adapter index in
        // items. For example, tapping the second row of ["A","B"] reports position 1.
        adapter.setOnItemClickListener { _, itemView, position ->
            dismiss()
            itemClickListener?.onItemClick(itemView, position)
        }
        adapter.setNewData(items)
        // The full-screen background takes touches, so tapping outside the list closes the sheet.
        view.findViewById<LinearLayout>(R.id.llBackground).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    class ListAdapter : BaseRVAdapter<String>(R.layout.item_bottom_list) {
        override fun bindItem(
            holder: BaseRVHolder,
            t: String?,
            position: Int
        ) {
            holder.setText(R.id.tvContent, t)
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stops the window setup when the fragment is no longer attached to its host.
        if (!isAdded) {
            return
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable())
        setStyle(STYLE_NO_INPUT, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        // The window fills the screen in both directions and dims what lies behind it to 30
        // percent.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setDimAmount(0.3f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_bottom_list, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    companion object {
        /**
         * Builds a new instance each time and shows it under the fixed tag "BottomListDialog",
         * allowing state loss.
         */
        fun showDialog(
            manager: FragmentManager,
            list: List<String>,
            clickListener: ItemClickListener
        ) {
            BottomListDialog().apply {
                this.items = list
                this.itemClickListener = clickListener
                showAllowingStateLoss(manager, "BottomListDialog")
            }
        }
    }
}
