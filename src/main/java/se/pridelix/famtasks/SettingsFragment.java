/*
 * Shows the app settings from the settings XML and copies each change of the animations switch
 * into FamTaskApplication.animationsEnabled. onActivityResult reads the pattern from request code
 * 1 and then passes every result on to the superclass.
 */
package se.pridelix.famtasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.haibison.android.lockpattern.LockPatternActivity;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    private CheckBoxPreference dropboxSyncPreference;
    private SwitchPreference animationsPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        dropboxSyncPreference = (CheckBoxPreference)getPreferenceManager().findPreference("dropbox_sync");
        animationsPreference = (SwitchPreference)getPreferenceManager().findPreference("app_animations");
        // Only the animations switch gets this listener, so onPreferenceChange sees no other
        // preference.
        animationsPreference.setOnPreferenceChangeListener(this);

}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pattern returned by the lock screen setup is read but not kept
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            String.valueOf(data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));


        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference == animationsPreference)   {

            // Returning true afterwards lets the preference store the new value as well, so the
            // saved setting and the static flag agree.
            FamTaskApplication.animationsEnabled = (Boolean) newValue;
        }
        return true;
    }
}
