package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoUtilsTest {

    /** The market list's distance: longitude first, then latitude, in metres. */
    @Test
    public void distanceIsInMetresWithLongitudeFirst() {
        // one degree of latitude along a meridian is about 111.2 km on a 6371.393 km sphere
        assertEquals(111_202, GeoUtils.distanceBetween(113.0, 23.0, 113.0, 24.0), 5);
        // one degree of longitude at 60° north is half of that
        assertEquals(55_600, GeoUtils.distanceBetween(10.0, 60.0, 11.0, 60.0), 100);
        assertEquals(0, GeoUtils.distanceBetween(113.3, 23.1, 113.3, 23.1), 1);
        // here the rounded cosine of the same spot is a hair above 1
        assertEquals(0, GeoUtils.distanceBetween(113.3, 25.2, 113.3, 25.2), 1);
    }
}
