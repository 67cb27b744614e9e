/*
 * Unbound, started service whose only work is a three-minute countdown begun in onStartCommand. It
 * returns START_STICKY so the system may recreate it after killing the process. Its onDestroy
 * broadcasts to IsometericBroadcastReceiver, which starts it again.
 */
package sa.gov.dalvorix.alnataej;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class IsometricService extends Service {

    CountDownTimer mTimer ;



    /**
     * Ignores its argument; the platform creates services through the no-argument constructor.
     */
    public IsometricService(Context applicationContext) {
    }

    public IsometricService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent broadcastIntent = new Intent(this , IsometericBroadcastReceiver.class) ;
        sendBroadcast(broadcastIntent);

        mTimer.cancel();
        stopSelf();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        timer();
        return START_STICKY;
    }

    public void timer() {
        // 180000 ms in total with a 1000 ms interval gives three minutes of one-second ticks; both
        // callbacks do nothing.
        mTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {

            }
        };
        mTimer.start();
    }
}
