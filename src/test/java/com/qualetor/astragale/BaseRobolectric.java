package com.qualetor.astragale;

import com.qualetor.astragale.BDD.dao.DataBHandler;
import com.qualetor.astragale.manager.BatteryBeaconUpdate;
import com.qualetor.astragale.manager.ChargementZipManager;
import com.qualetor.astragale.manager.DetectBeaconUpdate;
import com.qualetor.astragale.manager.LevelUp;
import com.qualetor.astragale.utils.beacon.BeaconManagerMS;
import com.qualetor.astragale.utils.location.LocationSingleton;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives each test a new application, but the app's singletons outlive it in the
 * sandbox: after each test they are put back as a new process would find them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseRobolectric {

    @After
    public void nouveauProcessus() throws Exception {
        AppDelegate.currentLevel = 0;
        Field racines = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        racines.setAccessible(true);
        ((java.util.Map<?, ?>) racines.get(null)).clear();
        Field base = DataBHandler.class.getDeclaredField("sInstance");
        base.setAccessible(true);
        if (base.get(null) != null) {
            ((DataBHandler) base.get(null)).close();
            base.set(null, null);
        }
        for (Class<?> classe : new Class<?>[]{ChargementZipManager.class, DetectBeaconUpdate.class,
                BatteryBeaconUpdate.class, LevelUp.class, LocationSingleton.class, BeaconManagerMS.class}) {
            Constructor<?> constructeur = classe.getDeclaredConstructor();
            constructeur.setAccessible(true);
            copier(constructeur.newInstance(), classe.getMethod("getInstance").invoke(null));
        }
        com.kontakt.sdk.android.ble.manager.Radio.setDevicesInRange();
        Field scanners = com.kontakt.sdk.android.ble.manager.Radio.class.getDeclaredField("scanners");
        scanners.setAccessible(true);
        ((java.util.List<?>) scanners.get(null)).clear();
    }

    private static void copier(Object neuf, Object existant) throws Exception {
        for (Field champ : existant.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(champ.getModifiers())) {
                champ.setAccessible(true);
                champ.set(existant, champ.get(neuf));
            }
        }
    }
}
