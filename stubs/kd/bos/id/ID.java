package kd.bos.id;

/** Stand-in for the host's ID: a new increasing id each call. */
public class ID {

    private static long last = System.currentTimeMillis();

    public static synchronized long genLongId() {
        return ++last;
    }
}
