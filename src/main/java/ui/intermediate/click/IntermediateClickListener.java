/*
 * One click listener class serves several views of an IntermediateFragment, choosing the static
 * handler to call from the index given at construction.
 */
package ui.intermediate.click;

import android.view.View;

import sa.gov.dalvorix.alnataej.ui.dashboard.intermediate.IntermediateFragment;

public final class IntermediateClickListener implements View.OnClickListener {
    public final int index;
    public final IntermediateFragment fragment;

    public IntermediateClickListener(IntermediateFragment intermediateFragment, int index) {
        this.index = index;
        this.fragment = intermediateFragment;
    }

    @Override
    public final void onClick(View view) {
        // Mapping: 0 goes to semester one, 1 to semester three, 2 to semester two, and any other
        // value to the print handler; each receives the fragment and the clicked view.
        switch (this.index) {
            case 0:
                IntermediateFragment.onSemesterOneClick(this.fragment, view);
                return;
            case 1:
                IntermediateFragment.onSemesterThreeClick(this.fragment, view);
                return;
            case 2:
                IntermediateFragment.onSemesterTwoClick(this.fragment, view);
                return;
            default:
                IntermediateFragment.onPrintClick(this.fragment, view);
                return;
        }
    }
}
