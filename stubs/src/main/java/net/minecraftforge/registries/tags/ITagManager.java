/*
 * Stand-in for Forge's ITagManager (host code, not part of the mod): the tags of one registry.
 */
package net.minecraftforge.registries.tags;

import java.util.Collection;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface ITagManager<V> {
    /** Every tag that has been given values. */
    Stream<TagKey<V>> getTagNames();

    TagKey<V> createTagKey(ResourceLocation location);

    /** The tag's values; an empty tag when none were given. */
    ITag<V> getTag(TagKey<V> key);

    /** Stand-in: adds values to a tag (the start does this). */
    void addTag(ResourceLocation location, Collection<V> values);
}
