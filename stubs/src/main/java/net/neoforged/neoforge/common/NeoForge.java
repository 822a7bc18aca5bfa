/*
 * Stand-in for NeoForge's NeoForge class: the game's event bus, which hands each posted event to the
 * listeners added for its type, in the order they were added.
 */
package net.neoforged.neoforge.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = new IEventBus() {
        private final List<Listener<?>> listeners = new CopyOnWriteArrayList<>();

        @Override
        public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
            listeners.add(new Listener<>(eventType, listener));
        }

        @Override
        public <T extends Event> T post(T event) {
            for (Listener<?> listener : listeners) listener.offer(event);
            return event;
        }
    };

    private NeoForge() {
    }

    private record Listener<T extends Event>(Class<T> type, Consumer<T> consumer) {
        void offer(Event event) {
            if (type.isInstance(event)) consumer.accept(type.cast(event));
        }
    }
}
