/*
 * Stand-in for Forge's ForgeRegistry (host code, not part of the mod): a registry held in memory,
 * with tags when made with them.
 */
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    private final ForgeRegistryTagManager<V> tags;

    /** @param name the registry's name, e.g. "item"; @param withTags whether tags() gives a tag manager */
    public ForgeRegistry(String name, boolean withTags) {
        this.tags = withTags ? new ForgeRegistryTagManager<>(name) : null;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate registration of " + key);
        if (keys.containsKey(value)) throw new IllegalArgumentException("Value registered twice: " + key + " and " + keys.get(value));
        values.put(key, value);
        keys.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return values.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return values.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(values.values());
    }

    @Override
    public ITagManager<V> tags() {
        return tags;
    }
}
