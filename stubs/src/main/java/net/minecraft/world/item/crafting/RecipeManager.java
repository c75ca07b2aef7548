/*
 * Stand-in for Minecraft's RecipeManager (host code, not part of the mod): on every server reload it
 * reads each recipes/**.json of the data packs (top pack wins per file), skips those whose Forge
 * "conditions" fail, reads the rest through the serializer registered for their "type", and logs
 * and skips the unknown or broken ones.
 */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private static final String FOLDER = "recipes";
    /** Stand-in: told of every reload once the recipes are in (Tinkers' lookups rebuild from it). */
    private static final List<Consumer<RecipeManager>> RELOAD_CALLBACKS = new CopyOnWriteArrayList<>();

    private volatile Map<ResourceLocation, Recipe<?>> recipes = Map.of();

    /** Stand-in: runs after every reload of any recipe manager. */
    public static void addReloadCallback(Consumer<RecipeManager> callback) {
        RELOAD_CALLBACKS.add(callback);
    }

    /** onResourceManagerReload. */
    @Override
    public void m_6213_(ResourceManager manager) {
        Map<ResourceLocation, Recipe<?>> loaded = new LinkedHashMap<>();
        Map<ResourceLocation, Resource> files = new TreeMap<>(manager.m_214159_(FOLDER, location -> location.m_135815_().endsWith(".json")));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            String path = file.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(file.getKey().m_135827_(), path.substring(FOLDER.length() + 1, path.length() - ".json".length()));
            try (Reader reader = file.getValue().m_215508_()) {
                JsonElement element = JsonParser.parseReader(reader);
                if (!element.isJsonObject()) throw new IllegalArgumentException("a recipe must be a JSON object");
                JsonObject json = element.getAsJsonObject();
                if (!CraftingHelper.processConditions(json, "conditions")) {
                    LOGGER.debug("Skipping loading recipe {} as its conditions were not met", id);
                    continue;
                }
                ResourceLocation type = CraftingHelper.getLocation(json, "type");
                RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
                if (serializer == null) throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
                loaded.put(id, serializer.m_6729_(id, json));
            } catch (Exception exception) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, exception.getMessage());
            }
        }
        recipes = loaded;
        LOGGER.info("Loaded {} recipes", loaded.size());
        for (Consumer<RecipeManager> callback : RELOAD_CALLBACKS) callback.accept(this);
    }

    /** getAllRecipesFor: the recipes of that type, in id order. */
    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<T> m_44013_(RecipeType<T> type) {
        List<T> result = new ArrayList<>();
        for (Recipe<?> recipe : recipes.values()) {
            if (recipe.m_6671_() == type) result.add((T) recipe);
        }
        return result;
    }

    /** byKey. */
    public Optional<? extends Recipe<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }

    /** getRecipes: every loaded recipe. */
    public Collection<Recipe<?>> getRecipes() {
        return List.copyOf(recipes.values());
    }
}
