package unnamed;

/** Outlined helpers: string concatenation and a hash step. */
public final class ConcatUtils {

    public static String concat(String a, String b) {
        return a + b;
    }

    public static int combineHash(int result, int factor, long value) {
        return (result + Long.hashCode(value)) * factor;
    }
}
