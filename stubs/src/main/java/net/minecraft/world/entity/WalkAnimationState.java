/*
 * Stand-in for Minecraft's WalkAnimationState: where a living entity is in its walk cycle and how
 * fast its limbs swing, now and last tick.
 */
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public float position() {
        return position;
    }

    public float speed() {
        return speed;
    }
}
