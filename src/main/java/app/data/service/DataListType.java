/*
 * Gson type token capturing List<DataItem> so a JSON array deserializes into data items.
 */
package app.data.service;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.model.DataItem;

public class DataListType extends TypeToken<List<DataItem>> {
    public DataListType(DataManager manager) {

    }
}
