/*
 * Stand-in for Minecraft's ClientLevel (host code, not part of the mod): the client's world, here
 * only the holder of the recipes the client knows.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;

public class ClientLevel {
    private final RecipeManager recipeManager;

    public ClientLevel(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    /** getRecipeManager. */
    public RecipeManager m_7465_() {
        return recipeManager;
    }
}
