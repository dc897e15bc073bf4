/*
 * Shows a text field and a receive button; a tap trims the entered text, passes it to the
 * registered listener when it is non-empty, and closes the dialog in every case.
 */
package com.media.music.ui.settings;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mpmusicforme.R;

/**
 * Asks for the key of a file shared with Smart Share and hands it to the listener, which receives it.
 */
public class SmartShareDialog extends DialogFragment {

    public interface ShareKeyListener {
        void onShareKey(String key);
    }

    /**
     * Set by the owner after creation and not saved with the fragment, so an instance rebuilt by
     * the system has no listener until one is set again.
     */
    private ShareKeyListener shareKeyListener;

    public static SmartShareDialog newInstance() {
        return new SmartShareDialog();
    }

    public void setShareKeyListener(ShareKeyListener listener) {
        this.shareKeyListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_smart_share, container, false);
        EditText etKey = view.findViewById(R.id.et_share_key);
        view.findViewById(R.id.btn_receive).setOnClickListener(v -> {
            // Because of the trim, text made only of spaces counts as empty.
            String key = etKey.getText().toString().trim();
            if (!TextUtils.isEmpty(key) && shareKeyListener != null) {
                shareKeyListener.onShareKey(key);
            }
            // Dismisses even when nothing was sent, so an empty key just closes the dialog.
            dismiss();
        });
        return view;
    }
}
