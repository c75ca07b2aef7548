/*
 * Stand-in for Minecraft's PackResources (host code, not part of the mod): one pack's files,
 * looked up by pack type and resource location.
 */
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface PackResources extends AutoCloseable {
    /** getResource: the file's contents, or null when this pack does not hold it. */
    InputStream m_8031_(PackType type, ResourceLocation location) throws IOException;

    /** hasResource. */
    boolean m_7211_(PackType type, ResourceLocation location);

    /** getResources: every location of the namespace under the path prefix that the filter accepts. */
    Collection<ResourceLocation> m_214146_(PackType type, String namespace, String pathPrefix, Predicate<ResourceLocation> filter);

    /** getNamespaces. */
    Set<String> m_5698_(PackType type);

    /** getName: the pack's id. */
    String m_8017_();

    /** getRootResource: a file at the pack's root, such as pack.mcmeta; null when absent. */
    InputStream m_5542_(String fileName) throws IOException;

    @Override
    void close();
}
