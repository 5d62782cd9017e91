/*
 * Drives the service end to end. One test walks an ER file through its status moves; the other
 * builds a leader and a subordinate person and checks leader lookup, guards, duplicate-phone
 * rules, service status, the ID checksum and image recognition.
 */
package kd.hr.hers.mservice;

import static org.junit.Assert.*;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.hr.hers.mservice.api.IHERSService;
import org.junit.Test;

public class HERSServiceImplTest {

    private final IHERSService service = new HERSServiceImpl();

    private static DynamicObject[] record(Object... fieldValues) {
        DynamicObject obj = new DynamicObject();
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return new DynamicObject[] {obj};
    }

    /**
     * Trace: save and effect leaves B, discard gives A, and audit then throws because it needs B.
     * Effect gives B again, and audit gives C, so the check is true. Unaudit gives A, delete
     * removes the records, and the check is false.
     */
    @Test
    public void erFileStatusFlow() {
        String entity = "hrpi_erfile";
        var data = Map.of(entity, record());
        long id = service.saveAndEffectERFile(0, data, "1", "");
        service.discardERFile(id, entity);
        assertThrows(KDException.class, () -> service.updateERFile(id, "audit", data));
        service.effectERFile(id, entity);
        service.updateERFile(id, "audit", data);
        assertTrue(service.isBillEventValid(id, entity));
        service.unAuditERFile(id, entity);
        service.deleteERFile(id, entity);
        assertFalse(service.isBillEventValid(id, entity));
    }

    @Test
    public void personFileQueriesAndChecks() {
        long leaderId = (Long) ((DynamicObject) service.addNewPersonFile(Map.of("hrpi_person",
                record("number", "L1", "phone", "L1")))[0]).getPkValue();
        // Element 0 is the person, because addNewPersonFile puts hrpi_person first.
        long person = (Long) ((DynamicObject) service.addNewPersonFile(Map.of("hrpi_empposorgrel",
                record("direposorgrelid", leaderId), "hrpi_person", record()))[0]).getPkValue();
        assertEquals("L1", service.getPersonInChargeInfo(person).get(0).get("firstshortnumber"));
        assertThrows(KDException.class, () -> service.addNewPersonFile(Map.of()));
        assertThrows(KDException.class, () -> service.queryPersonInfoByEmployeeId(-1));
        // The person's record is now B, so the delete, which needs A, throws.
        service.effectPersonFile("hrpi_person", person);
        assertThrows(KDException.class, () -> service.deletePersonFile("hrpi_person", person, person));
        // The leader holds "L1". Skipping the person still finds the leader; skipping the leader
        // finds no one. The HERS check needs the leader in service, and the leader has no work
        // life.
        assertEquals(true, service.validatePhoneHEO(person, "L1").get("flag"));
        assertEquals(false, service.validatePhoneHEO(leaderId, "L1").get("flag"));
        assertEquals(false, service.validatePhoneHERS(person, "L1").get("flag"));
        service.addPerWorkLife(person, "entry");
        assertEquals(true, service.validateQuitEffective(person).get("flag"));
        assertEquals(true, service.validateIDCardNoFmtHEO(0, 1, "11010519491231002X").get("flag"));
        assertEquals(false, service.validateIDCardNoFmtHEO(0, 1, "110105194912310022").get("flag"));
        assertThrows(KDException.class, () -> service.getFaceDetectByUrl("pom.xml"));
    }
}
