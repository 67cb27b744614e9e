/*
 * Runnable that calls one of two static HomeFragment methods chosen by index: 0 allows
 * fingerprint, and any other value denies it.
 */
package ui.home.run;

import sa.gov.dalvorix.alnataej.ui.home.HomeFragment;

public final class HomeRunnable implements Runnable {
    public final int index;

    public HomeRunnable(int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                HomeFragment.allowFingerPrint();
                return;
            default:
                HomeFragment.denyFingerPrint();
                return;
        }
    }
}
