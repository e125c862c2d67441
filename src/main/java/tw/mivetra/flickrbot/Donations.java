/*
 * Donation helpers. One shows a titled choice dialog of donation options, and MarketOpener handles
 * the pick. The other reports whether one of three donation packages is installed.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

public class Donations {
    public static void showDonateDialog(Activity activity) {
        // These labels must follow MarketOpener's index mapping, where 0, 1 and 2 select the three
        // donation packages in order.
        String[] choices = activity.getResources().getStringArray(R.array.donate_options);
        Bundle b = new Bundle();
        b.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE",
                activity.getString(R.string.dialog_title_donate));
        b.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", choices);
        ChoiceDialog dialog = new ChoiceDialog(activity);
        dialog.setArguments(b);
        dialog.setListener(new MarketOpener(activity));
        dialog.show(activity.getFragmentManager());
    }

    public static boolean hasDonationApp(Context context) {
        final PackageManager pm = context.getPackageManager();
        // Disabled packages are included in the list, so a disabled donation app still counts.
        List<PackageInfo> ps = pm.getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS);
        for (PackageInfo p : ps) {
            if (p.packageName.equals("tw.mivetra.flickrbot.donation.one")
                    || p.packageName.equals("tw.mivetra.flickrbot.donation.three")
                    || p.packageName.equals("tw.mivetra.flickrbot.donation.five")) {
                // A package with a matching name counts only when its signatures match this app's
                // own.
                if (pm.checkSignatures(context.getPackageName(), p.packageName)
                        == PackageManager.SIGNATURE_MATCH) {
                    return true;
                }
            }
        }

        return false;
    }
}
