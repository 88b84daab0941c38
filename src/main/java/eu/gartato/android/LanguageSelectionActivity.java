/*
 * Shows the languages from the "languagename" extra, or an empty list when that extra is absent. A
 * tap stores the language id, and stores DA as the localization for the Danish id or EN for any
 * other. It then opens the splash screen without animation and finishes this screen.
 */
package eu.gartato.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivara.R;

import eu.gartato.android.adapter.LanguageAdapter;
import eu.gartato.android.data.LanguageData;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

/**
 * Lists the languages that the server offers ("languagename"). The chosen one is stored and the
 * splash starts again, which registers the device in that language.
 */
public class LanguageSelectionActivity extends BrivaRaAppCompactActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        // The cast is unchecked: a non-list fails here, but a list of another element type fails
        // only when an item is read.
        ArrayList<LanguageData> languages = (ArrayList<LanguageData>) getIntent().getSerializableExtra("languagename");
        final ArrayList<LanguageData> list = languages == null ? new ArrayList<LanguageData>() : languages;
        ListView listView = findViewById(R.id.language_list);
        listView.setAdapter(new LanguageAdapter(list, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list that the adapter shows, so the tapped row and the
                // stored id match.
                LanguageData language = list.get(position);
                SessionManager.setLanguageId(LanguageSelectionActivity.this, language.getLanguageId());
                SessionManager.setDefaultLocalization(LanguageSelectionActivity.this,
                        SessionManager.DANISH_LANGUAGE_ID.equals(language.getLanguageId()) ? SessionManager.DA : SessionManager.EN);
                startActivity(new Intent(LanguageSelectionActivity.this, SplashScreenActivity.class));
                // Zero animations make the restart look in place, and finish removes this screen
                // from the back stack.
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }
}
