package kd.hr.hbp.business.servicehelper;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

/** Stand-in for the host's HRBaseServiceHelper: each entity's records, kept in memory. */
public class HRBaseServiceHelper {

    /**
     * Records live only in this static in-memory map and are lost on exit, unlike the library's
     * helper, which uses the database.
     */
    private static final Map<String, Map<Object, DynamicObject>> ENTITIES = new HashMap<>();

    private final Map<Object, DynamicObject> records;

    public HRBaseServiceHelper(String entityName) {
        records = ENTITIES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public DynamicObject queryOne(Object pk) {
        return records.get(pk);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return records.values().stream().filter(obj -> Arrays.stream(filters).allMatch(filter -> filter.test(obj)))
                .toArray(DynamicObject[]::new);
    }

    public Object[] save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            if (obj.getPkValue() == null) {
                obj.set("id", ID.genLongId());
            }
            records.put(obj.getPkValue(), obj);
        }
        return objs;
    }

    public void deleteByFilter(QFilter[] filters) {
        records.values().removeAll(List.of(loadDynamicObjectArray(filters)));
    }
}
