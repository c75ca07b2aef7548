/*
 * Stand-in for Tinkers' Construct's MaterialTooltipCache (host code, not part of the mod): the
 * display name of a material (translatable material.<ns>.<path with / as .>) and its colour - the
 * mantle/colors.json colour of that key, else the render info colour, else white.
 */
package slimeknights.tconstruct.library.client.materials;

import net.minecraft.network.chat.Component;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;

public final class MaterialTooltipCache {
    private static final int WHITE = 0xFFFFFF;

    private MaterialTooltipCache() {}

    /** The material's name, to show in its colour (see getColor). */
    public static Component getColoredDisplayName(MaterialVariantId id) {
        return Component.m_237115_(getTranslationKey(id));
    }

    /** Stand-in: material.<ns>.<path with / as .>. */
    public static String getTranslationKey(MaterialVariantId id) {
        return "material." + id.getId().m_135827_() + "." + id.getId().m_135815_().replace('/', '.');
    }

    /** Stand-in: the colour the name is shown in, as RRGGBB. */
    public static int getColor(MaterialVariantId id) {
        Integer text = MaterialRenderInfoLoader.INSTANCE.getTextColor(getTranslationKey(id));
        if (text != null) return text;
        Integer render = MaterialRenderInfoLoader.INSTANCE.getRenderColor(id.getId());
        return render != null ? render : WHITE;
    }
}
