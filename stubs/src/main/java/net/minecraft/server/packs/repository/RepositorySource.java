/*
 * Stand-in for Minecraft's RepositorySource (host code, not part of the mod): hands its packs to a
 * pack repository each time the repository reloads.
 */
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    /** loadPacks (stand-in arity: the consumer only). */
    void m_7686_(Consumer<Pack> consumer);
}
