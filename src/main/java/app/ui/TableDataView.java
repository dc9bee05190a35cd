/*
 * Holder for a table row that inflates view_table_data and connects the row's copy button to a
 * CopyClickListener owned by this object. Callers reach the row and its name and value text views
 * through the getters.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixdeto.mydata.R;

public class TableDataView extends View {
    public TableRow row;

    public TextView nameView;

    public TextView valueView;

    public TableDataView(Context context){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        // The row is inflated without a parent and is never added to this View, so callers must
        // place the result of getLayout into their table themselves.
        this.row = (TableRow) inflater.inflate(R.layout.view_table_data, null);
        this.nameView = this.row.findViewById(R.id.textView_DataName);
        this.valueView = this.row.findViewById(R.id.textView_DataValue);
        Button copyButton = this.row.findViewById(R.id.button_Copy);
        // Passing this lets the listener read the name and value views at click time.
        copyButton.setOnClickListener(new CopyClickListener(this));
    }

    public TableRow getLayout() {
        return row;
    }

    public TextView getTextView_DataName() {
        return nameView;
    }

    public TextView getTextView_DataValue() {
        return valueView;
    }
}
