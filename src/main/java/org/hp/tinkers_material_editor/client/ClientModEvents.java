package org.hp.tinkers_material_editor.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.hp.tinkers_material_editor.data.ConfigPackResources;

@Mod.EventBusSubscriber(modid = "tinkers_material_editor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    /** Polled by ClientForgeEvents each tick. M is unbound in vanilla 1.19.2. */
    public static final KeyMapping OPEN_EDITOR = new KeyMapping("key.tinkers_material_editor.open_editor",
            InputConstants.KEY_M, "key.categories.tinkers_material_editor");

    static final String DATA_PACK_ID = "tinkers_material_editor_data";
    static final String RESOURCE_PACK_ID = "tinkers_material_editor_resources";

    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_EDITOR);
    }

    /**
     * Adds the saved overrides as one pack for each pack type: a data pack for the integrated
     * server and a resource pack for the client. The packs are required and sit on top, so the
     * overrides win over the game's own data; each opening builds a fresh ConfigPackResources.
     */
    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        PackType type = event.getPackType();
        String id = type == PackType.SERVER_DATA ? DATA_PACK_ID : RESOURCE_PACK_ID;
        event.addRepositorySource(consumer -> consumer.accept(
                Pack.m_10430_(id, true, () -> new ConfigPackResources(id, type), Pack.Position.TOP)));
    }
}
