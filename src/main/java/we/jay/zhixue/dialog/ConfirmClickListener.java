/*
 * Click handler for ColorDialog's preview; it passes the dialog's current colour to the dialog's
 * callback and then closes the dialog.
 */
package we.jay.zhixue.dialog;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final ColorDialog colorDialog;

    @Override
    public final void onClick(View v) {
        ColorDialog.getCallback(this.colorDialog).onValueChanged(ColorDialog.getColor(this.colorDialog));
        this.colorDialog.dismiss();
    }

    ConfirmClickListener(ColorDialog colorDialog) {
        this.colorDialog = colorDialog;
    }
}
