/*
 * Passes a view click to one of two static fragment handlers, chosen by the kind code fixed at
 * construction, along with the stored fragment and the clicked view.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;
    public FragmentClickListener( Fragment fragment ,int kind ) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        // Kind 0 needs a HowToRegisterDialogFragment and every other kind needs an
        // InstructionFragment; a mismatched pair throws ClassCastException when the view is
        // clicked.
        switch (this.kind) {
            case 0:
                HowToRegisterDialogFragment.onSupportClicked((HowToRegisterDialogFragment)this.fragment,view);
                return;
            default:
                InstructionFragment.handleSkipClick((InstructionFragment)this.fragment,view);
                return;

        }
    }
}
