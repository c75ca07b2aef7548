/*
 * Stand-in for Forge's ForgeFlowingFluid (host code, not part of the mod): a fluid of a FluidType,
 * in its source or its flowing form.
 */
package net.minecraftforge.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public abstract class ForgeFlowingFluid extends Fluid {
    private final FluidType fluidType;

    protected ForgeFlowingFluid(FluidType fluidType) {
        this.fluidType = fluidType;
    }

    @Override
    public FluidType getFluidType() {
        return fluidType;
    }

    public static class Source extends ForgeFlowingFluid {
        public Source(FluidType fluidType) {
            super(fluidType);
        }

        @Override
        public boolean m_7444_(FluidState state) {
            return true;
        }
    }

    public static class Flowing extends ForgeFlowingFluid {
        public Flowing(FluidType fluidType) {
            super(fluidType);
        }

        @Override
        public boolean m_7444_(FluidState state) {
            return false;
        }
    }
}
