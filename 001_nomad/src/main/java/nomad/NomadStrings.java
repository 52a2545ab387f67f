package nomad;

import com.fs.starfarer.api.Global;

/**
 * The mod's texts, read from data/strings/strings.json by category and key. Trailing arguments fill the text's
 * {@code %s} placeholders in order, as String.format does.
 */
public final class NomadStrings {
    private NomadStrings() {}

    public static String get(String category, String key, Object... args) {
        String text = Global.getSettings().getString(category, key);
        // A text read without arguments is returned as written, so a plain text may hold a bare percent sign.
        return args.length == 0 ? text : String.format(text, args);
    }
}
