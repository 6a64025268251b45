/*
 * Masks offensive words in user text. removeUglyWords checks a lowercased copy of the input
 * against each entry of a fixed word list, and for every entry found, replaceString rewrites all
 * case-insensitive occurrences in the original text as three asterisks. Matching is by substring,
 * so a listed word inside a longer word is masked too.
 */
package miridex.gazdalkodjunk.online.moderation;

@SuppressWarnings("SpellCheckingInspection")
public class Moderator {

    /**
     * Entries are used as regular expressions in replaceString, so they must contain no
     * metacharacters; the list is scanned in order, so a shorter entry masks part of a longer one
     * before the longer one is checked.
     */
    public static final String[] UGLY_WORDS = new String[]{
            "anyád",
            "bazd",
            "basz",
            "fasz",
            "kurva",
            "csicska",
            "fos",
            "bazmeg",
            "szar",
            "picsa",
            "pina",
            "pöcs",
            "gyökér",
            "buzi",
            "cigány",
            "nigger",
            "csaló",
            "csöcs",
            "csesz",
            "punci",
            "puna",
            "valag",
            "hülye",
            "fing",
            "fityma",
            "fütyi",
            "geci",
            "genyó",
            "genya",
            "fallosz",
            "fika",
            "here",
            "ringyó",
            "strici",
            "ribanc",
            "idióta",
            "kaka",
            "kaki",
            "kaksi",
            "ürülék",
            "köcsög",
            "kuki",
            "kretén",
            "koton",
            "kula",
            "okád",
            "hugy",
            "lotyó",
            "kúr",
            "nagyfarkú",
            "nuna",
            "nunci",
            "ondó",
            "okádék",
            "púz",
            "koton",
            "pénisz",
            "pisa",
            "pisál",
            "pisis",
            "pénisz",
            "prostituált",
            "prosti",
            "pornó",
            "puki",
            "pusztulat",
            "segg",
            "rühes",
            "rusnya",
            "sperma",
            "surmó",
            "suttyó",
            "sutyerák",
            "szop",
            "takony",
            "trágya",
            "trampli",
            "tróger",
            "turha",
            "végbél",
            "vagina",
            "vizelet",
            "wc",
            "xar"
    };

    public static String removeUglyWords(String input) {
        // Null yields an empty string rather than null.
        if (input == null)
            return "";
        // The lowercase copy only decides whether to call the replacement; for example "WC" lowers
        // to "wc", matches, and becomes "***".
        String lowerInput = input.toLowerCase();
        for (String ugly : UGLY_WORDS) {
            if (lowerInput.contains(ugly)) {
                input = replaceString(input, ugly);
            }
        }
        return input;
    }

    public static String replaceString(String input, String ugly) {
        // Case-insensitive matching that also covers accented letters.
        return input.replaceAll("(?iu)" + ugly, "***");
    }
}
