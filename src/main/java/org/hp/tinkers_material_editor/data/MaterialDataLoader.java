/*
 * Reads a material's data as the game has it into a MaterialOverride: its definition, stats and
 * traits from <namespace>:tinkering/materials/{definition,stats,traits}/<path>.json of the server's
 * data packs. load takes what is in force, the editor's own pack included; loadBase passes over the
 * editor's pack (ConfigPackResources), so it gives the material's data without the override. A
 * missing file leaves that part empty; a file that cannot be read or is not a JSON object is an
 * IOException.
 */
package org.hp.tinkers_material_editor.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

import org.hp.tinkers_material_editor.config.MaterialOverride;

public final class MaterialDataLoader {
	private MaterialDataLoader() {}

	public static MaterialOverride load(ResourceManager resources, ResourceLocation materialId) throws IOException {
		if (materialId == null) throw new IllegalArgumentException("Invalid material ID");
		return read(resources.m_7536_().toList(), materialId);
	}

	public static MaterialOverride loadBase(ResourceManager resources, ResourceLocation materialId) throws IOException {
		return read(resources.m_7536_().filter(pack -> !(pack instanceof ConfigPackResources)).toList(), materialId);
	}

	/** Each part from the top pack that holds it; the packs are listed bottom to top. */
	private static MaterialOverride read(List<PackResources> packs, ResourceLocation materialId) throws IOException {
		JsonObject[] parts = new JsonObject[3];
		for (int index = 0; index < parts.length; index++) {
			ResourceLocation location = location(materialId, index);
			parts[index] = new JsonObject();
			for (int packIndex = packs.size() - 1; packIndex >= 0; packIndex--) {
				PackResources pack = packs.get(packIndex);
				if (!pack.m_7211_(PackType.SERVER_DATA, location)) continue;
				InputStream stream = pack.m_8031_(PackType.SERVER_DATA, location);
				if (stream == null) continue;
				try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
					parts[index] = read(reader, location);
				}
				break;
			}
		}
		return new MaterialOverride(parts[0], parts[1], parts[2]);
	}

	/** Index 0, 1, 2: definition, stats, traits. */
	private static ResourceLocation location(ResourceLocation materialId, int index) {
		String category = index == 0 ? "definition" : index == 1 ? "stats" : "traits";
		return ResourceLocation.fromNamespaceAndPath(materialId.m_135827_(), "tinkering/materials/" + category + "/" + materialId.m_135815_() + ".json");
	}

	private static JsonObject read(Reader reader, ResourceLocation location) throws IOException {
		JsonElement element;
		try {
			element = JsonParser.parseReader(reader);
		} catch (JsonParseException exception) {
			throw new IOException(location + ": " + exception.getMessage(), exception);
		}
		if (!element.isJsonObject()) throw new IOException(location + ": not a JSON object");
		return element.getAsJsonObject();
	}
}
