/*
 * One name and value of a table item, stored as JSON.
 */
package app.model;

public class KeyValuePair {
    public String key;
    public String value;
}
