/*
 * Stand-in for Minecraft's FluidState (host code, not part of the mod): a fluid in one state.
 */
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    /** isEmpty: the state of Fluids.EMPTY. */
    public boolean m_76178_() {
        return fluid == Fluids.f_76191_;
    }
}
