// Stand-in for the sign-in SDK's LoginFragment (outside code that no registry may serve here): the base
// of a login screen fragment; it inflates the subclass's layout and lets it set up its views. The
// sign-in itself runs through the QR view and LoginService stand-ins (logged out at start).
package com.ali.auth.third.offline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ali.auth.third.offline.webview.AuthWebView;

public abstract class LoginFragment extends Fragment {

    protected abstract AuthWebView createTaeWebView();

    protected abstract int getLayoutContent();

    protected void initViews(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutContent(), container, false);
        initViews(view);
        return view;
    }
}
