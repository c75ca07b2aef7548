/*
 * Stand-in for Minecraft's LanguageInfo (host code, not part of the mod): one game language.
 */
package net.minecraft.client.resources.language;

public class LanguageInfo {
    private final String code;
    private final String region;
    private final String name;
    private final boolean bidirectional;

    public LanguageInfo(String code, String region, String name, boolean bidirectional) {
        this.code = code;
        this.region = region;
        this.name = name;
        this.bidirectional = bidirectional;
    }

    public String getCode() {
        return code;
    }
}
