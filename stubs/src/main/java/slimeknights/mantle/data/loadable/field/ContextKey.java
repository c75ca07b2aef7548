/*
 * Stand-in for Mantle's ContextKey (host code, not part of the mod): a named TypedMap key for the
 * context a loadable reads with, such as the id of the thing being loaded.
 */
package slimeknights.mantle.data.loadable.field;

import net.minecraft.resources.ResourceLocation;
import slimeknights.mantle.util.typed.TypedMap;

public record ContextKey<T>(String name) implements TypedMap.Key<T> {
    /** The id of the object being loaded. */
    public static final ContextKey<ResourceLocation> ID = new ContextKey<>("id");

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
