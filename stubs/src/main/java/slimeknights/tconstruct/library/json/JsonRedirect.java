/*
 * Stand-in for Tinkers' Construct's JsonRedirect (host code, not part of the mod): one entry of a
 * material definition's "redirect" list - {"id": "ns:material", "condition": {...}?} - sending
 * lookups of the material to another one while its condition (if any) holds.
 */
package slimeknights.tconstruct.library.json;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;

public final class JsonRedirect {
    private final ResourceLocation id;
    private final ICondition condition;

    public JsonRedirect(ResourceLocation id, ICondition condition) {
        this.id = id;
        this.condition = condition;
    }

    /** Reads a redirect; a missing or invalid id or a bad condition is a RuntimeException. */
    public static JsonRedirect fromJson(JsonObject json) {
        ResourceLocation id = CraftingHelper.getLocation(json, "id");
        ICondition condition = json.has("condition") ? CraftingHelper.getCondition(CraftingHelper.getObject(json, "condition")) : null;
        return new JsonRedirect(id, condition);
    }

    /** The target id. */
    public ResourceLocation getId() {
        return id;
    }

    /** The condition, null when the redirect always applies. */
    public ICondition getCondition() {
        return condition;
    }

    /** Stand-in: whether the redirect applies now. */
    public boolean applies() {
        return condition == null || condition.test();
    }
}
