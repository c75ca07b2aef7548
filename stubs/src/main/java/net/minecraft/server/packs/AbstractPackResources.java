/*
 * Stand-in for Minecraft's AbstractPackResources (host code, not part of the mod): the base of
 * file-backed packs; root files go through the protected m_5541_/m_6105_ pair.
 */
package net.minecraft.server.packs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractPackResources implements PackResources {
    protected final File file;

    protected AbstractPackResources(File file) {
        this.file = file;
    }

    /** getResource(String): a file relative to the pack's root, or null when absent. */
    protected abstract InputStream m_5541_(String fileName) throws IOException;

    /** hasResource(String): whether a file relative to the pack's root exists. */
    protected abstract boolean m_6105_(String fileName);

    @Override
    public InputStream m_5542_(String fileName) throws IOException {
        return m_5541_(fileName);
    }

    @Override
    public String m_8017_() {
        return file.getName();
    }
}
