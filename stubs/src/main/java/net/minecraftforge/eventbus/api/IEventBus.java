/*
 * Stand-in for Forge's IEventBus (host code, not part of the mod): handlers registered from
 * classes or objects, events posted to them.
 */
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /**
     * Registers the @SubscribeEvent methods of the target: for a Class its static ones, for any
     * other object its instance ones.
     */
    void register(Object target);

    /** Gives the event to every handler whose parameter type accepts it; false (nothing here is cancelled). */
    boolean post(Event event);
}
