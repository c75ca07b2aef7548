/*
 * Builds the SearchDropdown.Option lists that the editor's search fields offer: stat groups,
 * modifiers, mining tiers, stat fields, mods, items, item and fluid tags, material tags and
 * materials. Each call builds a fresh list from the current registries, mod list, translations or
 * integrated-server resources, and no state is kept between calls. Labels come from translated,
 * which tries a derived translation key, then the raw id, then shows the id itself. Descriptions
 * come from description, which has a shared no-description fallback. statDefaults and
 * serializeDefaults merge a stat type's default stats with every material's stored stats to find
 * which fields that type can have.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.TierSortingRegistry;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;

import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.tools.stats.StatlessMaterialStats;

/**
 * 文本/列表候选项工厂.
 *
 * <p>这里聚合编辑器使用的所有可搜索选项来源。候选项提供者只负责本地化和排序，
 * 不持有输入框状态；因此每次打开下拉时读取的都是当前注册表，调用不能互相影响。
 *
 * <p>包含材料、词条、物品/标签/流体、材料标签以及统计项字段的候选。
 */
final class EditorChoices {
    /**
     * Sentinel value that modifiers(true) puts at the top of the list to stand for an explicitly
     * empty trait list.
     */
    static final String EMPTY_TRAITS_ID = "__empty__";

    /** 材料标签 JSON 位于 {@code tinkering/tags/materials/**}。 */
    private static final String MATERIAL_TAGS_PREFIX = "tinkering/tags/materials";

    private EditorChoices() {
    }

    static String description(String key) {
        // Falls back to a shared no-description text, so a tooltip never shows an untranslated
        // key.
        return I18n.m_118936_(key) ? I18n.m_118938_(key) : I18n.m_118938_("screen.tinkers_material_editor.no_description");
    }

    static List<SearchDropdown.Option> stats(boolean traits) {
        List<SearchDropdown.Option> options = new ArrayList<>();
        // The empty value stands for the default group and is always the first option.
        options.add(new SearchDropdown.Option("", I18n.m_118938_("screen.tinkers_material_editor.default_group"),
                I18n.m_118938_(traits
                        ? "screen.tinkers_material_editor.desc_trait_default_group"
                        : "screen.tinkers_material_editor.desc_stat_empty_group")));
        if (traits) {
            // In trait mode the three fixed category ids from MaterialRegistry come before the
            // stat type ids.
            options.add(new SearchDropdown.Option(MaterialRegistry.MELEE_HARVEST.toString(),
                    I18n.m_118938_("screen.tinkers_material_editor.trait_cat_melee_harvest"),
                    I18n.m_118938_("screen.tinkers_material_editor.trait_cat_fallback_desc")));
            options.add(new SearchDropdown.Option(MaterialRegistry.RANGED.toString(),
                    I18n.m_118938_("screen.tinkers_material_editor.trait_cat_ranged"),
                    I18n.m_118938_("screen.tinkers_material_editor.trait_cat_fallback_desc")));
            options.add(new SearchDropdown.Option(MaterialRegistry.ARMOR.toString(),
                    I18n.m_118938_("screen.tinkers_material_editor.trait_cat_armor"),
                    I18n.m_118938_("screen.tinkers_material_editor.trait_cat_fallback_desc")));
        }
        // Stat type ids are sorted as strings, so a given set of registered types always appears
        // in the same order.
        MaterialRegistry.getInstance().getAllStatTypeIds().stream()
                .map(Object::toString)
                .sorted()
                .forEach(id -> {
                    // The statless check only matters for stat groups. In trait mode every type
                    // gets the same description.
                    boolean statless = !traits && isStatlessType(id);
                    String descKey = traits
                            ? "screen.tinkers_material_editor.desc_trait_stat_group"
                            : statless
                            ? "screen.tinkers_material_editor.desc_statless_group"
                            : "screen.tinkers_material_editor.desc_stat_group";
                    options.add(new SearchDropdown.Option(id, statGroupLabel(id), I18n.m_118938_(descKey)));
                });
        return options;
    }

    static String statGroupLabel(String id) {
        // A null or blank id is the default group.
        if (id == null || id.isBlank()) return I18n.m_118938_("screen.tinkers_material_editor.default_group");
        if (id.equals(MaterialRegistry.MELEE_HARVEST.toString())) {
            return I18n.m_118938_("screen.tinkers_material_editor.trait_cat_melee_harvest");
        }
        if (id.equals(MaterialRegistry.RANGED.toString())) {
            return I18n.m_118938_("screen.tinkers_material_editor.trait_cat_ranged");
        }
        if (id.equals(MaterialRegistry.ARMOR.toString())) {
            return I18n.m_118938_("screen.tinkers_material_editor.trait_cat_armor");
        }
        // Example: 'tconstruct:head' tries the key 'stat.tconstruct.head', then the raw id, and
        // otherwise shows 'tconstruct:head' itself.
        return translated(id, "stat." + id.replace(':', '.').replace('/', '.'));
    }

    /** 默认值为 {@code StatlessMaterialStats} 或没有任何字段的类型视为无属性类型。 */
    static boolean isStatlessType(String typeId) {
        // Blank, unparsable or unregistered ids count as having stats, so they get the normal
        // stat-group description.
        if (typeId == null || typeId.isBlank()) return false;
        MaterialStatsId id = MaterialStatsId.tryParse(typeId);
        if (id == null) return false;
        MaterialStatType<IMaterialStats> type = MaterialRegistry.getInstance().getStatType(id);
        if (type == null) return false;
        if (type.getDefaultStats() instanceof StatlessMaterialStats) return true;
        // Otherwise the type is statless only if the merged field set is empty. statDefaults also
        // returns an empty object on failure, so a type that fails to serialize counts as statless
        // as well.
        return statDefaults(typeId).size() == 0;
    }

    static List<SearchDropdown.Option> modifiers(boolean includeEmpty) {
        List<SearchDropdown.Option> result = new ArrayList<>();
        if (includeEmpty) {
            // The sentinel, when requested, comes before all real modifier ids.
            result.add(new SearchDropdown.Option(EMPTY_TRAITS_ID,
                    I18n.m_118938_("screen.tinkers_material_editor.trait_explicit_empty"),
                    I18n.m_118938_("screen.tinkers_material_editor.trait_explicit_empty_desc")));
        }
        // Modifier ids keep the order that ModifierSuggestionProvider returns. Example description
        // key: 'tconstruct:fiery' looks up 'modifier.tconstruct.fiery.description'.
        ModifierSuggestionProvider.loadIds().stream()
                .map(id -> new SearchDropdown.Option(id.toString(),
                        ModifierSuggestionProvider.displayName(id),
                        description("modifier." + id.toString().replace(':', '.').replace('/', '.') + ".description")))
                .forEach(result::add);
        return result;
    }

    static List<SearchDropdown.Option> miningTiers() {
        // Keeps TierSortingRegistry's order instead of sorting by id, and drops tiers that have no
        // name. Example label key: 'minecraft:iron' tries
        // 'stat.tconstruct.harvest_tier.minecraft.iron'.
        return TierSortingRegistry.getSortedTiers().stream()
                .map(TierSortingRegistry::getName)
                .filter(Objects::nonNull)
                .map(id -> new SearchDropdown.Option(id.toString(), translated(id.toString(),
                        "stat.tconstruct.harvest_tier." + id.toString().replace(':', '.').replace('/', '.'))))
                .toList();
    }

    static JsonObject statDefaults(String typeId) {
        MaterialStatsId id = MaterialStatsId.tryParse(typeId);
        // Unparsable and unregistered ids give an empty object instead of null, so callers can
        // always read the result.
        if (id == null) return new JsonObject();
        MaterialStatType<IMaterialStats> type = MaterialRegistry.getInstance().getStatType(id);
        if (type == null) return new JsonObject();
        try {
            return serializeDefaults(type);
        } catch (RuntimeException exception) {
            LogUtils.getLogger().warn("Unable to read material stat fields: type={}", typeId, exception);
            return new JsonObject();
        }
    }

    /**
     * 字段候选 = 默认值 + 所有当前材料在该类型下显式存在的槽位。
     */
    @SuppressWarnings("unchecked")
    private static <T extends IMaterialStats> JsonObject serializeDefaults(MaterialStatType<T> type) {
        JsonObject result = new JsonObject();
        // Default values are written first, so for any key the default takes priority over values
        // from materials.
        type.getLoadable().serialize(type.getDefaultStats(), result);

        IMaterialRegistry registry = MaterialRegistry.getInstance();
        // Each material with stats of this type can add keys that the defaults lack. For keys
        // already present, the first value written wins.
        for (IMaterial material : registry.getAllMaterials()) {
            // This cast is unchecked. It assumes the registry stores stats of the type's own class
            // under that type id.
            Optional<T> stats = (Optional<T>) registry.getMaterialStats(material.getIdentifier(), type.getId());
            if (stats.isEmpty()) continue;

            JsonObject actual = new JsonObject();
            type.getLoadable().serialize(stats.get(), actual);
            actual.entrySet().forEach(entry -> {
                // The values are deep-copied, so the result shares no JSON trees with the
                // per-material objects.
                if (!result.has(entry.getKey())) result.add(entry.getKey(), entry.getValue().deepCopy());
            });
        }
        return result;
    }

    /** 把材料统计字段名映射到对应的工具属性翻译键。 */
    static String fieldTranslationKey(String field) {
        if (field == null) return "";
        // Field names that differ from the tool stat names are mapped explicitly, and two of them
        // share attack damage. Other names use 'tool_stat.tconstruct.' plus the field, so
        // 'durability' becomes 'tool_stat.tconstruct.durability'.
        return switch (field) {
            case "mining_tier" -> "tool_stat.tconstruct.harvest_tier";
            case "melee_attack", "melee_damage" -> "tool_stat.tconstruct.attack_damage";
            case "melee_speed" -> "tool_stat.tconstruct.attack_speed";
            case "toughness" -> "tool_stat.tconstruct.armor_toughness";
            case "overslime_capacity" -> "tool_stat.tconstruct.overslime";
            case "movement_speed" -> "screen.tinkers_material_editor.field_movement_speed";
            case "protection" -> "screen.tinkers_material_editor.field_protection";
            default -> "tool_stat.tconstruct." + field;
        };
    }

    static String fieldLabel(String statType, String field) {
        // The regex removes a trailing ASCII or full-width colon and any whitespace after it, so
        // 'Durability: ' becomes 'Durability'.
        String base = translated(field, fieldTranslationKey(field)).replaceAll("[:\uff1a]\\s*$", "");
        // The fields in these sets are multipliers on handles and grips, so they get a suffix.
        // Because && binds tighter than ||, each field set applies only to its own stat type.
        boolean handleMultiplier = "tconstruct:handle".equals(statType)
                && Set.of("durability", "mining_speed", "melee_speed", "melee_damage").contains(field)
                || "tconstruct:grip".equals(statType)
                && Set.of("durability", "melee_damage").contains(field);
        return handleMultiplier ? base + I18n.m_118938_("screen.tinkers_material_editor.multiplier_suffix") : base;
    }

    static String fieldDescription(String statType, String field) {
        // This condition must match the one in fieldLabel, so that a field labelled as a
        // multiplier also gets the multiplier description.
        if ("tconstruct:handle".equals(statType)
                && Set.of("durability", "mining_speed", "melee_speed", "melee_damage").contains(field)
                || "tconstruct:grip".equals(statType)
                && Set.of("durability", "melee_damage").contains(field)) {
            return I18n.m_118938_("screen.tinkers_material_editor.desc_handle_multiplier");
        }
        // Tries the mapped key first, then the key built from the raw field name, then the
        // fallback. Example: 'melee_speed' tries 'tool_stat.tconstruct.attack_speed.description'
        // and then 'tool_stat.tconstruct.melee_speed.description'.
        String mappedKey = fieldTranslationKey(field) + ".description";
        if (I18n.m_118936_(mappedKey)) return I18n.m_118938_(mappedKey);
        return description("tool_stat.tconstruct." + field + ".description");
    }

    static List<SearchDropdown.Option> fields(String statType, Stream<String> fields) {
        // Consumes the stream. Duplicate names are dropped and the rest sorted before labels are
        // built.
        return fields.distinct().sorted().map(field -> new SearchDropdown.Option(field,
                fieldLabel(statType, field), fieldDescription(statType, field))).toList();
    }

    static String translated(String raw, String translationKey) {
        // Order: translation of the key, then translation of the raw string, then the raw string
        // unchanged.
        if (I18n.m_118936_(translationKey)) return I18n.m_118938_(translationKey);
        if (I18n.m_118936_(raw)) return I18n.m_118938_(raw);
        return raw;
    }

    static List<SearchDropdown.Option> mods() {
        // Sorted by mod id, not by display name. The label shows both so the two can be matched
        // up.
        return ModList.get().getMods().stream()
                .map(info -> new SearchDropdown.Option(
                        info.getModId(), info.getDisplayName() + " (" + info.getModId() + ")"))
                .sorted((a, b) -> a.value().compareTo(b.value()))
                .toList();
    }

    static List<SearchDropdown.Option> items() {
        // Air is left out of the item choices.
        ResourceLocation airId = ResourceLocation.fromNamespaceAndPath("minecraft", "air");
        return ForgeRegistries.ITEMS.getKeys().stream()
                .sorted()
                .filter(id -> !id.equals(airId))
                .map(id -> {
                    Item item = ForgeRegistries.ITEMS.getValue(id);
                    return new SearchDropdown.Option(id.toString(),
                            item == null ? id.toString() : translated(id.toString(), item.m_5524_()));
                })
                .toList();
    }

    static List<SearchDropdown.Option> itemTags() {
        ITagManager<Item> manager = ForgeRegistries.ITEMS.tags();
        // Without a tag manager no item tags are offered, instead of throwing.
        if (manager == null) return List.of();
        // The tag id serves as both key and fallback, so the label is a translation if one exists
        // and the bare id otherwise.
        return manager.getTagNames().map(tag -> tag.f_203868_().toString()).sorted().map(id ->
                new SearchDropdown.Option(id, translated(id, id))).toList();
    }

    static List<SearchDropdown.Option> fluids() {
        return ForgeRegistries.FLUIDS.getKeys().stream()
                .sorted()
                .map(id -> {
                    Fluid fluid = ForgeRegistries.FLUIDS.getValue(id);
                    // Null fluids, the Fluids constant and fluids that fail the default-state
                    // checks map to null and are filtered out below.
                    if (fluid == null || fluid == Fluids.f_76191_
                            || !fluid.m_76145_().m_76178_() && !fluid.m_7444_(fluid.m_76145_())) {
                        return null;
                    }
                    // The label comes from the fluid type's description id and falls back to the
                    // registry id.
                    String descId = fluid.getFluidType().getDescriptionId();
                    return new SearchDropdown.Option(id.toString(), translated(id.toString(), descId));
                })
                .filter(Objects::nonNull)
                .toList();
    }

    static List<SearchDropdown.Option> fluidTags() {
        ITagManager<Fluid> manager = ForgeRegistries.FLUIDS.tags();
        // Same behaviour as itemTags, applied to the fluid registry.
        if (manager == null) return List.of();
        return manager.getTagNames().map(tag -> tag.f_203868_().toString()).sorted().map(id ->
                new SearchDropdown.Option(id, translated(id, id))).toList();
    }

    static Set<String> knownMaterialTagIds() {
        // These five ids are always offered, even without a server. The TreeSet keeps the combined
        // ids sorted and free of duplicates.
        Set<String> all = new TreeSet<>(Set.of(
                "tconstruct:nether", "tconstruct:barterable", "tconstruct:blazing_blood",
                "tconstruct:distant", "tconstruct:local"));
        try {
            // Only the integrated server's resources are scanned. With no integrated server, only
            // the built-in ids are returned.
            IntegratedServer server = Minecraft.m_91087_().m_91092_();
            if (server != null) {
                server.m_177941_().m_214159_(MATERIAL_TAGS_PREFIX, loc -> loc.m_135815_().endsWith(".json"))
                        .keySet().forEach(loc -> {
                            // Cuts off the prefix, its slash and the '.json' suffix. Example:
                            // 'tconstruct:tinkering/tags/materials/foo/bar.json' becomes
                            // 'tconstruct:foo/bar'.
                            String sub = loc.m_135815_().substring(
                                    MATERIAL_TAGS_PREFIX.length() + 1, loc.m_135815_().length() - ".json".length());
                            all.add(loc.m_135827_() + ":" + sub);
                        });
            }
        } catch (RuntimeException ignored) {
        }
        return all;
    }

    static List<SearchDropdown.Option> materialTags() {
        List<SearchDropdown.Option> options = new ArrayList<>();
        // The empty-valued first option clears the material tags.
        options.add(new SearchDropdown.Option("", I18n.m_118938_("screen.tinkers_material_editor.clear_tags")));
        for (String tag : knownMaterialTagIds()) {
            options.add(new SearchDropdown.Option(tag, tag));
        }
        return options;
    }

    static List<SearchDropdown.Option> materials() {
        Set<String> ids = new LinkedHashSet<>();
        // Ids are sorted before they go into the LinkedHashSet, so the result is sorted and has no
        // duplicates.
        MaterialRegistry.getInstance().getAllMaterials().stream()
                .map(material -> material.getIdentifier().toString())
                .sorted()
                .forEach(ids::add);
        // Example: 'tconstruct:iron' tries 'material.tconstruct.iron', then the raw id.
        return ids.stream().map(id -> new SearchDropdown.Option(id,
                translated(id, "material." + id.replace(':', '.').replace('/', '.')))).toList();
    }
}
