/*
 * Serves employee-relations files and person files, both passed around as maps from entity name to
 * record arrays. stamp writes the same field values into every record, and updateERFile saves each
 * entity's array in map order. Status moves go through changeStatus, which loads records by
 * field-equals-value filters, requires at least one and all in the source billstatus, then
 * restamps and saves them. Duplicate checks query hrpi_person and skip one person id, optionally
 * counting only people whose hrpi_perworklife range covers today. Checks answer with a "flag"
 * boolean plus a message.
 */
package kd.hr.hers.mservice;

import java.util.*;

import kd.bos.ai.ImageRecognizeService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hers.mservice.api.IHERSService;

public class HERSServiceImpl implements IHERSService {

    /**
     * Each value gives the required status, then the new one: "audit" moves B to C. Any other name
     * gets null, and updateERFile rejects it.
     */
    private static final Map<String, String> OPERATIONS = Map.of("audit", "BC", "unaudit", "CA", "close", "CD",
            "unclose", "DC");

    /**
     * Skips null fields and the person id the record holds under "person". Only entities with a
     * clash appear, so an empty map means none. Two clashing records of one entity on the same
     * field keep only the later value.
     */
    public Map<String, Map<String, Object>> validateERFile(Map<String, DynamicObject[]> erFileData) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        erFileData.forEach((entity, objs) -> {
            for (DynamicObject obj : objs) {
                for (String field : List.of("number", "phone", "email", "cardnumber")) {
                    Object value = obj.get(field);
                    if (value != null && taken(obj.getLong("person"), false, field, value)) {
                        result.computeIfAbsent(entity, key -> new LinkedHashMap<>()).put(field, value + "已存在");
                    }
                }
            }
        });
        return result;
    }

    /**
     * Person 0 is the one skipped, so every match counts unless a person has id 0; the three
     * checks below work the same way.
     */
    public Map<String, Object> checkPreDupPersonNo(String number) {
        return duplicate(taken(0, false, "number", number), "msg", "工号");
    }

    public Map<String, Object> checkPreDupPrecre(long submitasOrgId, String preCre) {
        return duplicate(taken(0, false, "org", submitasOrgId, "cardnumber", preCre), "msg", "证件号码");
    }

    public Map<String, Object> checkPreDupEmail(String email) {
        return duplicate(taken(0, false, "email", email), "msg", "邮箱");
    }

    public Map<String, Object> checkPreDupPhone(String phone) {
        return duplicate(taken(0, false, "phone", phone), "msg", "手机号");
    }

    /**
     * The id is a grouping key, not a record id. It is stamped into every record as "erfile" with
     * billstatus A, and later status calls find the file's records by filtering on it.
     */
    public Long addNewERFile(Map<String, DynamicObject[]> erFileData) {
        long erFileId = ID.genLongId();
        stamp(erFileData, "erfile", erFileId, "billstatus", "A");
        updateERFile(erFileData);
        return erFileId;
    }

    /**
     * addNewPersonFile relies on this order to save the person before the other records.
     */
    public void updateERFile(Map<String, DynamicObject[]> erFileData) {
        erFileData.forEach((entity, objs) -> new HRBaseServiceHelper(entity).save(objs));
    }

    /**
     * Only the map's keys are used here; the arrays are not saved. For "close", every record of
     * this file in each key entity must be C, and it becomes D.
     */
    public void updateERFile(long erFileId, String operateNumber, Map<String, DynamicObject[]> erFileData) {
        String fromTo = OPERATIONS.get(operateNumber);
        if (fromTo == null) {
            throw new KDException("不支持的操作：" + operateNumber);
        }
        changeStatus(erFileData.keySet(), fromTo.substring(0, 1), fromTo.substring(1), "erfile", erFileId);
    }

    public Long effectERFile(long erfileid, String queryName) {
        changeStatus(Set.of(queryName), "A", "B", "erfile", erfileid);
        return erfileid;
    }

    /**
     * Id 0 makes a new file in status A; otherwise the records are saved as given. The A-to-B move
     * runs after the save, so a record not in A throws with the data already saved.
     */
    public Long saveAndEffectERFile(long erfileid, Map<String, DynamicObject[]> erFileData, String eventSrcType,
            String erremark) {
        stamp(erFileData, "eventsrctype", eventSrcType, "erremark", erremark);
        if (erfileid == 0) {
            erfileid = addNewERFile(erFileData);
        } else {
            updateERFile(erFileData);
        }
        changeStatus(erFileData.keySet(), "A", "B", "erfile", erfileid);
        return erfileid;
    }

    public void discardERFile(long erfileid, String entityNumber) {
        changeStatus(Set.of(entityNumber), "B", "A", "erfile", erfileid);
    }

    /**
     * Only files whose records are all in A are deleted here; deleteERFileByPhysical deletes
     * without any status check.
     */
    public void deleteERFile(long erfileid, String entityNumber) {
        inStatus(entityNumber, "A", "erfile", erfileid);
        deleteERFileByPhysical(erfileid, entityNumber);
    }

    public void deleteERFileByPhysical(long erfileid, String entityNumber) {
        new HRBaseServiceHelper(entityNumber).deleteByFilter(filters("erfile", erfileid));
    }

    public void unAuditERFile(long erfileid, String entityNumber) {
        changeStatus(Set.of(entityNumber), "C", "A", "erfile", erfileid);
    }

    /**
     * When the lookup yields no person, toMap returns an empty map rather than null.
     */
    public Map<String, Object> getPersonBasicInfo(Long personId) {
        return toMap(new HRBaseServiceHelper("hrpi_person").queryOne(personId), "id", "number", "name", "nationality",
                "birthday", "phonecountry", "phone", "email", "cardtype", "cardnumber");
    }

    /**
     * (null, 5) looks up employee 5's person, (3, 5) uses person 3, and (null, null) asks for
     * person null.
     */
    public Map<String, Object> getPersonBasicInfo(Long personId, Long employeeId) {
        return personId != null || employeeId == null ? getPersonBasicInfo(personId)
                : queryPersonInfoByEmployeeId(employeeId);
    }

    public List<Map<String, Object>> getSuperiorLeadersInfo(Long personId) {
        return getPersonInChargeInfo(personId);
    }

    /**
     * Builds one map per relation record of the person. Both leader fields must hold a Long or
     * null, or the cast in putLeader fails.
     */
    public List<Map<String, Object>> getPersonInChargeInfo(Long personId) {
        return Arrays.stream(load("hrpi_empposorgrel", "person", personId)).map(rel -> {
            Map<String, Object> leader = new LinkedHashMap<>();
            leader.put("person", personId);
            putLeader(leader, "first", rel.get("direposorgrelid"));
            putLeader(leader, "second", rel.get("maxsecposorgreltemp"));
            return leader;
        }).toList();
    }

    /**
     * When there is no primary relation, toMap gets null and the result is an empty map.
     */
    public Map<String, Object> getPersonalFileTopInfo(Long personid) {
        DynamicObject[] rels = load("hrpi_empposorgrel", "person", personid, "isprimary", true);
        return toMap(rels.length == 0 ? null : rels[0], "entry_cw", "hismodelid", "hisposorgrelid", "empkindid",
                "positionpos", "superiorpersonid", "direposorgrelid", "maxsecposorgreltemp");
    }

    /**
     * The person is saved first so it gets its id. That id is then stamped as "person", with
     * billstatus A, into every record, the person's own included. The rebuilt map puts hrpi_person
     * first, so it is saved first and is element 0 of the result; putAll keeps that key in first
     * place.
     */
    public Object[] addNewPersonFile(Map<String, DynamicObject[]> person) {
        DynamicObject[] persons = person.get("hrpi_person");
        if (persons == null || persons.length != 1) {
            throw new KDException("缺少人员记录");
        }
        new HRBaseServiceHelper("hrpi_person").save(persons);
        stamp(person, "person", persons[0].getPkValue(), "billstatus", "A");
        Map<String, DynamicObject[]> personFirst = new LinkedHashMap<>(Map.of("hrpi_person", persons));
        personFirst.putAll(person);
        updateERFile(personFirst);
        return personFirst.values().stream().flatMap(Arrays::stream).toArray();
    }

    public void discardPersonFile(String entityNumber, long personid, long person) {
        changeStatus(Set.of(entityNumber), "B", "A", "id", personid, "person", person);
    }

    /**
     * Matches by person only. For hrpi_person this finds the person's own record, which
     * addNewPersonFile stamped with its own id.
     */
    public void effectPersonFile(String entityNumber, long person) {
        changeStatus(Set.of(entityNumber), "A", "B", "person", person);
    }

    public void deletePersonFile(String entityNumber, long person, long personid) {
        inStatus(entityNumber, "A", "id", personid, "person", person);
        new HRBaseServiceHelper(entityNumber).deleteByFilter(filters("id", personid, "person", person));
    }

    public Map<String, Object> validateRegularEffective(long person) {
        boolean inService = inService(person, new Date());
        return result(inService, "msg", inService ? "" : "人员不在职");
    }

    public Map<String, Object> validateTransferEffective(long person) {
        return validateRegularEffective(person);
    }

    public Map<String, Object> validateQuitEffective(long person) {
        return validateRegularEffective(person);
    }

    /**
     * The record starts now and has no end date, so inService holds from now until
     * terminalPerWorkLife sets one.
     */
    public void addPerWorkLife(long personid, String eventType) {
        Map<String, DynamicObject[]> data = Map.of("hrpi_perworklife", new DynamicObject[] {new DynamicObject()});
        stamp(data, "person", personid, "eventtype", eventType, "startdate", new Date());
        updateERFile(data);
    }

    /**
     * Ends every record matched by this person and an enddate-equals-null filter; with no match,
     * nothing is saved.
     */
    public void terminalPerWorkLife(long personId, Date endDate) {
        Map<String, DynamicObject[]> workLives = Map.of("hrpi_perworklife",
                load("hrpi_perworklife", "person", personId, "enddate", null));
        stamp(workLives, "enddate", endDate);
        updateERFile(workLives);
    }

    public Map<String, Object> queryPersonInfoByEmployeeId(long employeeId) {
        return getPersonBasicInfo(personOfEmployee(employeeId));
    }

    public List<Map<String, Object>> querySuperiorLeadersInfo(Long employeeId) {
        return getPersonInChargeInfo(personOfEmployee(employeeId));
    }

    /**
     * A repeated id keeps one key, at its first position.
     */
    public Map<Long, Boolean> batchValidatePerInService(List<Long> personIds, Date date) {
        Map<Long, Boolean> result = new LinkedHashMap<>();
        personIds.forEach(personId -> result.put(personId, inService(personId, date)));
        return result;
    }

    /**
     * No records for this id gives false, since allIn rejects an empty array.
     */
    public boolean isBillEventValid(long eventId, String formid) {
        return allIn(load(formid, "erfile", eventId), "C");
    }

    public void getFaceDetectByUrl(String imagenumber) {
        if (!ImageRecognizeService.recognize(imagenumber, "face")) {
            throw new KDException("未检测到人脸");
        }
    }

    public void getIDCardRecognizeByUrl(String imagenumber, String idtype) {
        if (!ImageRecognizeService.recognize(imagenumber, idtype)) {
            throw new KDException("证件识别失败");
        }
    }

    /**
     * The HEO phone and ID-card checks answer under "message" and count anyone holding the value.
     * The HERS checks and validateEmailHEO answer under "msg" and count only people in service
     * today.
     */
    public Map<String, Object> validatePhoneHEO(long nowPersonId, String phoneNum) {
        return duplicate(taken(nowPersonId, false, "phone", phoneNum), "message", "手机号");
    }

    public Map<String, Object> validatePhoneHERS(long personId, String phoneNum) {
        return duplicate(taken(personId, true, "phone", phoneNum), "msg", "手机号");
    }

    public Map<String, Object> validateEmailHEO(long personId, String email) {
        return duplicate(taken(personId, true, "email", email), "msg", "邮箱");
    }

    public Map<String, Object> validateEmailHERS(long personId, String email) {
        return validateEmailHEO(personId, email);
    }

    public Map<String, Object> validateIDCardHEO(long personId, long idtype, String idNum) {
        return duplicate(taken(personId, false, "cardtype", idtype, "cardnumber", idNum), "message", "证件号码");
    }

    public Map<String, Object> validateIDCardHERS(long personId, long idcardtype, String idNum) {
        return duplicate(taken(personId, true, "cardtype", idcardtype, "cardnumber", idNum), "msg", "证件号码");
    }

    public Map<String, Object> validateIDCardNoFmtHEO(long personId, long cardtype, String idcardnum) {
        // The check digit must be a digit or uppercase X; a lowercase x fails this pattern.
        if (!idcardnum.matches("\\d{17}[\\dX]")) {
            return result(false, "msg", "须为17位数字加校验码");
        }
        // Weights are 2^(17-i) mod 11, from 7 for the first digit down to 2 for the 17th. For
        // 11010519491231002X the sum is 167; 167 mod 11 is 2, and index 2 of the table is 'X', so
        // the number passes.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcardnum.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        boolean valid = "10X98765432".charAt(sum % 11) == idcardnum.charAt(17);
        return result(valid, "msg", valid ? "" : "校验码错误");
    }

    /**
     * Each name, value pair gives one equality filter. A trailing name without a value is dropped,
     * and names must be Strings.
     */
    private static QFilter[] filters(Object... fieldValues) {
        QFilter[] filters = new QFilter[fieldValues.length / 2];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = new QFilter((String) fieldValues[2 * i], "=", fieldValues[2 * i + 1]);
        }
        return filters;
    }

    private static DynamicObject[] load(String entity, Object... fieldValues) {
        return new HRBaseServiceHelper(entity).loadDynamicObjectArray(filters(fieldValues));
    }

    /**
     * A later pair with the same name wins, and an odd-length list throws on its last name.
     */
    private static void stamp(Map<String, DynamicObject[]> data, Object... fieldValues) {
        data.values().stream().flatMap(Arrays::stream).forEach(obj -> {
            for (int i = 0; i < fieldValues.length; i += 2) {
                obj.set((String) fieldValues[i], fieldValues[i + 1]);
            }
        });
    }

    private static DynamicObject[] inStatus(String entity, String from, Object... fieldValues) {
        DynamicObject[] objs = load(entity, fieldValues);
        if (!allIn(objs, from)) {
            throw new KDException("无单据或状态不是" + from);
        }
        return objs;
    }

    private static boolean allIn(DynamicObject[] objs, String status) {
        return objs.length > 0 && Arrays.stream(objs).allMatch(obj -> status.equals(obj.get("billstatus")));
    }

    /**
     * Every entity is checked before any record is stamped, so one failure leaves all entities
     * unchanged.
     */
    private void changeStatus(Set<String> entities, String from, String to, Object... fieldValues) {
        Map<String, DynamicObject[]> found = new LinkedHashMap<>();
        for (String entity : entities) {
            found.put(entity, inStatus(entity, from, fieldValues));
        }
        stamp(found, "billstatus", to);
        updateERFile(found);
    }

    /**
     * With phone "L1" held only by person 7, taken(7, false, ...) is false and taken(8, false,
     * ...) is true.
     */
    private static boolean taken(long exceptPerson, boolean inService, Object... fieldValues) {
        return Arrays.stream(load("hrpi_person", fieldValues)).map(person -> person.getLong("id"))
                .anyMatch(id -> id != exceptPerson && (!inService || inService(id, new Date())));
    }

    /**
     * Both ends are inclusive and a null end is open: a record from day 1 to day 31 covers day 31
     * but not day 32. Every record needs a startdate.
     */
    private static boolean inService(long personId, Date date) {
        return Arrays.stream(load("hrpi_perworklife", "person", personId)).anyMatch(workLife -> {
            Date end = (Date) workLife.get("enddate");
            return !((Date) workLife.get("startdate")).after(date) && (end == null || !end.before(date));
        });
    }

    private static Long personOfEmployee(long employeeId) {
        DynamicObject employee = new HRBaseServiceHelper("hrpi_employee").queryOne(employeeId);
        if (employee == null) {
            throw new KDException("员工不存在");
        }
        return employee.getLong("person");
    }

    private void putLeader(Map<String, Object> leader, String prefix, Object personId) {
        Map<String, Object> person = getPersonBasicInfo((Long) personId);
        leader.put(prefix + "shortnumber", person.get("number"));
        leader.put(prefix + "pername", person.get("name"));
    }

    private static Map<String, Object> toMap(DynamicObject obj, String... fields) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; obj != null && i < fields.length; i++) {
            map.put(fields[i], obj.get(fields[i]));
        }
        return map;
    }

    private static Map<String, Object> duplicate(boolean flag, String key, String what) {
        return result(flag, key, flag ? what + "已存在" : "");
    }

    /**
     * Map.of gives an immutable map, and it throws if key is "flag" or message is null.
     */
    private static Map<String, Object> result(boolean flag, String key, String message) {
        return Map.of("flag", flag, key, message);
    }
}
