package org.hp.tinkers_material_editor;

import net.minecraftforge.fml.common.Mod;

/**
 * The mod class that Forge constructs when it loads the mod. It does nothing itself: the client
 * event handlers are found through their @Mod.EventBusSubscriber annotations.
 */
@Mod(TinkersMaterialEditor.MOD_ID)
public final class TinkersMaterialEditor {
    public static final String MOD_ID = "tinkers_material_editor";

    public TinkersMaterialEditor() {
    }
}
