/*
 * Stand-in for Minecraft's Resource (host code, not part of the mod): one pack's copy of a file,
 * opened on demand.
 */
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Resource {
    private final PackResources source;
    private final PackType type;
    private final ResourceLocation location;

    public Resource(PackResources source, PackType type, ResourceLocation location) {
        this.source = source;
        this.type = type;
        this.location = location;
    }

    /** sourcePackId: the id of the pack that holds this copy. */
    public String m_215506_() {
        return source.m_8017_();
    }

    /** Stand-in: the pack that holds this copy. */
    public PackResources source() {
        return source;
    }

    /** open. */
    public InputStream m_215507_() throws IOException {
        InputStream stream = source.m_8031_(type, location);
        if (stream == null) throw new FileNotFoundException(location + " in pack " + source.m_8017_());
        return stream;
    }

    /** openAsReader: UTF-8. */
    public BufferedReader m_215508_() throws IOException {
        return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8));
    }
}
