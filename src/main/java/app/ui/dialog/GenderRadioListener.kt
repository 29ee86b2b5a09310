/*
 * Maps the checked radio id to owner.sex: 1 for radio_male, 2 for radio_famale. Any other id,
 * including -1 when cleared, leaves it unchanged.
 */
package app.ui.dialog

import android.widget.RadioGroup
import com.eltetra.duowanenvelope.R

class GenderRadioListener(private val owner: SexChooseDialog) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.radio_male) {
            owner.sex = 1
        } else if (checkedId == R.id.radio_famale) {
            owner.sex = 2
        }
    }

}
