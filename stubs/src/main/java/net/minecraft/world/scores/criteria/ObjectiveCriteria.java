/*
 * Stand-in for Minecraft's ObjectiveCriteria: what an objective counts.
 */
package net.minecraft.world.scores.criteria;

/**
 * Keeps only a name, without Minecraft's read-only flag or default render type.
 */
public class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria("dummy");
    private final String name;

    public ObjectiveCriteria(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public enum RenderType {
        INTEGER,
        HEARTS
    }
}
