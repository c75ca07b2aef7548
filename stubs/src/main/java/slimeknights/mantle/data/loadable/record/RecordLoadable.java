/*
 * Stand-in for Mantle's RecordLoadable (host code, not part of the mod): (de)serialises an object
 * field by field through its LoadableFields; a member of the wrong JSON type is refused with a
 * RuntimeException.
 */
package slimeknights.mantle.data.loadable.record;

import com.google.gson.JsonObject;

import java.util.List;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.util.typed.TypedMap;

public interface RecordLoadable<T> {
    /** Reads the object from JSON, with the context (such as the id being loaded). */
    T deserialize(JsonObject json, TypedMap context);

    default T deserialize(JsonObject json) {
        return deserialize(json, TypedMap.empty());
    }

    /** Writes every field of the object into the JSON object. */
    void serialize(T object, JsonObject json);

    interface Constructor3<A, B, C, T> { T create(A a, B b, C c); }

    interface Constructor4<A, B, C, D, T> { T create(A a, B b, C c, D d); }

    static <A, B, C, T> RecordLoadable<T> create(LoadableField<A, T> a, LoadableField<B, T> b, LoadableField<C, T> c,
                                                Constructor3<A, B, C, T> constructor) {
        return new Fields<>(List.of(a, b, c), json -> constructor.create(a.get(json), b.get(json), c.get(json)));
    }

    static <A, B, C, D, T> RecordLoadable<T> create(LoadableField<A, T> a, LoadableField<B, T> b, LoadableField<C, T> c,
                                                   LoadableField<D, T> d, Constructor4<A, B, C, D, T> constructor) {
        return new Fields<>(List.of(a, b, c, d), json -> constructor.create(a.get(json), b.get(json), c.get(json), d.get(json)));
    }

    /** A loadable of an object with no fields: any JSON object reads as the one value. */
    static <T> RecordLoadable<T> constant(T value) {
        return new Fields<>(List.of(), json -> value);
    }

    /** Stand-in implementation: a list of fields and a reader building the object. */
    record Fields<T>(List<LoadableField<?, T>> fields, java.util.function.Function<JsonObject, T> reader) implements RecordLoadable<T> {
        @Override
        public T deserialize(JsonObject json, TypedMap context) {
            return reader.apply(json);
        }

        @Override
        public void serialize(T object, JsonObject json) {
            for (LoadableField<?, T> field : fields) field.serialize(object, json);
        }
    }
}
