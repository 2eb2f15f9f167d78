// Stand-in for the maker's statistics SDK's device ids: the advertising ids this device can't give
// (no Google Play services, no OAID provider), the install's id from the device-id SDK, and ids
// saved to files for other apps of the maker.
package lib.sdk.statistics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lib.id.Go;

public class StatisticsCore {

    private static final StatisticsCore INSTANCE = new StatisticsCore();

    /** Null while no OAID provider answered. */
    public String oaid;

    public static StatisticsCore getInstance() {
        return INSTANCE;
    }

    /** Null: the device has no Google Play services to ask. */
    public String getGoogleAdId() {
        return null;
    }

    public String getGoId() {
        return Go.getGoId();
    }

    /** Writes the id to the named file in the app's external files folder. */
    public void saveId(String fileName, String id) {
        File dir = StatisticsSdk.appContext.getExternalFilesDir(null);
        if (dir == null || fileName == null || id == null) return;
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(id.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
