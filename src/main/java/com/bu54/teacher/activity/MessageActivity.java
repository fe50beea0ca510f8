package com.bu54.teacher.activity;

import android.os.Bundle;

import com.bu54.teacher.R;
import com.bu54.teacher.fragment.ContactsPagerFragment;

/**
 * The message list (the conversations) as a screen of its own; the list's back button closes it.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_message_content, new ContactsPagerFragment(), ContactsPagerFragment.TAG)
                    .commit();
        }
    }
}
