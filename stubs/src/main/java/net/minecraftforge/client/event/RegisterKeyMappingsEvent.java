/*
 * Stand-in for Forge's RegisterKeyMappingsEvent (host code, not part of the mod): collects the key
 * mappings that mods register.
 */
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping keyMapping) {
        keyMappings.add(keyMapping);
    }

    /** Stand-in: the mappings registered so far. */
    public List<KeyMapping> getKeyMappings() {
        return Collections.unmodifiableList(keyMappings);
    }
}
