/*
 * Stand-in for Forge's ITag (host code, not part of the mod): the values of one tag.
 */
package net.minecraftforge.registries.tags;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface ITag<V> extends Iterable<V> {
    boolean isEmpty();

    boolean contains(V value);

    default Stream<V> stream() {
        return StreamSupport.stream(spliterator(), false);
    }
}
