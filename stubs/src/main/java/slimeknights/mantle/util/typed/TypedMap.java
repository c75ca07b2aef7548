/*
 * Stand-in for Mantle's TypedMap (host code, not part of the mod): a read-only map whose keys carry
 * the type of their value, handed to loadables as the context of a deserialisation.
 */
package slimeknights.mantle.util.typed;

import java.util.Map;

public interface TypedMap {
    /** A key whose value has type K. */
    interface Key<K> {}

    /** The value under the key, or null. */
    <K> K get(Key<K> key);

    boolean containsKey(Key<?> key);

    /** A map with no entries. */
    static TypedMap empty() {
        return new Impl(Map.of());
    }

    /** Stand-in implementation over a plain map. */
    record Impl(Map<Key<?>, Object> values) implements TypedMap {
        @Override
        @SuppressWarnings("unchecked")
        public <K> K get(Key<K> key) {
            return (K) values.get(key);
        }

        @Override
        public boolean containsKey(Key<?> key) {
            return values.containsKey(key);
        }
    }
}
