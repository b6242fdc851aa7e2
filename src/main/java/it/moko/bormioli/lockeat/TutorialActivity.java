package it.moko.bormioli.lockeat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * How to use the map screen, shown on the first launch and from the menu. The button closes it.
 */
public class TutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        findViewById(R.id.btnChiudiTutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
