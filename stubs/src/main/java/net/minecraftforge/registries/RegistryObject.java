/*
 * Stand-in for Forge's RegistryObject (host code, not part of the mod): a named handle on a
 * registered value, resolved on first get().
 */
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private Supplier<? extends T> supplier;
    private T value;

    private RegistryObject(ResourceLocation id, Supplier<? extends T> supplier) {
        this.id = id;
        this.supplier = supplier;
    }

    /** Stand-in: a handle whose value the supplier makes once. */
    public static <T> RegistryObject<T> of(ResourceLocation id, Supplier<? extends T> supplier) {
        return new RegistryObject<>(id, supplier);
    }

    @Override
    public synchronized T get() {
        if (supplier != null) {
            value = supplier.get();
            supplier = null;
        }
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }
}
