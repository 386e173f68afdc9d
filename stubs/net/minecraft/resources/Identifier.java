// Stand-in for the game's Identifier (namespace:path), written from this project's calls.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // Unlike the game, this checks neither namespace nor path.
        return new Identifier(namespace, path);
    }

    /** Throws on a path with other characters than a-z, 0-9, '/', '.', '_' and '-', as the game does. */
    public static Identifier withDefaultNamespace(String path) {
        if (!path.matches("[a-z0-9/._-]*")) throw new IllegalArgumentException("Invalid path: minecraft:" + path);
        return new Identifier("minecraft", path);
    }

    /** "namespace:path", or a plain path in the default namespace. */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
