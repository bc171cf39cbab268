/*
 * Computes the great-circle distance in meters between two longitude/latitude points.
 */
package unnamed;

/**
 * 地理位置计算
 */
public class GeoUtils {
    // 球面余弦公式，结果单位为米
    public static double distanceBetween(double lng1, double lat1, double lng2, double lat2) {
        double radLng1 = Math.toRadians(lng1);
        double radLat1 = Math.toRadians(lat1);
        double radLng2 = Math.toRadians(lng2);
        double radLat2 = Math.toRadians(lat2);
        // Math.min clamps rounding just above 1, which would make acos return NaN. For example,
        // identical points give cosine 1, angle 0 and distance 0.
        return Math.acos(Math.min(1, Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLng1 - radLng2)
                + Math.sin(radLat1) * Math.sin(radLat2))) * 6371393;
    }
}
