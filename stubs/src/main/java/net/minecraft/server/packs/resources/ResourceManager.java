/*
 * Stand-in for Minecraft's ResourceManager (host code, not part of the mod): a stack of packs seen
 * as one, later packs winning.
 */
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

public interface ResourceManager {
    /** listResources: every location under the path prefix (all namespaces) that the filter accepts; the top pack wins. */
    Map<ResourceLocation, Resource> m_214159_(String pathPrefix, Predicate<ResourceLocation> filter);

    /** getResource: the top pack's copy. */
    Optional<Resource> m_213713_(ResourceLocation location);

    /** getResourceStack: every pack's copy, bottom to top. */
    List<Resource> m_213829_(ResourceLocation location);

    /** getNamespaces. */
    Set<String> m_7187_();

    /** listPacks: bottom to top. */
    Stream<PackResources> m_7536_();
}
