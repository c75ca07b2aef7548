/*
 * Stand-in for Mantle's TypedMapBuilder (host code, not part of the mod): builds a TypedMap, one
 * typed key at a time.
 */
package slimeknights.mantle.util.typed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TypedMapBuilder {
    private final Map<TypedMap.Key<?>, Object> values = new LinkedHashMap<>();

    private TypedMapBuilder() {}

    public static TypedMapBuilder builder() {
        return new TypedMapBuilder();
    }

    public <K> TypedMapBuilder put(TypedMap.Key<K> key, K value) {
        values.put(key, value);
        return this;
    }

    public TypedMap build() {
        return new TypedMap.Impl(Map.copyOf(values));
    }
}
