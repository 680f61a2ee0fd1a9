/*
 * Implements press-twice-to-exit: quitApp shows a toast on the first press and finishes the
 * activity on a second press within 1500 ms. It tracks presses in static fields shared by all
 * callers.
 */
package com.ixdetro.libary.util;

import android.app.Activity;
import android.widget.Toast;

import java.util.Calendar;

public class QuitAppUtils {
	private static Long pressBackTime=0L;
	private static int quitCount;

    public static void quitApp(Activity activity ,int appName,String quitmessage){
		// A gap over 1500 ms resets the count. For example, presses at 0 and 1000 ms finish the
		// activity, while presses at 0 and 2000 ms only show the toast twice.
		if((Calendar.getInstance().getTimeInMillis()-pressBackTime)>1500){
			quitCount=0;
		}
		pressBackTime=Calendar.getInstance().getTimeInMillis();
		if(quitCount==1){
			IxdetroLOG.i(activity,"quitDialog","quit");
			quit(activity);
		}
		else{
			Toast.makeText(activity, quitmessage, Toast.LENGTH_SHORT).show();
		}
		quitCount++;
    }
    

	public static void quitApp(Activity activity ,int appName,int quitmessage){
		quitApp(activity,appName,activity.getResources().getString(quitmessage));
	}

    public static void quitDialog(final Activity activity,int appName){
   
    }

    private static void quit(Activity activity){
        IxdetroLOG.i(activity, "quit", "quitting");
        IxdetroLOG.i(activity, "quit", "done");
        activity.finish();
    }

}
