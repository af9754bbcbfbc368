package a;

/**
 * Stand-in for an obfuscated outside helper (no registry serves it) that the usage ping calls when
 * it cannot connect. It does nothing.
 */
public class fx {

    public static void a_6() {
    }
}
