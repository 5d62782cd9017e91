package kd.bos.orm.query;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the host's QFilter: a property compared with "=" to a value. */
public class QFilter {

    private final String property;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public boolean test(DynamicObject obj) {
        return Objects.equals(obj.get(property), value);
    }
}
