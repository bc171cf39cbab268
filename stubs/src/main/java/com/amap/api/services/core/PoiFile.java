package com.amap.api.services.core;

import com.amap.api.services.help.Tip;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The places behind the AMap search and location stand-ins (not part of the vendor SDK): read once
 * from the class-path file amap/pois.txt (stubs/src/main/resources), one place a line.
 */
public class PoiFile {
    public static final int ID = 0, NAME = 1, TYPE = 2, PROVINCE = 3, CITY = 4, DISTRICT = 5, ROAD = 6,
            NUMBER = 7, LON = 8, LAT = 9;
    private static List<String[]> rows;

    public static synchronized List<String[]> rows() {
        if (rows == null) {
            List<String[]> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PoiFile.class.getResourceAsStream("/amap/pois.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.isEmpty() && !line.startsWith("#")) list.add(line.split("\\|"));
                }
            } catch (IOException e) {
                throw new IllegalStateException("amap/pois.txt", e);
            }
            rows = Collections.unmodifiableList(list);
        }
        return rows;
    }

    public static LatLonPoint point(String[] row) {
        return new LatLonPoint(Double.parseDouble(row[LAT]), Double.parseDouble(row[LON]));
    }

    public static PoiItem toPoiItem(String[] row) {
        PoiItem item = new PoiItem(row[ID], point(row), row[NAME], row[ROAD] + row[NUMBER]);
        item.setTypeDes(row[TYPE]);
        item.setProvinceName(row[PROVINCE]);
        item.setCityName(row[CITY]);
        item.setAdName(row[DISTRICT]);
        return item;
    }

    public static Tip toTip(String[] row) {
        Tip tip = new Tip();
        tip.setID(row[ID]);
        tip.setName(row[NAME]);
        tip.setDistrict(row[PROVINCE] + row[CITY] + row[DISTRICT]);
        tip.setAddress(row[ROAD] + row[NUMBER]);
        tip.setPostion(point(row));
        return tip;
    }

    /* 两点间的球面距离（米） */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /* 离给定点最近的地点 */
    public static String[] nearest(LatLonPoint point) {
        String[] best = null;
        for (String[] row : rows()) {
            if (best == null || distance(point, point(row)) < distance(point, point(best))) best = row;
        }
        return best;
    }

    /* 名称、地址、类型或区县中含有关键字（空关键字全部符合），且在给定城市内（空城市不限） */
    public static boolean matches(String[] row, String keyword, String city) {
        boolean inCity = city == null || city.isEmpty() || (row[CITY] + row[DISTRICT]).contains(city)
                || city.contains(row[CITY].replace("市", ""));
        if (!inCity) return false;
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim();
        return row[NAME].contains(k) || (row[ROAD] + row[NUMBER]).contains(k) || row[TYPE].contains(k)
                || row[DISTRICT].contains(k);
    }
}
