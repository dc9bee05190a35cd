/*
 * The kinds of item, each stored in the Type column by its code.
 */
package app.util;

public enum DataType {
    TEXT(0),
    TABLE(1);

    public final int code;

    DataType(int code) {
        this.code = code;
    }
}
