// Part of the AMap services stand-in (no such class in the real SDK): the small fixed list of
// places that the input-tip and reverse-geocode stand-ins answer from.
package com.amap.api.services.core;

import android.location.Location;

import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

public class Places {
    // Name, district, latitude, longitude.
    private static final Object[][] PLACES = {
            { "深圳北站", "广东省深圳市龙华区", 22.6094, 114.0291 },
            { "深圳宝安国际机场", "广东省深圳市宝安区", 22.6393, 113.8107 },
            { "世界之窗", "广东省深圳市南山区", 22.5361, 113.9735 },
            { "深圳市民中心", "广东省深圳市福田区", 22.5431, 114.0579 },
            { "天安门", "北京市东城区", 39.9087, 116.3975 },
            { "北京首都国际机场", "北京市顺义区", 40.0799, 116.6031 },
            { "北京西站", "北京市丰台区", 39.8949, 116.3213 },
            { "东方明珠", "上海市浦东新区", 31.2397, 121.4998 },
            { "外滩", "上海市黄浦区", 31.2400, 121.4905 },
            { "上海虹桥站", "上海市闵行区", 31.1945, 121.3204 },
    };

    /** Places whose name or district contains the keyword, in list order. */
    public static List<Tip> find(String keyword) {
        List<Tip> tips = new ArrayList<Tip>();
        for (Object[] place : PLACES) {
            if (((String) place[0]).contains(keyword) || ((String) place[1]).contains(keyword)) {
                tips.add(toTip(place));
            }
        }
        return tips;
    }

    /** The listed place nearest to the point. */
    public static Tip nearest(LatLonPoint point) {
        Object[] best = null;
        float bestDistance = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (Object[] place : PLACES) {
            Location.distanceBetween(point.getLatitude(), point.getLongitude(),
                    (Double) place[2], (Double) place[3], distance);
            if (distance[0] < bestDistance) {
                bestDistance = distance[0];
                best = place;
            }
        }
        return toTip(best);
    }

    private static Tip toTip(Object[] place) {
        return new Tip((String) place[0], (String) place[1],
                new LatLonPoint((Double) place[2], (Double) place[3]));
    }
}
