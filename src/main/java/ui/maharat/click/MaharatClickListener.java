/*
 * One click listener class serves several views of a MaharatFragment, choosing the static handler
 * to call from the index given at construction.
 */
package ui.maharat.click;

import android.view.View;

import sa.gov.dalvorix.alnataej.ui.dashboard.maharat.MaharatFragment;

public final class MaharatClickListener implements View.OnClickListener {
    public final int index;
    public final MaharatFragment fragment;

    public MaharatClickListener(MaharatFragment maharatFragment, int index) {
        this.index = index;
        this.fragment = maharatFragment;
    }

    @Override
    public final void onClick(View view) {
        // Mapping: 0 goes to the right switch, 1 to the left, 2 to the center, and any other value
        // to print; each receives the fragment and the clicked view.
        switch (this.index) {
            case 0:
                MaharatFragment.onRightSwitchClick(this.fragment, view);
                return;
            case 1:
                MaharatFragment.onLeftSwitchClick(this.fragment, view);
                return;
            case 2:
                MaharatFragment.onCenterSwitchClick(this.fragment, view);
                return;
            default:
                MaharatFragment.onPrintClick(this.fragment, view);
                return;
        }
    }
}
