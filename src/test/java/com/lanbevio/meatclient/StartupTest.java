/*
 * Checks the screen text after launch: the chosen market id, the market's name, the five top
 * categories in order and one recommended product.
 */
package com.lanbevio.meatclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbevio.meatclient.ui.activity.MainActivity;

import org.junit.Test;

public class StartupTest extends JobTest {

    /** Launcher → WelcomeActivity → MainActivity: home locates, finds the nearest market and shows it. */
    @Test
    public void launcherOpensHomeWithTheNearestMarket() {
        MainActivity main = launch();
        String screen = text(main);
        assertEquals("m1", APP.currentMarketId);
        assertTrue(screen, screen.contains("文三路农贸市场"));
        // The names must sit on consecutive lines of the screen text, so this also checks their
        // order; each assert passes the whole screen text as its message.
        assertTrue(screen, screen.contains("猪肉\n牛羊肉\n禽蛋\n水产\n蔬菜"));
        assertTrue(screen, screen.contains("土猪五花肉"));
    }
}
