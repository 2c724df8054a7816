package com.alnovel.model.autoCompleteModel;

/**
 * One place suggestion: the text shown and the id used to fetch the place.
 */
public class AutoCompleteModel {
    private String description;
    private String placeId;

    public AutoCompleteModel(String description, String placeId) {
        this.description = description;
        this.placeId = placeId;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }

    @Override
    public String toString() {
        return description;
    }
}
