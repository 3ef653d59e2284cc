package com.seldevel.user;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mtatelecom01.user.R;

// The shop's host: a header and the shop home under it.
public class MainActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is built in code, so the header and body get their ids from resources.
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout head = new LinearLayout(this);
        head.setId(R.id.head);
        page.addView(head);
        FrameLayout body = new FrameLayout(this);
        // The body needs a fixed id because a recreated host puts its saved shop back into the
        // container with this id.
        body.setId(R.id.body);
        page.addView(body);
        setContentView(page);
        // Without this guard a recreated host would hold two shops, one restored and one new.
        if (savedInstanceState == null) { // a recreated host gets its shop back from the saved state
            getSupportFragmentManager().beginTransaction().add(body.getId(), new FregCategory()).commit();
        }
    }
}
