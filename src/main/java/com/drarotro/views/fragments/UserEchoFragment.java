/*
 * A feedback form shown as a fragment with a toolbar, a text field and a send button.
 * onViewCreated looks up the three views and wires the listeners, so the fields are null before it
 * runs. Both back navigation and a successful send go through close(), which hides the keyboard
 * and asks for the back stack to be popped through an EventBus event.
 */
package com.drarotro.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.drarotro.R;
import com.drarotro.common.Helper;
import com.drarotro.events.PopBackState;
import com.drarotro.views.customs.MyFragment;

import de.greenrobot.event.EventBus;

/**
 * Feedback screen: the user writes a message, which is handed to an app of their choice (mail,
 * messenger) with the app's name as subject, and the screen closes.
 */
public class UserEchoFragment extends MyFragment {

    /**
     * Public and mutable, so any caller can change it.
     */
    public static String TAG = "UserEchoFragment";

    /**
     * Set only in onViewCreated; the listeners and close() rely on them being there.
     */
    Toolbar userEchoToolbar;
    EditText userEchoText;
    Button userEchoSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_echo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        userEchoToolbar = (Toolbar) view.findViewById(R.id.userEchoToolbar);
        userEchoText = (EditText) view.findViewById(R.id.userEchoText);
        userEchoSend = (Button) view.findViewById(R.id.userEchoSend);

        // The same app label serves as the toolbar title and, on send, as the mail subject.
        userEchoToolbar.setTitle(Helper.getAppLable(getActivity()));
        userEchoToolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_keyboard_backspace_white_24dp));
        userEchoToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        userEchoSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is trimmed, so input made only of spaces counts as empty.
                String message = userEchoText.getText().toString().trim();
                // An empty message sends nothing and keeps the screen open.
                if (message.length() > 0) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, Helper.getAppLable(getActivity()));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                    // With a null title the chooser uses the platform's default title. The screen
                    // closes as soon as the chooser starts, whether or not the user picks an app.
                    startActivity(Intent.createChooser(sendIntent, null));
                    close();
                }
            }
        });

        // The base class runs after the views and listeners are in place.
        super.onViewCreated(view, savedInstanceState);
    }

    private void close() {
        // getActivity() must be attached here. The keyboard is hidden with the text field's window
        // token before the pop event removes the fragment.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(userEchoText.getWindowToken(), 0);
        EventBus.getDefault().post(new PopBackState());
    }
}
