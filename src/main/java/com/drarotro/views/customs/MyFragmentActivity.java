package com.drarotro.views.customs;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the app: an AppCompatActivity whose support FragmentManager hosts every screen
 * fragment.
 */
public class MyFragmentActivity extends AppCompatActivity {
}
