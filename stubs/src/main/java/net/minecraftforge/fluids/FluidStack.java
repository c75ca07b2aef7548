/*
 * Stand-in for Forge's FluidStack (host code, not part of the mod): a fluid and an amount in mB.
 */
package net.minecraftforge.fluids;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidStack {
    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return fluid == null || fluid == Fluids.f_76191_ || amount <= 0;
    }

    /** The translatable name of the fluid's type. */
    public Component getDisplayName() {
        Fluid shown = fluid == null ? Fluids.f_76191_ : fluid;
        return Component.m_237115_(shown.getFluidType().getDescriptionId());
    }
}
