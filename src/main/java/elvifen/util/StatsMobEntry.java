/*
 * Declares one method returning a wildcard EntityType, so a row can hold any mob type.
 */
package elvifen.util;

import net.minecraft.world.entity.EntityType;

/** Exposes the entity type of a stats screen mob row. */
public interface StatsMobEntry {
    EntityType<?> elvifen$mobType();
}
