package com.jalmelio.orex.gold.module.browser;

import android.view.View;

class ClearAddressListener implements View.OnClickListener {
    final TitleBar titleBar;

    ClearAddressListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Empties the address field for a new address and puts it in edit mode, as a tap on it would.
     */
    @Override
    public void onClick(View view) {
        if (this.titleBar.addressInput != null) {
            this.titleBar.enterEditMode();
            this.titleBar.editing = true;
            this.titleBar.addressInput.setText("");
        }
    }
}
