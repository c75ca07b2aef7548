/*
 * Stand-in for Minecraft's FolderPackResources (host code, not part of the mod): a pack read from
 * a folder holding <assets|data>/<namespace>/<path>.
 */
package net.minecraft.server.packs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class FolderPackResources extends AbstractPackResources {
    public FolderPackResources(File dir) {
        super(dir);
    }

    private File resourceFile(PackType type, ResourceLocation location) {
        return new File(file, type.m_10305_() + "/" + location.m_135827_() + "/" + location.m_135815_());
    }

    @Override
    protected InputStream m_5541_(String fileName) throws IOException {
        File target = new File(file, fileName);
        // A missing file gives null in this stub, unlike Minecraft's FolderPackResources, which
        // throws a ResourcePackFileNotFoundException for a root file it cannot find.
        return target.isFile() ? new FileInputStream(target) : null;
    }

    @Override
    protected boolean m_6105_(String fileName) {
        return new File(file, fileName).isFile();
    }

    @Override
    public InputStream m_8031_(PackType type, ResourceLocation location) throws IOException {
        File target = resourceFile(type, location);
        // This also returns null for an absent resource, where Minecraft's pack throws
        // ResourcePackFileNotFoundException, so callers here must check for null.
        return target.isFile() ? new FileInputStream(target) : null;
    }

    @Override
    public boolean m_7211_(PackType type, ResourceLocation location) {
        return resourceFile(type, location).isFile();
    }

    /** Walks the folder <type>/<namespace>/<pathPrefix> and lists its files. */
    @Override
    public Collection<ResourceLocation> m_214146_(PackType type, String namespace, String pathPrefix, Predicate<ResourceLocation> filter) {
        Path namespaceRoot = file.toPath().resolve(type.m_10305_()).resolve(namespace);
        Path start = pathPrefix.isEmpty() ? namespaceRoot : namespaceRoot.resolve(pathPrefix);
        List<ResourceLocation> result = new ArrayList<>();
        if (!Files.isDirectory(start)) return result;
        try (Stream<Path> files = Files.walk(start)) {
            files.filter(Files::isRegularFile).sorted().forEach(path -> {
                String relative = namespaceRoot.relativize(path).toString().replace(File.separatorChar, '/');
                ResourceLocation location = ResourceLocation.m_135820_(namespace + ":" + relative);
                if (location != null && filter.test(location)) result.add(location);
            });
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return result;
    }

    @Override
    public Set<String> m_5698_(PackType type) {
        Set<String> namespaces = new TreeSet<>();
        File[] dirs = new File(file, type.m_10305_()).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                if (ResourceLocation.m_135820_(dir.getName() + ":x") != null) namespaces.add(dir.getName());
            }
        }
        return namespaces;
    }

    @Override
    public void close() {
    }
}
