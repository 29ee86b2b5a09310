/*
 * Shows a frameless gender chooser whose initial selection comes from the "sex" argument, where 1
 * checks male, 2 checks female and any other value leaves both unchecked. The text labels and
 * commit image forward clicks to SexDialogClickListener with codes 0 for the female label, 1 for
 * the male label and 2 for commit, each receiving this dialog. Radio group changes go to
 * GenderRadioListener. The radio buttons and sex field are public while the other views are
 * private.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.eltetra.duowanenvelope.R
import unnamed.SexDialogClickListener

/**
 * 性别选择界面
 *
 */
class SexChooseDialog : DialogFragment() {

    companion object {
    }

    private lateinit var tvMale: TextView
    private lateinit var tvFamale: TextView
    private lateinit var btnCommit: ImageView
    private lateinit var rgSex: RadioGroup
    lateinit var rbMale: RadioButton
    lateinit var rbFlmale: RadioButton

    var sex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments bundle is required, and the non-null assertion throws without one; a
        // missing "sex" key reads as 0.
        sex = arguments!!.getInt("sex")
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_sex_choose, container, false)

        tvMale = view.findViewById(R.id.tv_male)
        tvFamale = view.findViewById(R.id.tv_famale)
        rgSex = view.findViewById(R.id.rg_sex)
        btnCommit = view.findViewById(R.id.btn_commit)
        rbFlmale = view.findViewById(R.id.radio_famale)
        rbMale = view.findViewById(R.id.radio_male)

        // For sex 2, male is unchecked and female checked; for 0 neither is checked, so the group
        // starts empty.
        rbMale.isChecked = (sex == 1)
        rbFlmale.isChecked = (sex == 2)

        tvFamale.setOnClickListener(SexDialogClickListener(0, this))
        tvMale.setOnClickListener(SexDialogClickListener(1, this))
        rgSex.setOnCheckedChangeListener(GenderRadioListener(this))
        btnCommit.setOnClickListener(SexDialogClickListener(2, this))

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
