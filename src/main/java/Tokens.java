/**
 * Holds a single public static string that other code can read or replace.
 */
public final class Tokens {
    public static String token = "nn";
}
