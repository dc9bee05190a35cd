/*
 * Form view for entering a named value. It inflates the add_data layout into itself and exposes
 * its name and value inputs and its add and delete buttons through fields and getters. It attaches
 * no listeners, so callers must give the buttons their behavior.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.ixdeto.mydata.R;

public class AddDataView extends LinearLayout {
    public LinearLayout rootLayout;

    public TextInputEditText nameInput,valueInput;

    public Button addButton;

    public Button deleteButton;

    public AddDataView(Context context){
        super(context);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with no parent means the layout file's own root layout parameters are not
        // applied. The next line gives the root this view's full-width, content-height parameters
        // instead.
        this.rootLayout = (LinearLayout) inflater.inflate(R.layout.add_data, null);
        this.rootLayout.setLayoutParams(this.getLayoutParams());
        this.addView(this.rootLayout);

        if(this.rootLayout !=null) {
            // These lookups depend on the ids in add_data; an id absent from it leaves its field
            // null.
            this.nameInput = this.rootLayout.findViewById(R.id.editText_DataValName);
            this.valueInput = this.rootLayout.findViewById(R.id.editText_DataValValue);
            this.addButton = this.rootLayout.findViewById(R.id.button_Add);
            this.deleteButton = this.rootLayout.findViewById(R.id.button_Delete);
        }
    }

    public Button getButton_Add() {
        return addButton;
    }

    public Button getButton_Delete() {
        return deleteButton;
    }

    public TextInputEditText getEditText_DataValName() {
        return nameInput;
    }

    public TextInputEditText getEditText_DataValValue() {
        return valueInput;
    }
}
