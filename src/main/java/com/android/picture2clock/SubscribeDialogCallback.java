package com.android.picture2clock;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;

class SubscribeDialogCallback extends l {

    final SubscribeAppActivity subscribeActivity;

    SubscribeDialogCallback(SubscribeAppActivity subscribeActivity) {
        this.subscribeActivity = subscribeActivity;
    }

    @Override
    public void b(f dialog) {
        // The base behaviour runs first, then congratulationShown is cleared so the congratulation
        // can appear again.
        super.b(dialog);
        subscribeActivity.congratulationShown = false;
    }
}
