/*
 * Stand-in for Minecraft's ResourceLocation (host code, not part of the mod): a namespaced id,
 * parsed as the game does, with "minecraft" as the default namespace.
 */
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    protected ResourceLocation(String namespace, String path, boolean checked) {
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String namespace, String path) {
        this(namespace, path, true);
        // An invalid namespace or path throws IllegalArgumentException in this stub, where the
        // game throws its own ResourceLocationException.
        if (!isValidNamespace(namespace) || !isValidPath(path)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace or path: " + namespace + ":" + path);
        }
    }

    public ResourceLocation(String id) {
        this(namespaceOf(id), pathOf(id));
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** tryParse: null for an invalid id, never throws. */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        String namespace = namespaceOf(id), path = pathOf(id);
        return isValidNamespace(namespace) && isValidPath(path) ? new ResourceLocation(namespace, path, true) : null;
    }

    private static String namespaceOf(String id) {
        int colon = id.indexOf(':');
        return colon > 0 ? id.substring(0, colon) : "minecraft";
    }

    private static String pathOf(String id) {
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    private static boolean isValidNamespace(String namespace) {
        return namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    private static boolean isValidPath(String path) {
        return path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int result = path.compareTo(other.path);
        return result != 0 ? result : namespace.compareTo(other.namespace);
    }
}
