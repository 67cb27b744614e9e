package sa.gov.dalvorix.alnataej;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast received starts a service intent that targets this receiver's own class.
 */
public class IsometericBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context , IsometericBroadcastReceiver.class) ;
        context.startService(i) ;
    }
}
