/*
 * Wraps each activity's base context in one whose configuration uses the language from
 * HistoryStorage, and also makes that language the JVM default, so resources load in that
 * language.
 */
package app.common.core.lib.base;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.util.HistoryStorage;

import java.util.Locale;

/**
 * Runs the activity in the language stored by HistoryStorage, so a language picked in the app
 * applies once the activity is recreated. Subclasses handle the clicks of views they register.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale locale = new Locale(HistoryStorage.getLanguage(newBase));
        Locale.setDefault(locale);
        // A copy of the current configuration is changed, and the context built from it replaces
        // newBase for this activity.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(locale);
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }
}
