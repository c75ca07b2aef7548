/*
 * Stand-in for Minecraft's PackType (host code, not part of the mod): the two kinds of pack
 * content, client resources under "assets" and server data under "data".
 */
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    /** getDirectory: the top folder of this kind of content inside a pack. */
    public String m_10305_() {
        return directory;
    }
}
