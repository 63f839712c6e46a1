package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in, not a real ad: the behaviour that the stand-ins for the AdMob, MoPub and Smaato SDKs
 * share. No ad is fetched; a load answers on the main looper, and a shown ad is a plain dialog.
 */
public final class StandInAd {
    private StandInAd() {
    }

    /**
     * Answers later on the main looper: loaded when the unit is named, else failed.
     */
    public static void load(boolean named, Runnable loaded, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(named ? loaded : failed);
    }

    /**
     * Puts up a dialog holding one view: showing it fires opened, a click on the view clicked,
     * its dismissal closed.
     */
    public static void show(Context context, String label, Runnable opened, Runnable clicked, Runnable closed) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> clicked.run());
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> opened.run());
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
    }
}
