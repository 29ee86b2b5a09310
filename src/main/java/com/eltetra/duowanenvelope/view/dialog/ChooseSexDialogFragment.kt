/*
 * A sex-picking dialog: newInstance stores an initial sex code in the arguments, onCreate reads it
 * into the shared sex field, and onCreateView builds the view, checks the matching radio button
 * and wires listeners through addClick. Label taps and radio changes both rewrite sex (1 male, 2
 * female). The commit button posts the current value as a SexCommitEvent and closes the dialog.
 * onCreate must run before onCreateView so the preselection sees the passed code.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.event.SexCommitEvent
import com.eltetra.duowanenvelope.event.DuowanEvent

class ChooseSexDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(sex: Int): ChooseSexDialogFragment {
            val args = Bundle()
            val dialog = ChooseSexDialogFragment()
            args.putInt("sex", sex)
            dialog.arguments = args
            return dialog
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! requires the fragment to be built through newInstance; with no arguments this
        // throws.
        sex = arguments!!.getInt("sex")
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo)
    }

    private lateinit var tvMale: TextView
    private lateinit var tvFamale: TextView
    private lateinit var btnCommit: ImageView
    private lateinit var rgSex: RadioGroup
    private lateinit var rbMale: RadioButton
    private lateinit var rbFlmale: RadioButton
    private var sex = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout visible around the
        // content.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_sex_choose, container, false)
        tvMale = view.findViewById(R.id.tv_male)
        tvFamale = view.findViewById(R.id.tv_famale)
        rgSex = view.findViewById(R.id.rg_sex)
        btnCommit = view.findViewById(R.id.btn_commit)
        rbFlmale = view.findViewById(R.id.radio_famale)
        rbMale = view.findViewById(R.id.radio_male)
        // Code 1 checks male and 2 checks female; 0 or any other code leaves both unchecked, and
        // commit would post that code unchanged.
        rbMale.isChecked = sex == 1
        rbFlmale.isChecked = sex == 2
        addClick()
        return view
    }

    fun addClick() {
        // Tapping a label checks its radio button and records the code directly.
        tvFamale.setOnClickListener {
            rbFlmale.isChecked = true
            sex = 2
        }
        tvMale.setOnClickListener {
            rbMale.isChecked = true
            sex = 1
        }
        rgSex.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.radio_famale -> {
                    sex = 2
                }
                R.id.radio_male -> {
                    sex = 1
                }
            }
        }
        // Posts whatever code sex holds at that moment through the app event bus; this event is
        // the dialog's only output.
        btnCommit.setOnClickListener {
            DuowanEvent.getInstance().post(SexCommitEvent(sex))
            dismiss()
        }
    }

}
