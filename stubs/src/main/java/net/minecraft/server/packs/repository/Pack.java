/*
 * Stand-in for Minecraft's Pack (host code, not part of the mod): a pack known to a repository,
 * with its id, where it goes in the stack, and how to open it.
 */
package net.minecraft.server.packs.repository;

import java.util.function.Supplier;

import net.minecraft.server.packs.PackResources;

public class Pack {
    public enum Position { TOP, BOTTOM }

    private final String id;
    private final boolean required;
    private final Supplier<PackResources> resources;
    private final Position position;

    private Pack(String id, boolean required, Supplier<PackResources> resources, Position position) {
        this.id = id;
        this.required = required;
        this.resources = resources;
        this.position = position;
    }

    /** create (stand-in arity). */
    public static Pack m_10430_(String id, boolean required, Supplier<PackResources> resources, Position position) {
        return new Pack(id, required, resources, position);
    }

    /** getId. */
    public String m_10446_() {
        return id;
    }

    /** open: a fresh PackResources from the supplier. */
    public PackResources m_10445_() {
        return resources.get();
    }

    public boolean isRequired() {
        return required;
    }

    public Position getDefaultPosition() {
        return position;
    }
}
