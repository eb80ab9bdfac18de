package app.map.detail;

import com.graphhopper.GraphHopper;
import com.graphhopper.config.Profile;
import com.graphhopper.routing.DefaultWeightingFactory;
import com.graphhopper.routing.weighting.Weighting;
import com.graphhopper.util.PMap;

/**
 * Builds the weighting of one profile of a loaded GraphHopper. The app's GraphHopper gets it
 * through {@code new DelegateAdapter(builder)} as its WeightingFactory (see OfflineStore).
 */
public final class WeightingBuilder {
    public final GraphHopper hopper;
    public final String profileName;

    public WeightingBuilder(GraphHopper hopper, String profileName) {
        this.hopper = hopper;
        this.profileName = profileName;
    }

    /** The profile's custom-model weighting over the hopper's graph, without request hints. */
    public static Weighting buildWeighting(WeightingBuilder builder) {
        GraphHopper hopper = builder.hopper;
        Profile profile = hopper.getProfile(builder.profileName);
        if (profile == null) {
            throw new IllegalArgumentException("unknown profile " + builder.profileName);
        }
        return new DefaultWeightingFactory(hopper.getBaseGraph(), hopper.getEncodingManager())
                .createWeighting(profile, new PMap(), false);
    }
}
