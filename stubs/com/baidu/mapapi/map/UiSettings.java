// Stand-in for the Baidu map SDK gesture/control settings of a BaiduMap.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }
}
