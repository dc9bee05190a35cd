package app.util;

import java.util.Comparator;

import app.model.DataItem;

/**
 * Orders data items by name, ignoring case.
 */
public class DataItemComparator implements Comparator<DataItem> {
    public int compare(DataItem left, DataItem right) {
        // A null name on either side throws NullPointerException.
        return left.name.compareToIgnoreCase(right.name);
    }
}
