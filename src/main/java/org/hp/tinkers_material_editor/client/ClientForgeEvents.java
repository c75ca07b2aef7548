/*
 * Runs at the end of every client tick: it copies the selected language code into EditorConfig and
 * then handles the queued presses of ClientModEvents.OPEN_EDITOR. A press opens
 * MaterialEditorScreen on an integrated server and shows a translated hint on a remote one.
 */
package org.hp.tinkers_material_editor.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.LanguageInfo;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.hp.tinkers_material_editor.config.EditorConfig;

@Mod.EventBusSubscriber(modid = "tinkers_material_editor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientForgeEvents {

    private ClientForgeEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in two phases, so only END is handled; otherwise the language sync and key
        // handling would run twice per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft minecraft = Minecraft.m_91087_();
        LanguageInfo selectedLang = minecraft.m_91102_().m_118983_();
        // The code is pushed on every tick, so a language change reaches EditorConfig without a
        // restart. A null selection leaves the last code in place.
        if (selectedLang != null) EditorConfig.setActiveLanguage(selectedLang.getCode());

        // The editor only opens inside a world and only in singleplayer; otherwise a hint is shown.
        while (ClientModEvents.OPEN_EDITOR.m_90859_()) {
            // The press is still consumed but does nothing without a world or while the editor is
            // already open, so repeated presses never stack editor screens.
            if (minecraft.f_91073_ == null || minecraft.f_91080_ instanceof MaterialEditorScreen) {
                continue;
            }
            if (minecraft.m_91092_() != null) {
                // The screen open at that moment is handed to the editor's constructor.
                minecraft.m_91152_(new MaterialEditorScreen(minecraft.f_91080_));
            } else if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_5661_(
                        Component.m_237115_("screen.tinkers_material_editor.singleplayer_only"), true);
            }
        }
    }
}
