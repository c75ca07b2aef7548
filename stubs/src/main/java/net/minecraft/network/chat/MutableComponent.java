/*
 * Stand-in for Minecraft's MutableComponent (host code, not part of the mod): the one Component
 * implementation, holding either literal text or a translation key with its arguments.
 */
package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        if (key == null) {
            return literal;
        }
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        return I18n.m_118938_(key, resolved);
    }
}
