package kd.hr.hers.mservice;

import static org.junit.Assert.*;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.hr.hers.mservice.api.IHERSService;
import org.junit.Test;

public class HERSServiceImplTest {

    private final IHERSService service = new HERSServiceImpl();

    private static DynamicObject[] record(String field, Object value) {
        DynamicObject obj = new DynamicObject();
        obj.set(field, value);
        return new DynamicObject[] {obj};
    }

    @Test
    public void erFileStatusFlow() {
        String entity = "hrpi_erfile";
        var data = Map.of(entity, record("number", "E1"));
        long id = service.saveAndEffectERFile(0, data, "1", "");
        service.discardERFile(id, entity);
        assertThrows(KDException.class, () -> service.updateERFile(id, "audit", data));
        service.effectERFile(id, entity);
        service.updateERFile(id, "audit", data);
        assertTrue(service.isBillEventValid(id, entity));
        assertThrows(KDException.class, () -> service.deleteERFile(id, entity));
        service.unAuditERFile(id, entity);
        service.deleteERFile(id, entity);
        assertFalse(service.isBillEventValid(id, entity));
    }

    @Test
    public void personFileQueriesAndChecks() {
        var leader = service.addNewPersonFile(Map.of("hrpi_person", record("number", "L1")));
        long person = (Long) ((DynamicObject) service.addNewPersonFile(Map.of("hrpi_empposorgrel",
                record("direposorgrelid", ((DynamicObject) leader[0]).getPkValue()), "hrpi_person",
                record("name", "P1")))[0]).getPkValue();
        assertEquals("L1", service.getPersonInChargeInfo(person).get(0).get("firstshortnumber"));
        assertEquals(true, service.checkPreDupPersonNo("L1").get("flag"));
        assertThrows(KDException.class, () -> service.queryPersonInfoByEmployeeId(-1));
        assertEquals(false, service.validateQuitEffective(person).get("flag"));
        service.addPerWorkLife(person, "entry");
        assertEquals(true, service.validateQuitEffective(person).get("flag"));
    }

    @Test
    public void idNumberFormatAndImage() {
        assertEquals(true, service.validateIDCardNoFmtHEO(0, 1, "11010519491231002X").get("flag"));
        assertEquals(false, service.validateIDCardNoFmtHEO(0, 1, "110105194912310022").get("flag"));
        assertThrows(KDException.class, () -> service.getFaceDetectByUrl("pom.xml"));
    }
}
