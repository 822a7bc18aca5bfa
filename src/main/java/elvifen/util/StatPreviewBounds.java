/*
 * Gives fixed bounding boxes for a few stat-preview ids, returns the caller's fallback for all
 * others, and measures a box's space diagonal as its size.
 */
package elvifen.util;

import net.minecraft.world.phys.AABB;

public final class StatPreviewBounds {
    private StatPreviewBounds() {
    }

    public static AABB get(String entityId, AABB fallback) {
        // Any id ending in _bed gets a box two blocks long along z, running from -1.5 to 0.5.
        if (entityId.endsWith("_bed")) return new AABB(-0.5D, -0.5D, -1.5D, 0.5D, 0.0625D, 0.5D);
        return switch (entityId) {
            case "clock" -> new AABB(-0.5D, -0.5D, -0.03125D, 0.5D, 0.5D, 0.03125D);
            case "bell" -> new AABB(-0.5D, -0.5D, -0.25D, 0.5D, 0.5D, 0.25D);
            case "campfire" -> new AABB(-0.5D, -0.5D, -0.5D, 0.5D, 0.5625D, 0.5D);
            case "brewing_stand" -> new AABB(-0.4375D, -0.5D, -0.4375D, 0.5D, 0.5D, 0.4375D);
            default -> fallback;
        };
    }

    public static float diameter(AABB bounds) {
        // Uses the space diagonal, never below 0.5. Example: a 1x1x1 box gives about 1.732.
        return (float) Math.max(0.5D, Math.sqrt(bounds.getXsize() * bounds.getXsize() + bounds.getYsize() * bounds.getYsize() + bounds.getZsize() * bounds.getZsize()));
    }
}
