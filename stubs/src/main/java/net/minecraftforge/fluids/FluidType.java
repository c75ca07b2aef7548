/*
 * Stand-in for Forge's FluidType (host code, not part of the mod): the shared kind behind a
 * fluid's source and flowing forms; named by the id given to it.
 */
package net.minecraftforge.fluids;

import net.minecraft.resources.ResourceLocation;

public class FluidType {
    private final String descriptionId;

    /** Stand-in constructor: the id names the type, e.g. tconstruct:molten_iron. */
    public FluidType(ResourceLocation id) {
        this.descriptionId = "fluid_type." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** "fluid_type.<namespace>.<path>". */
    public String getDescriptionId() {
        return descriptionId;
    }
}
