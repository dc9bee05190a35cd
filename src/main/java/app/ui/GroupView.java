/*
 * Row view for one DataGroup. It inflates view_group into itself, and setGroup fills a letter
 * icon, the group name, its update time and a count line from the group. Getters expose the
 * inflated layout, the group, and the count and name text views.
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

import java.util.Random;

public class GroupView extends RelativeLayout {
    public RelativeLayout root;

    public MaterialLetterIcon icon;

    public TextView nameView, countView, updateTimeView;

    public DataGroup group;

    public GroupView(Context context){
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        this.root = (RelativeLayout) inflater.inflate(R.layout.view_group, null);
        this.addView(this.root);
        if(this.root!=null) {
            this.nameView = this.root.findViewById(R.id.textView_GroupName);
            this.countView = this.root.findViewById(R.id.textView_DataCount);
            this.updateTimeView = this.root.findViewById(R.id.textView_UpdateTime);
            this.icon = this.root.findViewById(R.id.icon_GroupName);
            this.icon.setLetterSize(25);
        }
    }

    public void setGroup(DataGroup group){
        this.group = group;
        // A null group is stored without touching the displayed texts.
        if(this.group!=null) {
            // Uses the first character of groupName, so an empty name throws
            // StringIndexOutOfBoundsException.
            char letter = this.group.groupName.charAt(0);
            Random rnd = new Random();
            // Uses the same scheme as DataView: red 0 to 255, green and blue 0 to 124, drawn fresh
            // on each call.
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(125), rnd.nextInt(125));
            this.icon.setShapeColor(color);
            this.icon.setLetter(String.valueOf(letter));
            this.nameView.setText(this.group.groupName);
            this.updateTimeView.setText(this.group.updatedText);
            // Shows group.status after the fixed prefix, so a status of 3 reads "Data : 3".
            this.countView.setText("Data : "+this.group.status);
        }
    }

    public DataGroup getGroup() {
        return group;
    }

    public RelativeLayout getLayout() {
        return root;
    }

    public TextView getTextView_DataCount() {
        return countView;
    }

    public TextView getTextView_GroupName() {
        return nameView;
    }
}
