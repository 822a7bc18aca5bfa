/*
 * Stand-in for Minecraft's EntityType: an entity type, with the size of its box and a factory that
 * makes an entity of it in a level. The mobs are living entities, the vehicles plain ones; players
 * are not made by their type.
 */
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> BOAT = new EntityType<>((type, level) -> new Entity(type, level) { }, 1.375F, 0.5625F);
    public static final EntityType<LivingEntity> COW = mob(0.9F, 1.4F);
    public static final EntityType<LivingEntity> HORSE = mob(1.4F, 1.6F);
    public static final EntityType<Entity> MINECART = new EntityType<>((type, level) -> new Entity(type, level) { }, 0.98F, 0.7F);
    public static final EntityType<LivingEntity> PIG = mob(0.9F, 0.9F);
    public static final EntityType<LivingEntity> PILLAGER = mob(0.6F, 1.95F);
    public static final EntityType<Player> PLAYER = new EntityType<>((type, level) -> null, 0.6F, 1.8F);
    public static final EntityType<LivingEntity> STRIDER = mob(0.9F, 1.7F);
    public static final EntityType<LivingEntity> VILLAGER = mob(0.6F, 1.95F);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static EntityType<LivingEntity> mob(float width, float height) {
        return new EntityType<>((type, level) -> new LivingEntity(type, level) { }, width, height);
    }

    /** A new entity of this type in the level, or null when the type makes none. */
    public T create(Level level) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
