/*
 * Fixed set of interstitial placement ids, each constant holding the same text as its name.
 */
package cn.brirelin.fortunecat.adunion.data;

/**
 * Interstitial placement ids.
 */
public enum InterstitialAdEnum {
    CP001("CP001"),
    CP002("CP002"),
    CP003("CP003"),
    CP004("CP004"),
    CP005("CP005"),
    CP006("CP006"),
    CP007("CP007"),
    CP008("CP008"),
    CP009("CP009"),
    CP010("CP010"),
    CP011("CP011"),
    CP015("CP015");

    private String value;

    InterstitialAdEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * True for the placement ids above; only these are held to the minimum interval.
     */
    public static boolean isValid(String value) {
        // Linear scan with a case-sensitive match; a null argument gives false, because equals is
        // called on each constant's value and never on the argument.
        for (InterstitialAdEnum item : values()) {
            if (item.value.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
