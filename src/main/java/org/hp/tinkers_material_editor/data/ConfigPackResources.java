/*
 * Serves the editor's JSON config as an in-memory resource pack. The config directory is loaded
 * into an EditorConfig and turned into a map from ResourceLocation to UTF-8 JSON bytes. That map
 * holds either client assets (render files, lang entries, colors) or server data
 * (definition/stats/traits, generated recipes, material tags), chosen by the PackType given at
 * construction. Every lookup first calls refreshIfChanged, which fingerprints the directory's
 * .json files; when that fingerprint or the active language differs, it rebuilds the map and swaps
 * it in whole. Requests for the other PackType come back empty, and only pack.mcmeta is served
 * from the pack root.
 */
package org.hp.tinkers_material_editor.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackType;

import org.hp.tinkers_material_editor.config.EditorConfig;
import org.hp.tinkers_material_editor.config.EditorConfigStore;
import org.hp.tinkers_material_editor.config.MaterialFluidRecipes;
import org.hp.tinkers_material_editor.config.MaterialInputRecipe;
import org.hp.tinkers_material_editor.config.MaterialOverride;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigPackResources extends AbstractPackResources {
	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigPackResources.class);
	private static final byte[] CLIENT_PACK_METADATA = "{\"pack\":{\"pack_format\":9,\"description\":\"Tinkers Material Editor overrides\"}}".getBytes(StandardCharsets.UTF_8);
	private static final byte[] SERVER_PACK_METADATA = "{\"pack\":{\"pack_format\":10,\"description\":\"Tinkers Material Editor overrides\"}}".getBytes(StandardCharsets.UTF_8);

	private final String packId;
	/**
	 * fileTimestamp walks this directory and loading reads from it.
	 */
	private final Path configDirectory;
	private final PackType type;
	/**
	 * Swapped as a whole map rather than edited, so a reader holding the old reference keeps a
	 * consistent snapshot while a refresh runs.
	 */
	private volatile Map<ResourceLocation, byte[]> resources;
	/**
	 * Long.MIN_VALUE marks a missing or unreadable directory. Together with lastLanguage, this is
	 * the key that refreshIfChanged compares.
	 */
	private volatile long lastModified = Long.MIN_VALUE;
	private volatile String lastLanguage = "";

	public ConfigPackResources(String packId) {
		this(packId, PackType.SERVER_DATA);
	}

	public ConfigPackResources(String packId, PackType type) {
		this(packId, type, EditorConfigStore.getConfigDirectory());
	}

	public ConfigPackResources(String packId, PackType type, Path configDirectory) {
		super(new File(packId));
		this.packId = packId;
		this.type = type;
		this.configDirectory = configDirectory;
		// The stamp is taken before the read, so a file saved during it triggers a reload.
		long timestamp = fileTimestamp();
		Map<ResourceLocation, byte[]> initial = readResources();
		// A failed initial load leaves an empty pack rather than a null map, so the lookups below
		// never need a null check.
		this.resources = initial == null ? Map.of() : initial;
		this.lastModified = timestamp;
		this.lastLanguage = EditorConfig.getActiveLanguage();
	}

	@Override
	public String m_8017_() {
		return packId;
	}

	@Override
	public InputStream m_8031_(PackType packType, ResourceLocation location) throws IOException {
		// A request for the other pack type gets null, as if the resource did not exist.
		if (packType != type) return null;
		refreshIfChanged();
		byte[] bytes = resources.get(location);
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}

	@Override
	public boolean m_7211_(PackType packType, ResourceLocation location) {
		if (packType != type) return false;
		refreshIfChanged();
		return resources.containsKey(location);
	}

	@Override
	public Collection<ResourceLocation> m_214146_(PackType packType, String namespace, String path, Predicate<ResourceLocation> filter) {
		if (packType != type) return Set.of();
		refreshIfChanged();
		Set<ResourceLocation> result = new HashSet<>();
		for (Map.Entry<ResourceLocation, byte[]> entry : resources.entrySet()) {
			ResourceLocation location = entry.getKey();
			// Matching uses namespace equality and a plain string prefix on the path, so
			// "tinkering/materials" also matches "tinkering/materials_extra/...".
			if (location.m_135827_().equals(namespace)
					&& location.m_135815_().startsWith(path)
					&& filter.test(location)) {
				result.add(location);
			}
		}
		return result;
	}

	@Override
	protected InputStream m_5541_(String fileName) throws IOException {
		if ("pack.mcmeta".equals(fileName)) {
			// The metadata returned depends on whether this instance serves client resources or
			// server data.
			return new ByteArrayInputStream(type == PackType.CLIENT_RESOURCES ? CLIENT_PACK_METADATA : SERVER_PACK_METADATA);
		}
		return null;
	}

	@Override
	protected boolean m_6105_(String fileName) {
		return "pack.mcmeta".equals(fileName);
	}

	@Override
	public Set<String> m_5698_(PackType packType) {
		if (packType != type) return Set.of();
		refreshIfChanged();
		Set<String> namespaces = new HashSet<>();
		for (ResourceLocation location : resources.keySet()) {
			namespaces.add(location.m_135827_());
		}
		return namespaces;
	}

	@Override
	public void close() {}

	private Map<ResourceLocation, byte[]> readResources() {
		try {
			// EditorConfigStore.migrate receives the directory and the sibling materials.json path
			// before the lenient load.
			EditorConfigStore.migrate(configDirectory, configDirectory.resolveSibling("materials.json"));
			EditorConfig config = EditorConfigStore.loadLenient(configDirectory, null);
			return type == PackType.CLIENT_RESOURCES ? buildClientResources(config) : buildServerResources(config);
		} catch (Exception exception) {
			LOGGER.error("Failed to load Tinkers Material Editor config pack", exception);
			return null;
		}
	}

	public static Map<ResourceLocation, byte[]> buildClientResources(EditorConfig config) {
		Map<ResourceLocation, byte[]> result = new HashMap<>();
		Map<ResourceLocation, JsonObject> langFiles = new LinkedHashMap<>();
		Map<ResourceLocation, JsonObject> colorFiles = new LinkedHashMap<>();
		// Insertion-ordered set: if the active language is already one of the four fixed ones, it
		// is not added twice. A null or blank entry is skipped below.
		Set<String> languages = new LinkedHashSet<>();
		languages.add("en_us");
		languages.add("zh_cn");
		languages.add("zh_tw");
		languages.add("zh_hk");
		languages.add(EditorConfig.getActiveLanguage());
		for (Map.Entry<String, MaterialOverride> entry : config.getMaterials().entrySet()) {
			ResourceLocation materialId = ResourceLocation.m_135820_(entry.getKey());
			if (materialId == null) {
				LOGGER.warn("Skipping invalid material id in editor config: {}", entry.getKey());
				continue;
			}
			MaterialOverride override = entry.getValue();
			JsonObject appearance = override.getAppearance();
			// For tconstruct:metal/iron the suffix is tconstruct.metal.iron. It forms the key
			// material.tconstruct.metal.iron used for both the lang entry and the color entry.
			String translationSuffix = materialId.m_135827_() + "." + materialId.m_135815_().replace('/', '.');
			if (appearance.has("render") && appearance.get("render").isJsonObject()) {
				JsonObject render = sanitizeRender(appearance.getAsJsonObject("render"));
				ResourceLocation path = ResourceLocation.fromNamespaceAndPath(materialId.m_135827_(), "tinkering/materials/" + materialId.m_135815_() + ".json");
				result.put(path, EditorConfigStore.GSON.toJson(render).getBytes(StandardCharsets.UTF_8));
				// Colors from all materials in one namespace collect into that namespace's single
				// mantle/colors.json, which is written after the loop.
				String rgb = extractRgbHex(render);
				if (rgb != null) {
					ResourceLocation colorPath = ResourceLocation.fromNamespaceAndPath(materialId.m_135827_(), "mantle/colors.json");
					JsonObject colors = colorFiles.computeIfAbsent(colorPath, ignored -> new JsonObject());
					colors.addProperty("material." + translationSuffix, "#" + rgb);
				}
			}
			// Any primitive is accepted, so a numeric name becomes its string form. The same name
			// is written under every language in the set.
			if (appearance.has("name") && appearance.get("name").isJsonPrimitive() && !appearance.get("name").getAsString().isBlank()) {
				String name = appearance.get("name").getAsString();
				for (String language : languages) {
					if (language == null || language.isBlank()) continue;
					ResourceLocation langPath = ResourceLocation.fromNamespaceAndPath(materialId.m_135827_(), "lang/" + language + ".json");
					JsonObject names = langFiles.computeIfAbsent(langPath, ignored -> new JsonObject());
					names.addProperty("material." + translationSuffix, name);
				}
			}
		}
		for (Map.Entry<ResourceLocation, JsonObject> entry : langFiles.entrySet()) {
			result.put(entry.getKey(), EditorConfigStore.GSON.toJson(entry.getValue()).getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<ResourceLocation, JsonObject> entry : colorFiles.entrySet()) {
			result.put(entry.getKey(), EditorConfigStore.GSON.toJson(entry.getValue()).getBytes(StandardCharsets.UTF_8));
		}
		return result;
	}

	public static Map<ResourceLocation, byte[]> buildServerResources(EditorConfig config) {
		Map<ResourceLocation, byte[]> result = new HashMap<>();
		Map<ResourceLocation, Set<String>> materialTags = new LinkedHashMap<>();
		for (Map.Entry<String, MaterialOverride> entry : config.getMaterials().entrySet()) {
			ResourceLocation materialId = ResourceLocation.m_135820_(entry.getKey());
			if (materialId == null) {
				LOGGER.warn("Skipping invalid material id in editor config: {}", entry.getKey());
				continue;
			}
			MaterialOverride override = entry.getValue();
			// Definition, stats and traits are written for every material whose id parses, with no
			// check on their contents.
			add(result, materialId, "definition", override.getDefinition());
			add(result, materialId, "stats", override.getStats());
			add(result, materialId, "traits", override.getTraits());
			// Each recipe group has its own try, so an invalid input or fluid recipe drops only
			// that recipe while other resources and later materials are still built. If melting
			// fails, an already-added casting stays.
			try {
			    JsonObject recipe = MaterialInputRecipe.create(entry.getKey(), override.getMaterialInput());
			    if (recipe != null) {
			        ResourceLocation path = ResourceLocation.fromNamespaceAndPath(materialId.m_135827_(),
			            "recipes/material_editor/inputs/" + materialId.m_135815_() + ".json");
			        result.put(path, EditorConfigStore.GSON.toJson(recipe).getBytes(StandardCharsets.UTF_8));
			    }
			} catch (RuntimeException exception) {
			    LOGGER.error("Skipping invalid material input recipe: material={}", materialId, exception);
			}
			try {
				JsonObject casting = MaterialFluidRecipes.createCasting(entry.getKey(), override.getMaterialFluid());
				if (casting != null) {
					ResourceLocation path = ResourceLocation.fromNamespaceAndPath(materialId.m_135827_(),
							"recipes/material_editor/casting/" + materialId.m_135815_() + ".json");
					result.put(path, EditorConfigStore.GSON.toJson(casting).getBytes(StandardCharsets.UTF_8));
				}
				JsonObject melting = MaterialFluidRecipes.createMelting(entry.getKey(), override.getMaterialFluid());
				if (melting != null) {
					ResourceLocation path = ResourceLocation.fromNamespaceAndPath(materialId.m_135827_(),
							"recipes/material_editor/melting/" + materialId.m_135815_() + ".json");
					result.put(path, EditorConfigStore.GSON.toJson(melting).getBytes(StandardCharsets.UTF_8));
				}
			} catch (RuntimeException exception) {
				LOGGER.error("Skipping invalid material fluid recipe: material={}", materialId, exception);
			}
			for (JsonElement tagElement : override.getTags()) {
				if (!tagElement.isJsonPrimitive() || !tagElement.getAsJsonPrimitive().isString()) continue;
				// A tag may carry a leading '#', as in "#tconstruct:my_tag". Non-strings and ids
				// that don't round-trip are dropped silently, and the set removes duplicate
				// materials within a tag.
				String rawTag = tagElement.getAsString().trim();
				if (rawTag.startsWith("#")) rawTag = rawTag.substring(1);
				ResourceLocation tagId = ResourceLocation.m_135820_(rawTag);
				if (tagId != null && tagId.toString().equals(rawTag)) {
					materialTags.computeIfAbsent(tagId, ignored -> new LinkedHashSet<>()).add(materialId.toString());
				}
			}
		}
		// Generate one appending material tag file per referenced tag
		for (Map.Entry<ResourceLocation, Set<String>> tagEntry : materialTags.entrySet()) {
			ResourceLocation tagId = tagEntry.getKey();
			JsonObject tagJson = new JsonObject();
			tagJson.addProperty("replace", false);
			JsonArray values = new JsonArray();
			for (String mat : tagEntry.getValue()) {
				values.add(mat);
			}
			tagJson.add("values", values);
			ResourceLocation path = ResourceLocation.fromNamespaceAndPath(
				tagId.m_135827_(), "tinkering/tags/materials/" + tagId.m_135815_() + ".json");
			result.put(path, EditorConfigStore.GSON.toJson(tagJson).getBytes(StandardCharsets.UTF_8));
		}
		return result;
	}

	private static JsonObject sanitizeRender(JsonObject render) {
		// Works on a copy, so the config's JsonObject is left unchanged. An explicit JSON null
		// texture becomes skipUniqueTexture true, while an absent texture is left alone.
		JsonObject clean = render.deepCopy();
		if (clean.has("texture") && clean.get("texture").isJsonNull()) {
			clean.remove("texture");
			clean.addProperty("skipUniqueTexture", true);
		}
		return clean;
	}

	private static String extractRgbHex(JsonObject render) {
		if (!render.has("color") || !render.get("color").isJsonPrimitive() || !render.get("color").getAsJsonPrimitive().isString()) return null;
		// Accepts RRGGBB or AARRGGBB in any case: "#ff8800" gives FF8800, and "80FF8800" drops the
		// first two digits to give FF8800. Any other length yields no color entry.
		String raw = render.get("color").getAsString().replace("#", "").trim().toUpperCase(Locale.ROOT);
		if (raw.matches("[0-9A-F]{6}")) return raw;
		if (raw.matches("[0-9A-F]{8}")) return raw.substring(2);
		return null;
	}

	private void refreshIfChanged() {
		long timestamp = fileTimestamp();
		String currentLang = EditorConfig.getActiveLanguage();
		// This is a quick check outside the lock. The second check inside stops two threads that
		// both saw a change from rebuilding twice.
		if (timestamp == lastModified && currentLang.equals(lastLanguage)) return;
		synchronized (this) {
			if (timestamp == lastModified && currentLang.equals(lastLanguage)) return;
			// The timestamp was taken before this read, so a file edited during the rebuild
			// changes the next fingerprint and triggers another reload.
			Map<ResourceLocation, byte[]> updated = readResources();
			// On a failed rebuild the old map stays, but the stamp and language are still
			// recorded. The broken config is therefore not reread on every lookup until something
			// changes again.
			if (updated != null) resources = updated;
			lastModified = timestamp;
			lastLanguage = currentLang;
		}
	}

	private long fileTimestamp() {
		try {
			if (!Files.isDirectory(configDirectory)) return Long.MIN_VALUE;
			// Folds each .json file's path, modification time and size into a 31-based hash. Files
			// are sorted by path, so walk order doesn't matter, and adding, removing, touching or
			// resizing one changes the result. Other files are ignored.
			long stamp = 1L;
			try (Stream<Path> files = Files.walk(configDirectory)) {
				for (Path file : files.filter(path -> Files.isRegularFile(path) && path.toString().endsWith(".json")).sorted().toList()) {
					stamp = stamp * 31L + file.toString().hashCode();
					stamp = stamp * 31L + Files.getLastModifiedTime(file).toMillis();
					stamp = stamp * 31L + Files.size(file);
				}
			}
			return stamp;
		} catch (IOException exception) {
			LOGGER.warn("Failed to read Tinkers Material Editor config timestamp", exception);
			return Long.MIN_VALUE;
		}
	}

	private static void add(Map<ResourceLocation, byte[]> resources, ResourceLocation materialId, String category, JsonObject document) {
		// For tconstruct:iron and category stats, this writes
		// tconstruct:tinkering/materials/stats/iron.json.
		ResourceLocation location = ResourceLocation.fromNamespaceAndPath(materialId.m_135827_(), "tinkering/materials/" + category + "/" + materialId.m_135815_() + ".json");
		resources.put(location, EditorConfigStore.GSON.toJson(document).getBytes(StandardCharsets.UTF_8));
	}
}
