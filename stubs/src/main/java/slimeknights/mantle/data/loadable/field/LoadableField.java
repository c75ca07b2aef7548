/*
 * Stand-in for Mantle's LoadableField (host code, not part of the mod): one named member of a
 * record's JSON, with its loadable, its default (used when the member is absent) and its getter.
 */
package slimeknights.mantle.data.loadable.field;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

import slimeknights.mantle.data.loadable.Loadable;

public record LoadableField<T, P>(String key, Loadable<T> loadable, T defaultValue, Function<P, T> getter) {
    /** Reads the member, or the default when it is absent or null. */
    public T get(JsonObject json) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? defaultValue : loadable.convert(element, key);
    }

    /** Writes the member of the parent. */
    public void serialize(P parent, JsonObject json) {
        json.add(key, loadable.serialize(getter.apply(parent)));
    }
}
