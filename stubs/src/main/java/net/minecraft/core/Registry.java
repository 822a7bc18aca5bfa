/*
 * Stand-in for Minecraft's Registry: values in id order, reached by their numeric id.
 */
package net.minecraft.core;

import java.util.List;
import java.util.Optional;

public interface Registry<T> {
    List<Holder<T>> holders();

    default Optional<Holder<T>> getHolder(int id) {
        return id >= 0 && id < holders().size() ? Optional.of(holders().get(id)) : Optional.empty();
    }
}
