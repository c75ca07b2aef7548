/*
 * Stand-in for Minecraft's RecipeType (host code, not part of the mod): the key the RecipeManager
 * groups recipes by.
 */
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    /** register/simple: a new type named by the id. */
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}
