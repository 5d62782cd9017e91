/*
 * Saves one person built from the first three command-line arguments (number, name, phone), then
 * prints that person's basic info and the duplicate-phone check for the same phone.
 */
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hers.mservice.HERSServiceImpl;
import kd.hr.hers.mservice.api.IHERSService;

public class HERSServiceExample {

    public static void main(String[] args) {
        IHERSService service = new HERSServiceImpl();
        DynamicObject person = new DynamicObject();
        person.set("number", args[0]);
        person.set("name", args[1]);
        person.set("phone", args[2]);
        service.addNewPersonFile(Map.of("hrpi_person", new DynamicObject[] {person}));
        System.out.println(service.getPersonBasicInfo((Long) person.getPkValue()));
        // The person just saved already holds this phone and the check skips no one, so this
        // reports the phone as taken.
        System.out.println(service.checkPreDupPhone(args[2]));
    }
}
