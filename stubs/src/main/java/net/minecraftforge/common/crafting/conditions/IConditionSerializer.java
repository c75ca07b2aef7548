/*
 * Stand-in for Forge's IConditionSerializer (host code, not part of the mod): reads one condition
 * type from JSON; registered with CraftingHelper.register.
 */
package net.minecraftforge.common.crafting.conditions;

import com.google.gson.JsonObject;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public interface IConditionSerializer<T extends ICondition> {
    /** Reads the condition; a bad member is a RuntimeException. */
    T read(JsonObject json);

    ResourceLocation getID();

    /** Stand-in: a serializer from its id and a reader. */
    static <T extends ICondition> IConditionSerializer<T> of(ResourceLocation id, Function<JsonObject, T> reader) {
        return new IConditionSerializer<>() {
            @Override
            public T read(JsonObject json) {
                return reader.apply(json);
            }

            @Override
            public ResourceLocation getID() {
                return id;
            }
        };
    }
}
