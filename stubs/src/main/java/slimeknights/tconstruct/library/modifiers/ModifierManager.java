/*
 * Stand-in for Tinkers' Construct's ModifierManager (host code, not part of the mod): the modifiers
 * of the game, registered in code (TConstruct.setup()), in registration order.
 */
package slimeknights.tconstruct.library.modifiers;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class ModifierManager {
    public static final ModifierManager INSTANCE = new ModifierManager();

    private final Set<ModifierId> modifiers = new CopyOnWriteArraySet<>();

    private ModifierManager() {}

    /** Stand-in: registers a modifier id (again is a no-op). */
    public ModifierId register(ModifierId id) {
        modifiers.add(id);
        return id;
    }

    /** Every registered modifier id. */
    public Stream<ModifierId> getAllLocations() {
        return modifiers.stream();
    }

    /** Whether a modifier with that id is registered. */
    public boolean contains(ResourceLocation id) {
        return modifiers.contains(id);
    }
}
