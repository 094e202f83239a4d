package unnamed;

/** Outlined string concatenation into the given builder. */
public final class TextJoiner {

    public static String join(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
