// Stand-in for Kawa's gnu.expr.Language: a language; setDefaults makes one the current language.
package gnu.expr;

public abstract class Language {
    private static Language current;

    public static void setDefaults(Language language) {
        current = language;
    }
}
