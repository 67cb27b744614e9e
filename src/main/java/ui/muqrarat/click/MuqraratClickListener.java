/*
 * One click listener class serves several buttons of a MuqraratFragment, choosing the static
 * handler to call from the index given at construction.
 */
package ui.muqrarat.click;

import android.view.View;

import sa.gov.dalvorix.alnataej.ui.dashboard.muqrarat.MuqraratFragment;

public final class MuqraratClickListener implements View.OnClickListener {
    public final int index;
    public final MuqraratFragment fragment;

    public MuqraratClickListener(MuqraratFragment muqraratFragment, int index) {
        this.index = index;
        this.fragment = muqraratFragment;
    }

    @Override
    public final void onClick(View view) {
        // Mapping: 0 goes to the right button, 1 to the left, 2 to the center, and any other value
        // to share; each receives the fragment and the clicked view.
        switch (this.index) {
            case 0:
                MuqraratFragment.onRightButtonClick(this.fragment, view);
                return;
            case 1:
                MuqraratFragment.onLeftButtonClick(this.fragment, view);
                return;
            case 2:
                MuqraratFragment.onCenterButtonClick(this.fragment, view);
                return;
            default:
                MuqraratFragment.onShareButtonClick(this.fragment, view);
                return;
        }
    }
}
