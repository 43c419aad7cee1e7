/*
 * Runnable that turns the password dialog's modify button back on once the fragment's dialog
 * exists.
 */
package we.jay.zhixue.dialog

import com.google.android.material.button.MaterialButton
import we.jay.zhixue.ResourceIds.ViewIds

internal class ButtonReenabler(private val fragment:ModifyPasswordDialog):Runnable{
    override fun run() {
        fragment.dialog!!.findViewById<MaterialButton>(ViewIds.modifyBtn).isEnabled = true
    }
}
