package app.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import app.data.service.SettingsStore;

/**
 * Applies the LANGUAGE setting; "" keeps the device language.
 */
public class LocaleHelper {
    /**
     * null until the setting is read, then cached; "" means the device language. Reset it when
     * LANGUAGE changes.
     */
    public static String overrideLanguage = null;

    public static Context applyLocale(Context context) {
        if (overrideLanguage == null) {
            String language;
            try {
                language = new SettingsStore().getSettingValue("LANGUAGE");
            } catch (RuntimeException ex) {
                // The database opens only once the application is attached (not so under
                // Robolectric); the next screen then loads the setting
                return context;
            }
            // A missing setting is cached as "" so it is not read again.
            overrideLanguage = language != null ? language : "";
        }
        if (overrideLanguage.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(overrideLanguage);
        // A copy, so the context's own configuration stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
