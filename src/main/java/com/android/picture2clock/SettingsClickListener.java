/*
 * Handles clicks on the settings screen's rows by matching the clicked view against the row fields
 * of SettingsActivity. Upgrade opens SubscribeAppActivity without a network check. The about,
 * rate, report, other-apps and social-page rows each check the network first and show the
 * connection-not-available toast when offline. When online they open, in order, an in-app web
 * page, the store listing, an email chooser, a store search, and a web page through ACTION_VIEW
 * intents.
 */
package com.android.picture2clock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.picture2clock.util.ClockUtils;

import hu.ngbs.picture2clock.R;

class SettingsClickListener implements View.OnClickListener {

    final SettingsActivity settingsActivity;

    SettingsClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden before any branch; a view that matches no row gets only
        // this.
        ClockUtils.hideSoftKeyboard(settingsActivity.getActivity(), v);
        
        // Rows are matched by identity (==), so v must be the same view object stored in the
        // activity's field.
        if (v == settingsActivity.upgradeLayout) {
            // to upgrade
            Intent intent = new Intent(settingsActivity.getActivity(), SubscribeAppActivity.class);
            settingsActivity.startActivity(intent);
        } else if (v == settingsActivity.aboutUsLayout) {
            if (ClockUtils.isNetworkAvailable(settingsActivity.getActivity())) {
                // URL and title come from string resources. FLAG_ACTIVITY_CLEAR_TOP clears any
                // activities above an existing WebviewWebActivity in the task instead of stacking
                // another copy.
                final Intent intent = new Intent(settingsActivity.getActivity(), WebviewWebActivity.class);
                intent.putExtra("URL", "" + settingsActivity.getString(R.string.about_us_url));
                intent.putExtra("Title", "" + settingsActivity.getString(R.string.About_Us));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                settingsActivity.getActivity().startActivity(intent);
            } else {
                settingsActivity.messageHelper.showToast(settingsActivity.getActivity(), settingsActivity.getResources().getString(R.string.connection_not_available));
            }
        } else if (v == settingsActivity.rateUsLayout) {
            if (ClockUtils.isNetworkAvailable(settingsActivity.getActivity())) {
                // The market: scheme targets an installed store app, using this app's package
                // name. If no activity handles it, the ActivityNotFoundException branch opens the
                // same listing as a web page in a browser.
                final Uri uri = Uri.parse("market://details?id=" + settingsActivity.getActivity().getPackageName());
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store out of this app's back stack once left, and
                // MULTIPLE_TASK with NEW_DOCUMENT opens it as a separate document task.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    settingsActivity.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    // Market not found, open the URL in browser
                    final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + settingsActivity.getActivity().getPackageName()));
                    settingsActivity.startActivity(browserIntent);
                }
            } else {
                settingsActivity.messageHelper.showToast(settingsActivity.getActivity(), settingsActivity.getResources().getString(R.string.connection_not_available));
            }
        } else if (v == settingsActivity.reportProblemLayout) {
            if (ClockUtils.isNetworkAvailable(settingsActivity.getActivity())) {
                // The message/rfc822 type limits the chooser to email-capable apps; the recipient
                // and subject are fixed and the body starts empty.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report a feedback");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setType("message/rfc822");
                settingsActivity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
            } else {
                settingsActivity.messageHelper.showToast(settingsActivity.getActivity(), settingsActivity.getResources().getString(R.string.connection_not_available));
            }
        } else if (v == settingsActivity.otherAppsLayout) {
            if (ClockUtils.isNetworkAvailable(settingsActivity.getActivity())) {
                // The store search is tried first. Any exception, not only
                // ActivityNotFoundException, falls back to the developer page in a browser, and a
                // second failure is only printed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=pub:Sample%20Studio"));
                    settingsActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Uri uri = Uri.parse("https://www.play.google.com/store/apps/developer?id=Sample%20Studio&hl=en");
                        settingsActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            } else {
                settingsActivity.messageHelper.showToast(settingsActivity.getActivity(), settingsActivity.getResources().getString(R.string.connection_not_available));
            }
        } else if (v == settingsActivity.facebookLayout) {
            // Opens a fixed web page; a failure to start it is printed and swallowed.
            if (ClockUtils.isNetworkAvailable(settingsActivity.getActivity())) {
                try {
                    Uri uri = Uri.parse("https://www.facebook.com/SamplePage");
                    settingsActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                settingsActivity.messageHelper.showToast(settingsActivity.getActivity(), settingsActivity.getResources().getString(R.string.connection_not_available));
            }
        }

    }
}
