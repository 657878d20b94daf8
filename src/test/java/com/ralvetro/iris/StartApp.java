/*
 * Finds and starts the activity that the app's manifest marks as launcher, then walks its window's
 * view tree and prints every visible, non-empty text, including button labels because buttons are
 * TextViews. start() resolves the launcher intent, builds the activity through setup() so its
 * views are laid out and shown, and passes the decor view to the recursive print().
 */
package com.ralvetro.iris;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts the launcher activity that the manifest declares and prints the texts
 * of the views it shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolution is limited to this app's package. If no launcher activity is declared, info
        // is null and the next line throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() carries the activity through resume until it is visible; without it isShown()
        // below would be false for every view and nothing would print.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        System.out.println("Started " + activityClass.getSimpleName() + " (" + activity.getTitle() + "):");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is hidden, so returning here skips whole
        // hidden subtrees.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, which gives depth-first output that follows the
            // layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
