/*
 * Stand-in for Forge's IForgeRegistry (host code, not part of the mod): ids to values of one kind.
 */
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

public interface IForgeRegistry<V> {
    boolean containsKey(ResourceLocation key);

    /** The value registered under the id, or null. */
    V getValue(ResourceLocation key);

    /** The id of the value, or null when it is not registered. */
    ResourceLocation getKey(V value);

    /** In registration order. */
    Set<ResourceLocation> getKeys();

    /** In registration order. */
    Collection<V> getValues();

    /** The tags of this registry, or null when it has none. */
    ITagManager<V> tags();

    /** Stand-in: registers a value (the start does this). */
    void register(ResourceLocation key, V value);
}
