/*
 * Stand-in for Forge's tag manager implementation (host code, not part of the mod): tags held in
 * memory, in the order they were first given values.
 */
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

public class ForgeRegistryTagManager<V> implements ITagManager<V> {
    private final String registry;
    private final Map<ResourceLocation, Set<V>> tags = new LinkedHashMap<>();

    public ForgeRegistryTagManager(String registry) {
        this.registry = registry;
    }

    @Override
    public Stream<TagKey<V>> getTagNames() {
        List<TagKey<V>> names = new ArrayList<>();
        for (ResourceLocation location : tags.keySet()) names.add(createTagKey(location));
        return names.stream();
    }

    @Override
    public TagKey<V> createTagKey(ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    @Override
    public ITag<V> getTag(TagKey<V> key) {
        Set<V> values = tags.getOrDefault(key.f_203868_(), Set.of());
        return new ITag<>() {
            @Override
            public boolean isEmpty() {
                return values.isEmpty();
            }

            @Override
            public boolean contains(V value) {
                return values.contains(value);
            }

            @Override
            public Iterator<V> iterator() {
                return values.iterator();
            }
        };
    }

    /**
     * This method exists only in this stub; Forge's tag manager has no such method and takes its
     * tags from data packs when they load.
     */
    @Override
    public void addTag(ResourceLocation location, Collection<V> values) {
        tags.computeIfAbsent(location, ignored -> new LinkedHashSet<>()).addAll(values);
    }
}
