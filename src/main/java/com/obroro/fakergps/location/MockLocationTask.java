/*
 * Drives the periodic mock-location ticks: on a background thread it sends a message with arg1 2
 * to the given handler every 400 ms, about 2.5 times a second, until cancelMock sets the flag.
 */
package com.obroro.fakergps.location;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obroro.fakergps.util.LogUtil;

public class MockLocationTask extends AsyncTask<String,Integer,Integer> {
    private static final String TAG = "MockLocationTask";

    public static final int TYPE_SUCCESS = 0;

    private Handler handler;

    private volatile boolean isCanceled = false;


    public MockLocationTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Integer doInBackground(String... strings) {
        while (true) {
            Message msg = null;
            try {
                // The flag is checked only after each sleep, so a cancel takes effect within 400
                // ms. An interrupt is logged and the loop goes on.
                Thread.sleep(400);
                if( isCanceled ){
                    return TYPE_SUCCESS;
                }
                msg = new Message();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            } catch (InterruptedException e) {
                LogUtil.errorEx(TAG,"Task--InterruptedException",e);
            }
        }
    }

    @Override
    public void onPostExecute(Integer status){
    }

    public void cancelMock(){
        isCanceled = true;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

}
