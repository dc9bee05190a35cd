/*
 * Card view for one DataItem. It inflates view_data into itself, and setData fills a letter icon,
 * the name, the value and the update time from the item. The DataGroup it holds is only stored and
 * returned, never displayed. Getters expose the inflated layout and the name and value text views.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.ixdeto.mydata.R;

import app.model.DataGroup;
import app.model.DataItem;

import java.util.Random;

public class DataView extends RelativeLayout {
    public RelativeLayout root;

    public TextView nameView, valueView, updateTimeView;

    public MaterialLetterIcon icon;

    public DataGroup group;

    public DataItem data;

    public DataView(Context context){
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        this.root = (RelativeLayout) inflater.inflate(R.layout.view_data, null);
        this.addView(this.root);

        if(this.root !=null) {
            this.nameView = this.root.findViewById(R.id.textView_DataName);
            this.valueView = this.root.findViewById(R.id.textView_DataValue);
            this.icon = this.root.findViewById(R.id.icon_DataName);
            this.updateTimeView = this.root.findViewById(R.id.textView_UpdateTime);
            // Letter size is set once here; setData changes only the letter and its color.
            this.icon.setLetterSize(25);
        }
    }

    public void setData(DataItem data){

        this.data = data;
        // A null item is stored, but the previous texts and icon stay on screen.
        if(this.data !=null) {
            // An empty name makes charAt throw StringIndexOutOfBoundsException.
            char letter = this.data .name.charAt(0);
            Random rnd = new Random();
            // Red spans 0 to 255 while green and blue stay within 0 to 124, so colors lean red or
            // dark. A new color is drawn on every call, so the same item can change color when it
            // is bound again.
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(125), rnd.nextInt(125));
            this.icon.setShapeColor(color);
            this.icon.setLetter(String.valueOf(letter));
            this.nameView.setText(this.data.name);
            this.valueView.setText(this.data.valueText);
            this.updateTimeView.setText(this.data.timestampText);
        }
    }

    public DataItem getData() {
        return data;
    }

    public DataGroup getGroup() {
        return group;
    }

    public RelativeLayout getLayout() {
        return root;
    }

    public TextView getTextView_DataName() {
        return nameView;
    }

    public TextView getTextView_DataValue() {
        return valueView;
    }

    public void setGroup(DataGroup group) {
        this.group = group;
    }
}
