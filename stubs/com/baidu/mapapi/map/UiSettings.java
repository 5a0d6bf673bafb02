// Stand-in for the Baidu map SDK's UiSettings: which gestures the map follows. The MapView
// follows only taps and drags, so only scrolling can be turned off.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean scroll = true;

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
