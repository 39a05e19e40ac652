// Stand-in for the Facebook Login SDK's button (not the real SDK): a click logs the local test user in.
package com.facebook.login.widget;

import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions = Collections.emptyList();
    private CallbackManager callbackManager;
    private View.OnClickListener externalListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click logs in first, then reaches the listener that the host set.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click logs in again, even when already logged in; the real button opens a
                // login screen, and offers to log out instead when logged in.
                LoginManager.getInstance().logIn(callbackManager, permissions);
                if (externalListener != null) {
                    externalListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        externalListener = listener;
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setFragment(Fragment fragment) {
        // The stand-in opens no login screen, so it needs no fragment to start one from.
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        callbackManager = manager;
        LoginManager.getInstance().registerCallback(manager, callback);
    }
}
