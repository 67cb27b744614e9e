/*
 * A deferred task that, by kind code, either completes an authentication callback or sends the
 * splash screen to login; the target is held as Object and cast per kind.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

public final class SplashRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public SplashRunnable( final Object target , final int kind ) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        // Kind 0 needs a SplashActivity.AuthenticationCallback target and any other kind a
        // SplashActivity, otherwise run throws ClassCastException.
        switch( this.kind ) {
            case 0: {
                SplashActivity.AuthenticationCallback.runAuthenticationSucceeded( ( SplashActivity.AuthenticationCallback )this.target );
                return;
            }
            default: {
                SplashActivity.runNavigateToLogin( ( SplashActivity )this.target );
            }
        }
    }
}
