package solver;

/** Outlined string building: a StringBuilder that starts with the given text. */
public final class TextBuilder {

    public static StringBuilder of(String s) {
        return new StringBuilder(s);
    }
}
