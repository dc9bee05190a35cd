/*
 * Dialog button handler whose only action is cancelling the dialog that was clicked.
 */
package app.ui.actions;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(BaseActivity activity) {

    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
