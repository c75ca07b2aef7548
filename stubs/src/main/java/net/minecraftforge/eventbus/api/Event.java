/*
 * Stand-in for Forge's Event (host code, not part of the mod): the base of everything posted on an
 * event bus.
 */
package net.minecraftforge.eventbus.api;

public class Event {
    public Event() {
    }
}
