package unnamed;

/** Outlined helper: string concatenation. */
public final class ConcatUtils {

    public static String concat(String a, String b) {
        return a + b;
    }
}
