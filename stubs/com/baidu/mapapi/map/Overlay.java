// Stand-in for the Baidu map SDK overlay: one item kept on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
