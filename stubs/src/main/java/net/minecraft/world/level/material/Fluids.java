/*
 * Stand-in for Minecraft's Fluids (host code, not part of the mod): the empty fluid.
 */
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;

public final class Fluids {
    /** EMPTY: no fluid; compared by identity. */
    public static final Fluid f_76191_ = new EmptyFluid();

    private Fluids() {
    }

    private static final class EmptyFluid extends Fluid {
        private static final FluidType TYPE = new FluidType(new ResourceLocation("minecraft", "empty"));

        @Override
        public boolean m_7444_(FluidState state) {
            return false;
        }

        @Override
        public FluidType getFluidType() {
            return TYPE;
        }
    }
}
