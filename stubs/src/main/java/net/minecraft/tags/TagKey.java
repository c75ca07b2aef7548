/*
 * Stand-in for Minecraft's TagKey (host code, not part of the mod): a tag's id within a registry
 * (the registry named by a plain string here).
 */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(String registry, ResourceLocation f_203868_) {
}
