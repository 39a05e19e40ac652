// Stand-in for the IronSource SDK (not the real SDK): the placement an ad showed in.
package com.ironsource.mediationsdk.model;

/**
 * Keeps no reward name or amount, which the real Placement carries.
 */
public class Placement {
    private final int placementId;
    private final String placementName;

    public Placement(int placementId, String placementName) {
        this.placementId = placementId;
        this.placementName = placementName;
    }

    /** Null: no placement has capping or pacing set. */
    public String getPlacementAvailabilitySettings() {
        return null;
    }

    public int getPlacementId() {
        return placementId;
    }

    public String getPlacementName() {
        return placementName;
    }
}
