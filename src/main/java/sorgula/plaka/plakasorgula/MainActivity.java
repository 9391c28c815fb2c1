/*
 * Launcher activity that inflates activity_main and places the ayarlar fragment in
 * contentContainer.
 */
package sorgula.plaka.plakasorgula;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A restored activity gets its fragment back from saved state, so adding another would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, new ayarlar()).commit();
        }
    }
}
