/*
 * Stand-in for Minecraft's FlatLevelGeneratorSettings: the layers of a superflat world.
 */
package net.minecraft.world.level.levelgen.flat;

import java.util.ArrayList;
import java.util.List;

public class FlatLevelGeneratorSettings {
    private final List<FlatLayerInfo> layersInfo = new ArrayList<>();

    public List<FlatLayerInfo> getLayersInfo() {
        return layersInfo;
    }
}
