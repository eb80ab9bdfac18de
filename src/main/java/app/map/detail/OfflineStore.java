package app.map.detail;

import androidx.lifecycle.LifecycleCoroutineScope;

import app.actions.DelegateAdapter;
import app.util.Logger;

import com.graphhopper.GraphHopper;
import com.graphhopper.config.Profile;
import com.graphhopper.json.Statement;
import com.graphhopper.routing.WeightingFactory;
import com.graphhopper.util.CustomModel;

import java.io.File;

/**
 * Owns the offline routing engine: a GraphHopper graph in dataDir/israel_routing, loaded lazily on
 * the first route (off the main thread) and again when a newer graph has been installed.
 */
public final class OfflineStore {
    /** The one routing profile; a graph must be built with {@link #createHopper(File)}'s configuration. */
    public static final String PROFILE = "car";
    public static final String ENCODED_VALUES = "car_access, car_average_speed";

    /** The app's files directory; the graph is in its israel_routing folder. */
    public final File dataDir;
    /** Route lookups are launched on it. */
    public final LifecycleCoroutineScope scope;
    private GraphHopper hopper;
    private long loadedStamp;

    public OfflineStore(File filesDir, LifecycleCoroutineScope scope) {
        this.dataDir = filesDir;
        this.scope = scope;
    }

    /** The routing profile: car access and average speeds. */
    public static Profile carProfile() {
        CustomModel model = new CustomModel()
                .addToPriority(Statement.If("!car_access", Statement.Op.MULTIPLY, "0"))
                .addToSpeed(Statement.If("true", Statement.Op.LIMIT, "car_average_speed"));
        return new Profile(PROFILE).setCustomModel(model);
    }

    /**
     * A GraphHopper for the graph in graphDir with the app's profile, not yet loaded. Its weightings
     * come from {@link WeightingBuilder} through {@link DelegateAdapter}. Also used to build graphs.
     */
    public static GraphHopper createHopper(File graphDir) {
        GraphHopper hopper = new GraphHopper() {
            @Override
            protected WeightingFactory createWeightingFactory() {
                return new DelegateAdapter(new WeightingBuilder(this, PROFILE));
            }
        };
        hopper.setGraphHopperLocation(graphDir.getAbsolutePath());
        hopper.setEncodedValuesString(ENCODED_VALUES);
        hopper.setProfiles(carProfile());
        return hopper;
    }

    /**
     * The loaded engine, or null when no graph is installed or it cannot be loaded. Blocking: call
     * it off the main thread.
     */
    public synchronized GraphHopper hopper() {
        File graphDir = new File(dataDir, "israel_routing");
        File properties = new File(graphDir, "properties");
        if (!properties.isFile()) {
            return null;
        }
        long stamp = properties.lastModified();
        if (hopper != null && stamp == loadedStamp) {
            return hopper;
        }
        if (hopper != null) {
            hopper.close();
            hopper = null;
        }
        GraphHopper loaded = createHopper(graphDir);
        loaded.setAllowWrites(false);
        try {
            if (!loaded.load()) {
                loaded.close();
                return null;
            }
        } catch (RuntimeException e) {
            // A graph built with another GraphHopper version or profile cannot be used.
            Logger.log("OfflineStore.load", e);
            loaded.close();
            return null;
        }
        hopper = loaded;
        loadedStamp = stamp;
        return loaded;
    }
}
