/*
 * Stand-in for Minecraft's Component (host code, not part of the mod): chat/GUI text, either a
 * literal or a translation key that resolves through I18n whenever getString() is called.
 */
package net.minecraft.network.chat;

public interface Component extends FormattedText {

    /** translatable(key) */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable(key, args); Component arguments are resolved when the text is read. */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** literal(text) */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, null);
    }

    /** empty() */
    static MutableComponent m_237119_() {
        return new MutableComponent("", null, null);
    }
}
