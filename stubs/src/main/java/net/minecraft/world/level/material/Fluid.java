/*
 * Stand-in for Minecraft's Fluid (host code, not part of the mod): a fluid, with Forge's
 * getFluidType.
 */
package net.minecraft.world.level.material;

import net.minecraftforge.fluids.FluidType;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    /** defaultFluidState. */
    public FluidState m_76145_() {
        return defaultState;
    }

    /** isSource. */
    public abstract boolean m_7444_(FluidState state);

    public abstract FluidType getFluidType();
}
