/*
 * Stand-in for Tinkers' Construct's MaterialFluidRecipe (host code, not part of the mod): a
 * tconstruct:material_fluid recipe - casting "output" from "fluid" ({fluid|tag, amount}, or an
 * array of those) at "temperature", optionally onto a part of material "input" (a composite).
 */
package slimeknights.tconstruct.library.recipe.casting.material;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialVariant;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;

/**
 * Parses a material fluid recipe into fluid alternatives. A fixed fluid is resolved when the
 * recipe loads, while a tag is resolved through Forge's fluid tags on every getFluids call, so
 * getFluids and matches follow the tags currently bound. Its type is DATA, which is how
 * MaterialCastingLookup finds it, and EMPTY is that lookup's not-found result.
 */
public class MaterialFluidRecipe implements Recipe<Object> {
    /** Reads tconstruct:material_fluid recipes. */
    public static final RecipeSerializer<MaterialFluidRecipe> SERIALIZER = MaterialFluidRecipe::fromJson;

    /** No recipe; compared by identity. */
    public static final MaterialFluidRecipe EMPTY = new MaterialFluidRecipe(new ResourceLocation("tconstruct", "empty"),
            List.of(), 0, MaterialVariant.of(IMaterial.UNKNOWN.getIdentifier()), null);

    /** One fluid alternative: a fluid or a fluid tag, with an amount. */
    private record FluidValue(Fluid fluid, ResourceLocation tag, int amount) {
        void collect(List<FluidStack> stacks) {
            if (fluid != null) {
                stacks.add(new FluidStack(fluid, amount));
                return;
            }
            ITagManager<Fluid> tags = ForgeRegistries.FLUIDS.tags();
            if (tags != null) for (Fluid tagged : tags.getTag(tags.createTagKey(tag))) stacks.add(new FluidStack(tagged, amount));
        }
    }

    private final ResourceLocation id;
    private final List<FluidValue> fluids;
    private final int temperature;
    private final MaterialVariant output;
    private final MaterialVariant input;

    private MaterialFluidRecipe(ResourceLocation id, List<FluidValue> fluids, int temperature, MaterialVariant output, MaterialVariant input) {
        this.id = id;
        this.fluids = fluids;
        this.temperature = temperature;
        this.output = output;
        this.input = input;
    }

    private static MaterialFluidRecipe fromJson(ResourceLocation id, JsonObject json) {
        JsonElement fluid = json.get("fluid");
        List<FluidValue> values = new ArrayList<>();
        if (fluid != null && fluid.isJsonArray()) {
            for (JsonElement element : fluid.getAsJsonArray()) values.add(fluidValue(element));
        } else {
            values.add(fluidValue(fluid));
        }
        if (values.isEmpty()) throw new JsonSyntaxException("fluid must not be empty");
        int temperature = Loadable.INT.convert(json.get("temperature"), "temperature");
        if (temperature < 0) throw new JsonSyntaxException("temperature must be at least 0");
        MaterialVariant output = MaterialVariant.parse(CraftingHelper.getString(json, "output"));
        MaterialVariant input = json.has("input") ? MaterialVariant.parse(CraftingHelper.getString(json, "input")) : null;
        return new MaterialFluidRecipe(id, List.copyOf(values), temperature, output, input);
    }

    /** {"fluid": id, "amount": n} or {"tag": id, "amount": n}; an unknown fluid is refused. */
    private static FluidValue fluidValue(JsonElement element) {
        if (element == null || !element.isJsonObject()) throw new JsonSyntaxException("Expected fluid to be an object, was " + element);
        JsonObject json = element.getAsJsonObject();
        int amount = Loadable.INT.convert(json.get("amount"), "amount");
        if (amount < 1) throw new JsonSyntaxException("amount must be at least 1");
        if (json.has("fluid") == json.has("tag")) throw new JsonSyntaxException("A fluid ingredient has either a fluid or a tag");
        if (json.has("tag")) return new FluidValue(null, CraftingHelper.getLocation(json, "tag"), amount);
        ResourceLocation fluidId = CraftingHelper.getLocation(json, "fluid");
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(fluidId);
        if (fluid == null) throw new JsonSyntaxException("Unknown fluid '" + fluidId + "'");
        return new FluidValue(fluid, null, amount);
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return TinkerRecipeTypes.DATA.get();
    }

    /** Every fluid that casts it, with its amount. */
    public List<FluidStack> getFluids() {
        List<FluidStack> stacks = new ArrayList<>();
        for (FluidValue value : fluids) value.collect(stacks);
        return stacks;
    }

    /** Whether the fluid is one of its fluids. */
    public boolean matches(Fluid fluid) {
        return getFluids().stream().anyMatch(stack -> stack.getFluid() == fluid);
    }

    public int getTemperature() {
        return temperature;
    }

    public MaterialVariant getOutput() {
        return output;
    }

    /** The material cast onto, null for a plain casting recipe. */
    public MaterialVariant getInput() {
        return input;
    }
}
