package kd.bos.dataentity.entity;

import java.util.*;

/** Stand-in for the host's DynamicObject: one record, its fields by name. */
public class DynamicObject {

    private final Map<String, Object> fields = new HashMap<>();

    public Object get(String name) {
        return fields.get(name);
    }

    public void set(String name, Object value) {
        fields.put(name, value);
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0 : ((Number) value).longValue();
    }

    public Object getPkValue() {
        return get("id");
    }
}
