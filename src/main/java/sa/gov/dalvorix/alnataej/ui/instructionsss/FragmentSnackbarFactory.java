/*
 * Gives SnackbarManager a Snackbar on demand by calling a static builder for the stored fragment,
 * chosen by the kind code fixed at construction.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import sa.gov.dalvorix.alnataej.ui.view.SnackbarManager;

public final class FragmentSnackbarFactory implements SnackbarManager.Create {
    public final int kind;
    public final Fragment fragment;
    public  FragmentSnackbarFactory( Fragment fragment,int kind ) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Snackbar create() {
        // Kind 0 expects an InstructionFragment and any other kind a LoginFragment; if the stored
        // fragment does not match, the cast throws ClassCastException.
        switch( this.kind ) {
            case 0: {
                return InstructionFragment.createSnackbar( ( InstructionFragment )this.fragment );
            }
            default: {
                return LoginFragment.createSnackbar( ( LoginFragment )this.fragment );
            }
        }
    }
}
