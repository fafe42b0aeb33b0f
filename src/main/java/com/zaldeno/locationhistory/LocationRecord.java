/*
 * Holds one stored location as six strings in their database text form. The list and map code
 * parse millis as a long and latitude and longitude as doubles, so those fields must hold numeric
 * text.
 */
package com.zaldeno.locationhistory;

public class LocationRecord {
    String address;
    String date;
    String latitude;
    String longitude;
    /**
     * Milliseconds since the epoch as text, compared with the current time to show a relative age.
     */
    String millis;
    String time;

    public LocationRecord() {

    }

    public String getAddress() {
        return this.address;
    }

    public String getDate() {
        return this.date;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMillis() {
        return this.millis;
    }

    public String getTime() {
        return this.time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMillis(String millis) {
        this.millis = millis;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
