/*
 * Stand-in for Minecraft's MultiPackResourceManager (host code, not part of the mod): the packs of
 * one type in order, bottom first; a later pack's file hides an earlier one's.
 */
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/**
 * Minecraft's MultiPackResourceManager is closeable and closes each of its packs when closed, but
 * this stub has no close method, so its packs are never closed through it.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String pathPrefix, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> result = new TreeMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.m_5698_(type)) {
                for (ResourceLocation location : pack.m_214146_(type, namespace, pathPrefix, filter)) {
                    result.put(location, new Resource(pack, type, location));
                }
            }
        }
        return result;
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            PackResources pack = packs.get(i);
            if (pack.m_7211_(type, location)) return Optional.of(new Resource(pack, type, location));
        }
        return Optional.empty();
    }

    @Override
    public List<Resource> m_213829_(ResourceLocation location) {
        List<Resource> result = new ArrayList<>();
        for (PackResources pack : packs) {
            if (pack.m_7211_(type, location)) result.add(new Resource(pack, type, location));
        }
        return result;
    }

    @Override
    public Set<String> m_7187_() {
        Set<String> namespaces = new TreeSet<>();
        for (PackResources pack : packs) namespaces.addAll(pack.m_5698_(type));
        return namespaces;
    }

    @Override
    public Stream<PackResources> m_7536_() {
        return packs.stream();
    }
}
