/*
 * Click handler for a TableDataView's copy button that puts the row's value text on the clipboard
 * and shows a short toast.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.db.AppUtils;

public class CopyClickListener implements View.OnClickListener{
    public final TableDataView owner;

    public CopyClickListener(TableDataView owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final ClipboardManager clipboard = (ClipboardManager)owner.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Both texts are read at click time, so the copy reflects whatever the row shows then,
        // with the name used as the clip label.
        ClipData clip = ClipData.newPlainText(owner.getTextView_DataName().getText().toString(), owner.getTextView_DataValue().getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(AppUtils.appContext,"Copied to clipboard",Toast.LENGTH_SHORT).show();
    }
}
