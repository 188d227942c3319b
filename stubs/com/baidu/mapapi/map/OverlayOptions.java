// Stand-in for the Baidu map SDK overlay description handed to BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** Makes the overlay that BaiduMap.addOverlay keeps and returns. */
    abstract Overlay newOverlay();
}
