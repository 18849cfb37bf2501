// Stand-in for Google's sign-in button: a plain Button, inflatable from a layout, that shows the
// layout's text; size and scopes change nothing.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
    }

    public void setScopes(Scope[] scopes) {
    }
}
