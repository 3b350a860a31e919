/*
 * Realm-persisted details of one station, reached through UsersMetadata.getAttributes; each field
 * is a String with a plain, unchecked getter and setter.
 */
package com.calteto.syrifen_kernel.model;

import io.realm.RealmObject;

/**
 * A station's stream, names and logo.
 */
public class Attributes extends RealmObject {

    /**
     * Any of the five may be null, as the tests store a station with a null logo; they also expect
     * playback by media id to use stream as the data source.
     */
    private String stream;
    private String stationName;
    private String stationSchool;
    private String stationLogo;
    private String stationDescription;

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationSchool() {
        return stationSchool;
    }

    public void setStationSchool(String stationSchool) {
        this.stationSchool = stationSchool;
    }

    public String getStationLogo() {
        return stationLogo;
    }

    public void setStationLogo(String stationLogo) {
        this.stationLogo = stationLogo;
    }

    public String getStationDescription() {
        return stationDescription;
    }

    public void setStationDescription(String stationDescription) {
        this.stationDescription = stationDescription;
    }
}
