/*
 * Forwards clicks on login screen views to one of five static LoginFragment handlers, chosen by a
 * kind code fixed at construction. One listener class can therefore serve several buttons, each
 * with its own instance.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginFragment fragment;
    public final int kind;
    public LoginClickListener( final LoginFragment fragment, final int kind ) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick( View view ) {
        // Kinds 0 to 3 map in order to openNoorLogin, openApplicantInfo, showSupportPopup and
        // showPopup; any other value, negatives included, runs validateAndSubmit.
        switch( this.kind ) {
            case 0: {
                LoginFragment.openNoorLogin( this.fragment, view );
                return;
            }
            case 1: {
                LoginFragment.openApplicantInfo( this.fragment, view );
                return;
            }
            case 2: {
                LoginFragment.showSupportPopup( this.fragment, view );
                return;
            }
            case 3: {
                LoginFragment.showPopup( this.fragment, view );
                return;
            }
            default: {
                LoginFragment.validateAndSubmit( this.fragment, view );
            }
        }
    }
}
