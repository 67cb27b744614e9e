/*
 * One click listener class serves several views of a MaharatWithDegreeFragment, choosing the
 * static handler to call from the index given at construction.
 */
package ui.maharatwithdegree.click;

import android.view.View;

import sa.gov.dalvorix.alnataej.ui.dashboard.maharatwithdegree.MaharatWithDegreeFragment;

public final class MaharatWithDegreeClickListener implements View.OnClickListener {
    public final int index;
    public final MaharatWithDegreeFragment fragment;

    public MaharatWithDegreeClickListener(MaharatWithDegreeFragment maharatWithDegreeFragment, int index) {
        this.index = index;
        this.fragment = maharatWithDegreeFragment;
    }

    @Override
    public final void onClick(View view) {
        // Mapping: 0 selects the first semester, 1 the third, 2 the second, and any other value
        // calls printResult; each receives the fragment and the clicked view.
        switch (this.index) {
            case 0:
                MaharatWithDegreeFragment.selectFirstSemester(this.fragment, view);
                return;
            case 1:
                MaharatWithDegreeFragment.selectThirdSemester(this.fragment, view);
                return;
            case 2:
                MaharatWithDegreeFragment.selectSecondSemester(this.fragment, view);
                return;
            default:
                MaharatWithDegreeFragment.printResult(this.fragment, view);
                return;
        }
    }
}
