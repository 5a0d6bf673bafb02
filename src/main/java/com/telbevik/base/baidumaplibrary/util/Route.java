/*
 * Route modes with the type strings that MapManager compares against; BIKING's string is "riding".
 */
package com.telbevik.base.baidumaplibrary.util;

enum Route {
    WALKING("walking"),
    BIKING("riding"),
    DRIVING("driving"),
    MASSTRANSIT("massTransit"),
    TRANSIT("transit"),
    WALKINGINDOOR("indoor");

    private String type;

    Route(String type) {
        this.type = type;
    }


    public String getType() {
        return type;
    }
}
