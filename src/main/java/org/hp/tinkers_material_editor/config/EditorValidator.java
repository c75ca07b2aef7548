/*
 * Checks a material override's JSON sections against the Tinkers' format and the live game state,
 * and collects problems into a list of issues instead of throwing. validateMaterial is the entry
 * point. It rejects a malformed id first and stops there; otherwise it takes one snapshot of the
 * registered stat types and modifiers and passes it to the validators for each section. Every
 * validator appends an error or warning that is keyed by a dotted path such as "stats.stats.<id>".
 * Several checks read runtime state: the Forge item and fluid registries, the material registry,
 * the modifier manager, the casting lookup and, when a server is running, its recipe manager.
 */
package org.hp.tinkers_material_editor.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import slimeknights.mantle.data.loadable.field.ContextKey;
import slimeknights.mantle.util.typed.TypedMapBuilder;
import slimeknights.tconstruct.library.json.JsonRedirect;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.casting.material.MaterialCastingLookup;
import slimeknights.tconstruct.library.recipe.casting.material.MaterialFluidRecipe;
import slimeknights.tconstruct.library.recipe.material.MaterialRecipe;

/** 编辑前的匠魂格式和当前运行时状态检查。 */
public final class EditorValidator {
    /**
     * Keys that validateDefinition accepts silently; any other definition key only draws a
     * warning.
     */
    private static final Set<String> DEFINITION_FIELDS = Set.of("condition", "craftable", "tier", "sortOrder", "hidden", "redirect");
    /**
     * Trait groups that perStat may name even though they are not registered stat types, so they
     * raise no "unregistered" warning.
     */
    private static final Set<ResourceLocation> TRAIT_FALLBACK_GROUPS = Set.of(MaterialRegistry.MELEE_HARVEST, MaterialRegistry.RANGED, MaterialRegistry.ARMOR);

    private EditorValidator() {}

    /**
     * Returns every issue found, and an empty list when nothing is wrong; callers can tell errors
     * from warnings by severity.
     */
    public static List<ValidationIssue> validateMaterial(String materialId, MaterialOverride override) {
        List<ValidationIssue> issues = new ArrayList<>();
        ResourceLocation parsed = ResourceLocation.m_135820_(materialId);
        // Comparing the parsed form back to the input text lets only ids already written in their
        // canonical form through. Nothing else is checked after this error, because later paths
        // and lookups depend on a valid id.
        if (parsed == null || !parsed.toString().equals(materialId)) {
            issues.add(error("material", "材料 ID 不是有效的 ResourceLocation"));
            return issues;
        }
        // The warning fires only when the path has a slash and the appearance actually configures
        // "render"; a slashed id without render settings passes.
        if (parsed.m_135815_().contains("/") && override.getAppearance().has("render")) {
            issues.add(warning("material", "材料路径包含 '/' 时，匠魂客户端渲染器会按最后一级 '/' 解析为 # 变体"));
        }
        // The snapshots are taken once per call and shared by the stat and trait checks, so they
        // reflect the registries at the moment of validation.
        Set<ResourceLocation> statTypes = new HashSet<>(MaterialRegistry.getInstance().getAllStatTypeIds());
        Set<ResourceLocation> modifiers = ModifierManager.INSTANCE.getAllLocations().collect(Collectors.toSet());
        JsonObject definition = override.getDefinition();
        validateDefinition(parsed, definition, issues);
        validateStats(parsed, override.getStats(), statTypes, issues);
        validateTraits(override.getTraits(), statTypes, modifiers, issues);
        validateMaterialInput(materialId, definition, override.getMaterialInput(), issues);
        validateMaterialFluid(materialId, override.getMaterialFluid(), issues);
        validateTags(override.getTags(), issues);
        return issues;
    }

    /**
     * Redirects are checked first because an unconditional redirect makes "craftable" optional
     * further down.
     */
    private static void validateDefinition(ResourceLocation materialId, JsonObject definition, List<ValidationIssue> issues) {
        // Set when any redirect entry parses without a condition, even one whose id is missing or
        // points at itself. An entry that fails to parse leaves it unchanged.
        boolean unconditionalRedirect = false;
        if (definition.has("redirect")) {
            JsonElement redirectElement = definition.get("redirect");
            if (!redirectElement.isJsonArray()) {
                issues.add(error("definition.redirect", "redirect 必须是对象数组"));
            } else {
                JsonArray redirects = redirectElement.getAsJsonArray();
                // Each entry is judged on its own, so a bad element does not hide problems in
                // later elements.
                for (int index = 0; index < redirects.size(); index++) {
                    String path = "definition.redirect[" + index + "]";
                    JsonElement item = redirects.get(index);
                    if (!item.isJsonObject()) {
                        issues.add(error(path, "redirect 元素必须是对象"));
                        continue;
                    }
                    try {
                        JsonRedirect parsed = JsonRedirect.fromJson(item.getAsJsonObject());
                        if (parsed.getId() == null) {
                            issues.add(error(path + ".id", "redirect 缺少有效的目标材料 id"));
                        } else if (parsed.getId().equals(materialId)) {
                            issues.add(error(path + ".id", "不能将材料重定向到自身"));
                        }
                        // Example: [{"id":"a:b"}] has no condition, so the material is treated as
                        // always redirected and needs no craftable flag.
                        if (parsed.getCondition() == null) {
                            unconditionalRedirect = true;
                        }
                    } catch (RuntimeException exception) {
                        issues.add(error(path, "redirect 无法解析: " + exception.getMessage()));
                    }
                }
            }
        }
        if (definition.has("condition")) {
            JsonElement conditionElement = definition.get("condition");
            if (!conditionElement.isJsonObject()) {
                issues.add(error("definition.condition", "condition 必须是 JSON 对象"));
            } else {
                try {
                    CraftingHelper.getCondition(conditionElement.getAsJsonObject());
                } catch (RuntimeException exception) {
                    issues.add(error("definition.condition", "condition 无法解析: " + exception.getMessage()));
                }
            }
        }
        // When craftable is absent, an unconditional redirect suppresses the error. When craftable
        // is present, it is type-checked either way.
        if (!definition.has("craftable") && !unconditionalRedirect) {
            issues.add(error("definition.craftable", "craftable 为匠魂必填布尔字段"));
        } else {
            checkBoolean(definition, "craftable", "definition.craftable", issues);
        }
        checkBoolean(definition, "hidden", "definition.hidden", issues);
        checkInteger(definition, "tier", "definition.tier", issues);
        checkInteger(definition, "sortOrder", "definition.sortOrder", issues);
        // Unknown keys are only warned about, never removed, so unsupported fields survive an
        // edit.
        for (String key : definition.keySet()) {
            if (!DEFINITION_FIELDS.contains(key)) {
                issues.add(warning("definition." + key, "未知定义字段会被保留，但请确认匠魂 1.19.2 支持"));
            }
        }
    }

    /**
     * Expects {"stats":{statId: object-or-null}}. Any top-level key other than "stats" draws a
     * warning.
     */
    private static void validateStats(ResourceLocation materialId, JsonObject statsDocument, Collection<ResourceLocation> statTypes, List<ValidationIssue> issues) {
        JsonElement statsElement = statsDocument.get("stats");
        // With no "stats" key, every key present is unknown, so each draws a warning and there is
        // nothing further to check. An empty document yields no issues.
        if (statsElement == null) {
            for (String key : statsDocument.keySet()) {
                issues.add(warning("stats." + key, "未知属性文档字段会被保留"));
            }
            return;
        } else if (!statsElement.isJsonObject()) {
            issues.add(error("stats.stats", "stats 必须是对象"));
            return;
        }
        for (String key : statsDocument.keySet()) {
            if (!"stats".equals(key)) {
                issues.add(warning("stats." + key, "未知属性文档字段会被保留"));
            }
        }
        for (Map.Entry<String, JsonElement> entry : statsElement.getAsJsonObject().entrySet()) {
            ResourceLocation statId = ResourceLocation.m_135820_(entry.getKey());
            String path = "stats.stats." + entry.getKey();
            if (statId == null) {
                issues.add(error(path, "属性类型 ID 不是有效的 ResourceLocation"));
                continue;
            }
            // A null value passes before the registration check, so a null entry for an
            // unregistered stat type raises nothing.
            if (entry.getValue().isJsonNull()) {
                // null 值直接放行
                continue;
            }
            // This does not skip the shape check, so an unregistered stat with a non-object value
            // reports two errors.
            if (!statTypes.contains(statId)) {
                issues.add(error(path, "属性类型当前未注册；1.19.2 不支持 optional 放行未知属性类型"));
            }
            if (!entry.getValue().isJsonObject()) {
                issues.add(error(path, "属性数据必须是对象或 null"));
                continue;
            }
            // Deserialization runs only for registered types, because the stat type supplies the
            // loader.
            if (statTypes.contains(statId)) {
                @SuppressWarnings("unchecked")
                MaterialStatType<IMaterialStats> type = MaterialRegistry.getInstance().getStatType(new MaterialStatsId(statId));
                try {
                    // The context map carries the material id and the stat type, which the loader
                    // may read while building stats. Any runtime failure becomes an error carrying
                    // the exception message.
                    type.getLoadable().deserialize(entry.getValue().getAsJsonObject(),
                            TypedMapBuilder.builder()
                                    .put(ContextKey.ID, materialId)
                                    .put(MaterialStatType.CONTEXT_KEY, type)
                                    .build());
                } catch (RuntimeException exception) {
                    issues.add(error(path, "属性数据无法加载: " + exception.getMessage()));
                }
            }
        }
    }

    /**
     * Checks the "default" trait list, warns about keys other than default and perStat, and then
     * checks each perStat entry.
     */
    private static void validateTraits(JsonObject traitsDocument, Collection<ResourceLocation> statTypes, Collection<ResourceLocation> modifiers, List<ValidationIssue> issues) {
        validateTraitArray(traitsDocument.get("default"), "traits.default", modifiers, issues);
        JsonElement perStat = traitsDocument.get("perStat");
        for (String key : traitsDocument.keySet()) {
            if (!"default".equals(key) && !"perStat".equals(key)) {
                issues.add(warning("traits." + key, "未知词条文档字段会被保留"));
            }
        }
        if (perStat == null) {
            return;
        } else if (!perStat.isJsonObject()) {
            issues.add(error("traits.perStat", "perStat 必须是对象"));
            return;
        }
        // A perStat key that is not a valid id still has its trait array checked, so problems in
        // the list are still reported.
        for (Map.Entry<String, JsonElement> entry : perStat.getAsJsonObject().entrySet()) {
            String path = "traits.perStat." + entry.getKey();
            ResourceLocation statId = ResourceLocation.m_135820_(entry.getKey());
            if (statId == null) {
                issues.add(error(path, "perStat 属性类型 ID 不是有效的 ResourceLocation"));
            } else if (!statTypes.contains(statId) && !TRAIT_FALLBACK_GROUPS.contains(statId)) {
                issues.add(warning(path, "perStat 属性类型当前未注册，重载时可能被匠魂忽略"));
            }
            validateTraitArray(entry.getValue(), path, modifiers, issues);
        }
    }

    /**
     * A missing list is allowed and a non-array stops at one error. Otherwise each element is
     * checked independently, and errors in one element do not stop the rest.
     */
    private static void validateTraitArray(JsonElement element, String path, Collection<ResourceLocation> modifiers, List<ValidationIssue> issues) {
        if (element == null) {
            return;
        } else if (!element.isJsonArray()) {
            issues.add(error(path, "词条列表必须是数组"));
            return;
        }
        JsonArray array = element.getAsJsonArray();
        for (int index = 0; index < array.size(); index++) {
            JsonElement child = array.get(index);
            String entryPath = path + "[" + index + "]";
            if (!child.isJsonObject()) {
                issues.add(error(entryPath, "词条必须是对象，不能直接写字符串"));
                continue;
            }
            JsonObject trait = child.getAsJsonObject();
            JsonElement name = trait.get("name");
            // A name that is a valid id but unregistered only warns, since a modifier may belong
            // to a mod that is not loaded.
            if (name == null || !name.isJsonPrimitive() || !name.getAsJsonPrimitive().isString()) {
                issues.add(error(entryPath + ".name", "词条 name 必须是字符串"));
            } else {
                ResourceLocation modifierId = ResourceLocation.m_135820_(name.getAsString());
                if (modifierId == null) {
                    issues.add(error(entryPath + ".name", "词条 ID 不是有效的 ResourceLocation"));
                } else if (!modifiers.contains(modifierId)) {
                    issues.add(warning(entryPath + ".name", "词条当前未注册，可能来自未加载的附属模组"));
                }
            }
            JsonElement level = trait.get("level");
            // Level must be a JSON number with an exact int value of at least 1. For example 2.0
            // passes as 2, 1.5 fails as not an integer, and 0 fails the minimum.
            if (level == null || !level.isJsonPrimitive() || !level.getAsJsonPrimitive().isNumber()) {
                issues.add(error(entryPath + ".level", "词条 level 必须是整数"));
            } else {
                Integer value = integerValue(level);
                if (value == null) {
                    issues.add(error(entryPath + ".level", "词条 level 必须是整数"));
                } else if (value < 1) {
                    issues.add(error(entryPath + ".level", "词条 level 必须大于等于 1"));
                }
            }
            // Besides name and level, only "optional" is recognised; its value is not checked.
            for (String key : trait.keySet()) {
                if (!"name".equals(key) && !"level".equals(key) && !"optional".equals(key)) {
                    issues.add(warning(entryPath + "." + key, "未知词条字段会被保留"));
                }
            }
        }
    }

    /**
     * Every failure inside the try, including one from building the recipe or reading a missing
     * field, is reported as one generic materialInput error. Issues added before the failure are
     * kept.
     */
    private static void validateMaterialInput(String materialId, JsonObject definition, JsonObject input, List<ValidationIssue> issues) {
        JsonObject recipe;
        try {
            recipe = MaterialInputRecipe.create(materialId, input);
            // A null recipe from MaterialInputRecipe.create ends the check with no issue.
            if (recipe == null) {
                return;
            }
            // Warns only when craftable is literally the boolean false; an absent or malformed
            // flag is left to validateDefinition.
            if (definition.has("craftable") && definition.get("craftable").isJsonPrimitive() && definition.get("craftable").getAsJsonPrimitive().isBoolean() && !definition.get("craftable").getAsBoolean()) {
                issues.add(warning("materialInput", "已配置原料配方但“可制作”为否，部件加工台将无法使用该材料"));
            }

            // Only item ingredients are checked against the registry and for conflicts; a tag
            // ingredient skips this block.
            JsonObject ingredient = recipe.getAsJsonObject("ingredient");
            if (ingredient.has("item")) {
                ResourceLocation itemId = ResourceLocation.m_135820_(ingredient.get("item").getAsString());
                // Air counts as invalid even though it is registered.
                if (itemId == null || !ForgeRegistries.ITEMS.containsKey(itemId) || itemId.equals(ResourceLocation.fromNamespaceAndPath("minecraft", "air"))) {
                    issues.add(error("materialInput.ingredient", "原料物品未注册或为空气"));
                } else {
                    Item item = ForgeRegistries.ITEMS.getValue(itemId);
                    if (item != null) {
                        MaterialRecipe existing = findExistingMaterialRecipe(new ItemStack(item), materialId);
                        // Only a recipe bound to a different material warns: the lookup passes over
                        // this material's own recipes, which are no conflict.
                        if (existing != null) {
                            issues.add(warning("materialInput.ingredient",
                                    "该物品已绑定到材料 " + existing.getMaterial().getVariant() + "，两份材料配方可能冲突"));
                        }
                    }
                }
            }

            // leftover: 如果存在且 value > 1 时，leftover 才有意义
            if (input.has("leftover") && input.get("leftover").isJsonObject() && input.getAsJsonObject("leftover").size() > 0) {
                JsonObject leftover = input.getAsJsonObject("leftover");
                if (leftover.has("item")) {
                    ResourceLocation leftoverItem = ResourceLocation.m_135820_(leftover.get("item").getAsString());
                    if (leftoverItem == null || !ForgeRegistries.ITEMS.containsKey(leftoverItem) || leftoverItem.equals(ResourceLocation.fromNamespaceAndPath("minecraft", "air"))) {
                        issues.add(error("materialInput.leftover", "余料物品未注册或为空气"));
                    }
                }
                // Reads the value from the built recipe rather than the raw input. For example a
                // value of 1 means a single unit per item, so the leftover draws a warning.
                if (recipe.get("value").getAsInt() <= 1) {
                    issues.add(warning("materialInput.leftover", "提供材料单位为 1 时不会产生余料，leftover 会被匠魂忽略"));
                }
            }
        } catch (RuntimeException exception) {
            issues.add(error("materialInput", "请选择有效的原料物品或标签，并将两项数量填写为正整数"));
        }
    }

    /**
     * Returns the first recipe whose ingredient matches the stack and that is bound to a material
     * other than materialId. Without a running server, the conflict check is skipped.
     */
    private static MaterialRecipe findExistingMaterialRecipe(ItemStack stack, String materialId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return null;
        }
        // Scans material recipes in the order the recipe manager returns them and stops at the
        // first match, so only one conflicting material is ever named.
        for (MaterialRecipe recipe : server.m_129894_().m_44013_(TinkerRecipeTypes.MATERIAL.get())) {
            // Materials are compared by the variant's string form against the raw materialId text.
            if (recipe.getIngredient().test(stack) && !recipe.getMaterial().getVariant().toString().equals(materialId)) {
                return recipe;
            }
        }
        return null;
    }

    /**
     * A missing or empty fluid config means no fluid recipes, so there is nothing to validate.
     */
    private static void validateMaterialFluid(String materialId, JsonObject fluidConfig, List<ValidationIssue> issues) {
        if (fluidConfig == null || fluidConfig.size() == 0) return;

        try {
            // Both builders run even when only one is enabled, so a malformed config fails here
            // and is caught below.
            JsonObject casting = MaterialFluidRecipes.createCasting(materialId, fluidConfig);
            JsonObject melting = MaterialFluidRecipes.createMelting(materialId, fluidConfig);
            if (casting == null && melting == null) {
                issues.add(warning("materialFluid", "流体配置未开启浇筑或熔炼，不会生成任何冶炼炉配方"));
                return;
            }

            // 校验流体 ID 或标签
            JsonObject spec = fluidConfig.getAsJsonObject("fluid");
            // When the spec has both keys, "fluid" takes precedence and the tag branch is skipped.
            if (spec != null && spec.has("fluid")) {
                ResourceLocation fluidId = ResourceLocation.m_135820_(spec.get("fluid").getAsString());
                if (fluidId == null || !ForgeRegistries.FLUIDS.containsKey(fluidId) || fluidId.equals(ResourceLocation.fromNamespaceAndPath("minecraft", "empty"))) {
                    issues.add(error("materialFluid.fluid", "流体未注册或为空流体"));
                } else if (casting != null && !casting.has("input")) {
                    // 只有不含 input 字段的浇筑配方才检查浇筑流体冲突
                    Fluid fluid = ForgeRegistries.FLUIDS.getValue(fluidId);
                    if (fluid != null) {
                        MaterialFluidRecipe existing = MaterialCastingLookup.getCastingFluid(fluid);
                        // EMPTY is the lookup's no-recipe result. A recipe that already casts into
                        // this same material is not a conflict.
                        if (existing != null && existing != MaterialFluidRecipe.EMPTY && !existing.getOutput().getVariant().toString().equals(materialId)) {
                            issues.add(warning("materialFluid.fluid",
                                    "该流体已用于浇筑材料 " + existing.getOutput().getVariant() + "，浇筑配方可能冲突"));
                        }
                    }
                }
            } else if (spec != null && spec.has("tag")) {
                // 匠魂 1.19.2 限制：标签流体没有明确主流体时无法熔炼
                if (melting != null) {
                    // For a tag spec, the melting result must hold a concrete registered fluid,
                    // since a tag cannot be melted into by itself.
                    ResourceLocation meltFluidId = ResourceLocation.m_135820_(melting.getAsJsonObject("result").get("fluid").getAsString());
                    if (meltFluidId == null || !ForgeRegistries.FLUIDS.containsKey(meltFluidId) || meltFluidId.equals(ResourceLocation.fromNamespaceAndPath("minecraft", "empty"))) {
                        issues.add(error("materialFluid.meltingFluid",
                                "1.19.2 零件熔融要求标签内至少包含一种已注册具体流体"));
                    }
                }
            }
        } catch (RuntimeException exception) {
            // An exception whose message mentions "meltingFluid" is taken to mean the tag could
            // not yield a concrete melting fluid; any other failure gets the generic fluid
            // message.
            boolean tagMeltingError = exception.getMessage() != null && exception.getMessage().contains("meltingFluid");
            issues.add(error("materialFluid", tagMeltingError
                    ? "1.19.2 流体标签开启零件熔融时必须能解析出具体熔融流体（标签当前为空或未指定具体流体）"
                    : "请填写有效的流体或流体标签，并确保流体量与温度为有效整数"));
        }
    }

    private static void validateTags(JsonArray tags, List<ValidationIssue> issues) {
        if (tags == null) return;
        for (int index = 0; index < tags.size(); index++) {
            JsonElement element = tags.get(index);
            String path = "tags[" + index + "]";
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                // Trimming and dropping a single leading "#" lets both forms pass. For example "
                // #forge:ingots" becomes "forge:ingots" before parsing. The round-trip comparison
                // then rejects anything not already canonical.
                String raw = element.getAsString().trim();
                if (raw.startsWith("#")) raw = raw.substring(1);
                ResourceLocation id = ResourceLocation.m_135820_(raw);
                if (id == null || !id.toString().equals(raw)) {
                    issues.add(error(path, "材料标签 ID 不是有效的 ResourceLocation: " + element.getAsString()));
                }
            } else {
                issues.add(error(path, "材料标签必须是字符串"));
            }
        }
    }

    /**
     * An absent key is allowed; a present key must be a JSON boolean, so the string "true" fails.
     */
    private static void checkBoolean(JsonObject object, String key, String path, List<ValidationIssue> issues) {
        if (object.has(key) && (!object.get(key).isJsonPrimitive() || !object.get(key).getAsJsonPrimitive().isBoolean())) {
            issues.add(error(path, key + " 必须是布尔值"));
        }
    }

    /**
     * Two separate checks give the same message: the value is not a number at all, or it is a
     * number with no exact int value.
     */
    private static void checkInteger(JsonObject object, String key, String path, List<ValidationIssue> issues) {
        if (!object.has(key)) {
            return;
        } else if (!object.get(key).isJsonPrimitive() || !object.get(key).getAsJsonPrimitive().isNumber()) {
            issues.add(error(path, key + " 必须是整数"));
        } else if (integerValue(object.get(key)) == null) {
            issues.add(error(path, key + " 必须是整数"));
        }
    }

    /**
     * Goes through BigDecimal so that exponent and decimal forms are accepted when exact. For
     * example "1e2" gives 100 and "2.0" gives 2, while "2.5" and "3000000000" throw and yield
     * null.
     */
    private static Integer integerValue(JsonElement element) {
        try {
            BigDecimal decimal = new BigDecimal(element.getAsString());
            BigInteger integer = decimal.toBigIntegerExact();
            return integer.intValueExact();
        } catch (NumberFormatException | ArithmeticException exception) {
            return null;
        }
    }

    /**
     * Both factories keep severity spelled in one place, so call sites pass only a path and a
     * message.
     */
    private static ValidationIssue error(String path, String message) {
        return new ValidationIssue(ValidationIssue.Severity.ERROR, path, message);
    }

    private static ValidationIssue warning(String path, String message) {
        return new ValidationIssue(ValidationIssue.Severity.WARNING, path, message);
    }
}
