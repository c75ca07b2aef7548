package org.hp.tinkers_material_editor.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * One material's editor override: its appearance (name, item, render info), definition, stats,
 * traits, material input recipe, material fluid recipes and material tags. An empty object means
 * "none" for the input and fluid parts. The getters hand out the live objects, so a caller may
 * change one and set it back; copy() gives a fully independent override.
 */
public final class MaterialOverride {
    private JsonObject appearance = new JsonObject();
    private JsonObject definition;
    private JsonObject stats;
    private JsonObject traits;
    private JsonObject materialInput = new JsonObject();
    private JsonObject materialFluid = new JsonObject();
    private JsonArray tags = new JsonArray();

    public MaterialOverride() {
        this(new JsonObject(), new JsonObject(), new JsonObject());
    }

    public MaterialOverride(JsonObject definition, JsonObject stats, JsonObject traits) {
        this.definition = Objects.requireNonNull(definition, "definition");
        this.stats = Objects.requireNonNull(stats, "stats");
        this.traits = Objects.requireNonNull(traits, "traits");
    }

    public JsonObject getAppearance() { return appearance; }
    public void setAppearance(JsonObject appearance) { this.appearance = Objects.requireNonNull(appearance, "appearance"); }
    public JsonObject getDefinition() { return definition; }
    public void setDefinition(JsonObject definition) { this.definition = Objects.requireNonNull(definition, "definition"); }
    public JsonObject getStats() { return stats; }
    public void setStats(JsonObject stats) { this.stats = Objects.requireNonNull(stats, "stats"); }
    public JsonObject getTraits() { return traits; }
    public void setTraits(JsonObject traits) { this.traits = Objects.requireNonNull(traits, "traits"); }
    public JsonObject getMaterialInput() { return materialInput; }
    public void setMaterialInput(JsonObject materialInput) { this.materialInput = Objects.requireNonNull(materialInput, "materialInput"); }
    public JsonObject getMaterialFluid() { return materialFluid; }
    public void setMaterialFluid(JsonObject materialFluid) { this.materialFluid = Objects.requireNonNull(materialFluid, "materialFluid"); }
    public JsonArray getTags() { return tags; }
    public void setTags(JsonArray tags) { this.tags = Objects.requireNonNull(tags, "tags"); }

    /** Deep copy: no JSON object or array is shared with this override. */
    public MaterialOverride copy() {
        MaterialOverride copy = new MaterialOverride(definition.deepCopy(), stats.deepCopy(), traits.deepCopy());
        copy.appearance = appearance.deepCopy();
        copy.materialInput = materialInput.deepCopy();
        copy.materialFluid = materialFluid.deepCopy();
        copy.tags = tags.deepCopy();
        return copy;
    }
}
