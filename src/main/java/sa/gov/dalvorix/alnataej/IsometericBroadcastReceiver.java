/*
 * IsometricService broadcasts to this receiver from its onDestroy; starting the service with an
 * explicit intent runs its onStartCommand again, which begins a fresh timer.
 */
package sa.gov.dalvorix.alnataej;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast received starts IsometricService again.
 */
public class IsometericBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context , IsometricService.class) ;
        context.startService(i) ;
    }
}
