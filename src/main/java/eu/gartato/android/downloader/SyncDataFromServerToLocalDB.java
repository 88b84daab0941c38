package eu.gartato.android.downloader;

import android.content.Intent;
import android.os.Bundle;

import eu.gartato.android.BrivaRaAppCompactActivity;
import eu.gartato.android.VideoActivity;

/** Hands on to the start-up loader, which fetches the content and stores it in the database. */
public class SyncDataFromServerToLocalDB extends BrivaRaAppCompactActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, VideoActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }
}
