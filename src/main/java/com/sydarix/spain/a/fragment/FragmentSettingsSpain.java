/*
 * Builds the settings screen, and every part of it is wired inside onCreateView. It opens the
 * app's private SharedPreferences and shows the stored result counts for news and Twitter. Each
 * row gets a click action: choice dialogs that write a count back to preferences, rating, sharing,
 * contact, privacy and about dialogs, and store links. The preferences and their editor are
 * created first because the click listeners commit through that one shared editor. Last, it takes
 * the host's toolbar spinner, hides it and sets a settings title, so the host must be an
 * ActivityMain that also extends Activity_ParentSpain.
 */
package com.sydarix.spain.a.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.a.activity.Activity_ParentSpain;

public class FragmentSettingsSpain extends Fragment_ParentSpain {

    private TextView userHeader = null, othersHeader = null, newsSelection = null, twitterSelection = null;
    private LinearLayout userSettingsContainer = null, newsContainer = null, twitterContainer = null,
            aboutContainer = null, rateContainer = null, shareContainer = null, contactContainer = null,
            cacheContainer = null, privacyContainer = null, moreAppsContainer = null, cocktailsContainer = null;
    private Spinner spinner;
    private SharedPreferences prefs;
    /**
     * One editor is reused by every listener, and each change is written synchronously with
     * commit().
     */
    private SharedPreferences.Editor prefsEditor;

    public static FragmentSettingsSpain newInstance() {
        return new FragmentSettingsSpain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All reads and writes in this screen go to the private preferences file named by
        // R.string.shared_name.
        prefs = getActivity().getSharedPreferences(getResources().getString(R.string.shared_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        userHeader = (TextView) rootView.findViewById(R.id.sett_header_user);
        // The cast to Activity_ParentSpain supplies the shared font; any other host type throws
        // ClassCastException.
        userHeader.setTypeface(((Activity_ParentSpain) getActivity()).robotoRegularFont);

        othersHeader = (TextView) rootView.findViewById(R.id.sett_header_others);
        othersHeader.setTypeface(((Activity_ParentSpain) getActivity()).robotoRegularFont);

        newsSelection = (TextView) rootView.findViewById(R.id.sett_container_news_selection);
        newsSelection.setText(screenHelper.getNewsResultsCount());

        twitterSelection = (TextView) rootView.findViewById(R.id.sett_container_twitter_selection);
        twitterSelection.setText(screenHelper.getTwitterResultsCount());

        userSettingsContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_user_settings);

        newsContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_news);
        newsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Maps the stored count back to a dialog index: "20" gives 1, "30" gives 2, and
                // any other value gives 0, so this mapping must keep the order of
                // array_results_size; for example, a stored "30" preselects the third entry.
                String size = screenHelper.getNewsResultsCount();

                int selection = 0;

                if (size.equals("20")) {
                    selection = 1;
                }
                if (size.equals("30")) {
                    selection = 2;
                }

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.array_results_size)
                        .itemsCallbackSingleChoice(selection, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int num, CharSequence text) {
                                // Stores the chosen label text, not its index, under
                                // "num_results_news", which is why the click handler above maps
                                // text back to an index; returning true accepts the choice.
                                prefsEditor.putString("num_results_news", text.toString());
                                prefsEditor.commit();
                                newsSelection.setText(text.toString());
                                return true;
                            }
                        }).show();
            }
        });

        twitterContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_twitter);
        twitterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String size = screenHelper.getTwitterResultsCount();

                // Same mapping over array_results_size_twitter: "20", "30", "50", "70" and "100"
                // give 1 to 5, and anything else gives 0.
                int selection = 0;

                if (size.equals("20")) {
                    selection = 1;
                }
                if (size.equals("30")) {
                    selection = 2;
                }
                if (size.equals("50")) {
                    selection = 3;
                }
                if (size.equals("70")) {
                    selection = 4;
                }
                if (size.equals("100")) {
                    selection = 5;
                }

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.select)
                        .items(R.array.array_results_size_twitter)
                        .itemsCallbackSingleChoice(selection, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int num, CharSequence text) {
                                // Saves the label text under "num_results_twitter", mirroring the
                                // news choice.
                                prefsEditor.putString("num_results_twitter", text.toString());
                                prefsEditor.commit();
                                twitterSelection.setText(text.toString());
                                return true;
                            }
                        }).show();
            }
        });

        rateContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_rate);
        rateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rated flag is committed before the rating task and store page start, so it
                // is set even if the user backs out.
                prefsEditor.putBoolean("app_rated", true);
                prefsEditor.commit();
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // waiting in the default serial queue.
                screenHelper.new RateAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                screenHelper.rateApp();
            }
        });

        shareContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_share);
        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenHelper.share(getActivity(), getResources().getString(R.string.str_google_news_search_query), getResources().getString(R.string.share_check_this_app), null, false);
            }
        });

        cacheContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_cache);
        cacheContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cache clearing is not implemented.
            }
        });

        contactContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_contact);
        contactContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The empty ButtonCallback overrides nothing, so the dialog buttons use the
                // library's default behaviour.
                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(getResources().getString(R.string.contact))
                        .customView(R.layout.dialog_settings_contact_us, true)
                        .callback(new MaterialDialog.ButtonCallback() {
                        }).build();

                // The contact views are looked up in the dialog only after show(), and each lookup
                // assumes the custom layout has that id.
                dialog.show();

                ((TextView) dialog.findViewById(R.id.sett_dialog_contact_email)).setTypeface(((Activity_ParentSpain) getActivity()).robotoRegularFont);
                ((TextView) dialog.findViewById(R.id.sett_dialog_contact_email)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_SENDTO with a mailto URI built from R.string.email limits the
                        // chooser to email apps; the subject joins the app name and the feedback
                        // string with a space.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", getResources().getString(R.string.email), null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.feedback));
                        startActivity(Intent.createChooser(emailIntent, "Send Email"));
                        dialog.dismiss();
                    }
                });

                ((TextView) dialog.findViewById(R.id.sett_dialog_contact_web)).setTypeface(((Activity_ParentSpain) getActivity()).robotoRegularFont);
                ((TextView) dialog.findViewById(R.id.sett_dialog_contact_web)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the publisher web page with whatever app handles ACTION_VIEW, and
                        // leaves the dialog open.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://publisher.example"));
                        startActivity(i);
                    }
                });
            }
        });

        privacyContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_privacy);
        privacyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(getResources().getString(R.string.privaci_policy))
                        .customView(R.layout.dialog_settings_privacy, true)
                        .callback(new MaterialDialog.ButtonCallback() {
                        }).build();

                dialog.show();
            }
        });

        aboutContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_about);
        aboutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(getResources().getString(R.string.about))
                        .customView(R.layout.dialog_settings_about, true)
                        .callback(new MaterialDialog.ButtonCallback() {
                        }).build();

                dialog.show();
            }
        });

        moreAppsContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_more_apps);
        moreAppsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: URI needs a store app; when none is installed, startActivity throws
                // ActivityNotFoundException and the https store page opens instead.
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
                }catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExamplePublisher")));
                }
            }
        });

        cocktailsContainer = (LinearLayout) rootView.findViewById(R.id.sett_container_cocktails);
        cocktailsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same store-app-first fallback, pointing at one app's store page.
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.drinks")));
                }catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.drinks")));
                }
            }
        });

        // The spinner is read from ActivityMain before configureToolbar, which dereferences it.
        spinner = ((ActivityMain) getActivity()).spinner;
        configureToolbar();

        return rootView;
    }

    /**
     * Hides the host's spinner and shows a plain settings title in the shared action bar.
     */
    public void configureToolbar() {
        spinner.setVisibility(View.GONE);
        ((ActivityMain) getActivity()).actionBar.setDisplayShowTitleEnabled(true);
        ((ActivityMain) getActivity()).actionBar.setTitle(getResources().getString(R.string.settings));
    }

}
