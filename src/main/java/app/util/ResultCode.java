/*
 * Outcomes an operation can report; the constants carry no codes.
 */
package app.util;

public enum ResultCode {
    SUCCESS,
    FAILURE,
    DEPENDENT
}
