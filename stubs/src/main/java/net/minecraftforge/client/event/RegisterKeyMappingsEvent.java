/*
 * Stand-in for Forge's RegisterKeyMappingsEvent (host code, not part of the mod): hands the key
 * mappings that mods register to the game's options.
 */
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping keyMapping) {
        KeyMapping.register(keyMapping);
    }
}
