/*
 * Stand-in for Forge's CraftingHelper (host code, not part of the mod): reads load conditions from
 * JSON by their "type" through the registered condition serializers; an unknown or missing type,
 * or a member of the wrong JSON type, is refused with a RuntimeException (JsonSyntaxException).
 */
package net.minecraftforge.common.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;
import net.minecraftforge.common.crafting.conditions.ItemExistsCondition;
import net.minecraftforge.common.crafting.conditions.ModLoadedCondition;
import net.minecraftforge.common.crafting.conditions.NotCondition;

public final class CraftingHelper {
    private static final Map<ResourceLocation, IConditionSerializer<?>> CONDITIONS = new ConcurrentHashMap<>();

    static {
        register(NotCondition.SERIALIZER);
        register(ModLoadedCondition.SERIALIZER);
        register(ItemExistsCondition.SERIALIZER);
    }

    private CraftingHelper() {}

    /** Registers a condition type; a second serializer for one id is refused. */
    public static <T extends ICondition> IConditionSerializer<T> register(IConditionSerializer<T> serializer) {
        if (CONDITIONS.putIfAbsent(serializer.getID(), serializer) != null && CONDITIONS.get(serializer.getID()) != serializer) {
            throw new IllegalStateException("Duplicate recipe condition serializer: " + serializer.getID());
        }
        return serializer;
    }

    /** Reads one condition object by its "type". */
    public static ICondition getCondition(JsonObject json) {
        ResourceLocation type = getLocation(json, "type");
        IConditionSerializer<?> serializer = CONDITIONS.get(type);
        if (serializer == null) throw new JsonSyntaxException("Unknown condition type: " + type);
        return serializer.read(json);
    }

    /**
     * True when every condition in the named array member holds, or when the member is absent; a
     * member that is not an array of condition objects is refused.
     */
    public static boolean processConditions(JsonObject json, String memberName) {
        if (!json.has(memberName)) return true;
        for (ICondition condition : getConditions(json, memberName)) {
            if (!condition.test()) return false;
        }
        return true;
    }

    /** Stand-in helper: the conditions of an array member. */
    public static List<ICondition> getConditions(JsonObject json, String member) {
        JsonElement element = json.get(member);
        if (element == null || !element.isJsonArray()) throw new JsonSyntaxException("Expected " + member + " to be a JSON array, was " + element);
        JsonArray array = element.getAsJsonArray();
        List<ICondition> conditions = new ArrayList<>();
        for (int index = 0; index < array.size(); index++) {
            JsonElement child = array.get(index);
            if (!child.isJsonObject()) throw new JsonSyntaxException(member + "[" + index + "] must be an object");
            conditions.add(getCondition(child.getAsJsonObject()));
        }
        return conditions;
    }

    /** Stand-in helper: a required string member. */
    public static String getString(JsonObject json, String member) {
        JsonElement element = json.get(member);
        if (element == null) throw new JsonSyntaxException("Missing " + member + ", expected to find a string");
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new JsonSyntaxException("Expected " + member + " to be a string, was " + element);
        }
        return element.getAsString();
    }

    /** Stand-in helper: a required member holding a valid resource location. */
    public static ResourceLocation getLocation(JsonObject json, String member) {
        String text = getString(json, member);
        ResourceLocation location = ResourceLocation.m_135820_(text);
        if (location == null) throw new JsonSyntaxException("Expected " + member + " to be a resource location, was '" + text + "'");
        return location;
    }

    /** Stand-in helper: a required object member. */
    public static JsonObject getObject(JsonObject json, String member) {
        JsonElement element = json.get(member);
        if (element == null || !element.isJsonObject()) throw new JsonSyntaxException("Expected " + member + " to be a JSON object, was " + element);
        return element.getAsJsonObject();
    }
}
