/*
 * Gson type token capturing List<DataGroup> so a JSON array deserializes into groups.
 */
package app.data.service;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.model.DataGroup;

public class GroupListType extends TypeToken<List<DataGroup>> {
    public GroupListType(DataManager manager) {

    }
}
