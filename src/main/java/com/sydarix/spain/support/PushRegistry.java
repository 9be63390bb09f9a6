package com.sydarix.spain.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sydarix.objects.ObjectIncident;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.objects.ObjectTeamNamesTwitterYoutube;
import com.sydarix.objects.ObjectTweet;
import com.sydarix.objects.ObjectTweetUser;
import com.sydarix.spain.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Helper shared by every activity (appHelper) and fragment (screenHelper): the app's preferences
 * (favourite and notification teams, the teams' twitter/news names, result counts), the data
 * server's address and the calls made to it (push registration, rating, teams data), tweets,
 * sharing, tablet sizes and the formatting of dates, scores, labels and icons.
 */
public class PushRegistry {

	private static final String KEY_FAVORITE_TEAMS = "favorite_teams";
	private static final String KEY_NOTIFICATION_TEAMS = "notification_teams";
	private static final String KEY_TEAMS_DATA = "teams_data";

	private final Context context;
	private final Gson gson = new Gson();

	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;

	/** Display width in pixels. */
	public int screenWidth;
	/**
	 * On tablets content is inset by a fifth of the screen width on each side. This one is for
	 * views whose parent is a RelativeLayout (or list rows), tabletLayoutParams for views whose
	 * parent is a LinearLayout.
	 */
	public RelativeLayout.LayoutParams containerLayoutParams;
	public LinearLayout.LayoutParams tabletLayoutParams;

	public PushRegistry(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(context.getString(R.string.shared_name), Context.MODE_PRIVATE);
		editor = preferences.edit();

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		containerLayoutParams.setMargins(screenWidth / 5, 0, screenWidth / 5, 0);
		tabletLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tabletLayoutParams.setMargins(screenWidth / 5, 0, screenWidth / 5, 0);
	}

	/** Called by activities once they have added their fragment; nothing else is needed. */
	public void onActivityCreated() {
	}

	/* ---------------- screen, units, animations ---------------- */

	public boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public int dpToPx(int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public Animation fadeInAnimation(int durationMs) {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(durationMs);
		return animation;
	}

	public Animation fadeOutAnimation(int durationMs) {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(durationMs);
		return animation;
	}

	/* ---------------- data server and network ---------------- */

	/** Address of the app's data server, a setting in the string resources. */
	public String getBaseUrl() {
		return context.getString(R.string.server_url);
	}

	/** Path of the live-score files (one per day) under the data server. */
	public String getLivePath() {
		return context.getString(R.string.url_live);
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public void showNoConnectionMessage() {
		Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
	}

	/** Push registration id of this install, "" while there is none. */
	public String getRegistrationId() {
		return GCMRegistrar.getRegistrationId(context);
	}

	/** Reads a whole response body as UTF-8 text. */
	private String download(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			InputStream in = connection.getInputStream();
			if (address.endsWith(".gz")) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Subscribes ("ins") or unsubscribes ("del") a push registration id to a team's
	 * notifications on the data server; team id "-1" registers the device itself.
	 */
	public class NotificationRegistrationTask extends AsyncTask<InputStream, Void, Boolean> {

		private final String action, regId, teamId, pkg;

		public NotificationRegistrationTask(String action, String regId, String teamId, String pkg) {
			this.action = action;
			this.regId = regId;
			this.teamId = teamId;
			this.pkg = pkg;
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				download(getBaseUrl() + context.getString(R.string.url_register) + "?action=" + encode(action)
						+ "&reg_id=" + encode(regId) + "&team_id=" + encode(teamId) + "&pkg=" + encode(pkg));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/** Tells the data server that the app was rated. */
	public class RateAppTask extends AsyncTask<InputStream, Void, Boolean> {

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				download(getBaseUrl() + context.getString(R.string.url_rate) + "?pkg="
						+ encode(context.getString(R.string.app_package)));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/** Downloads the teams data (twitter accounts, news names and feeds) and stores it. */
	public class DownloadTask extends AsyncTask<InputStream, Void, Boolean> {

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				String json = download(getBaseUrl() + context.getString(R.string.url_teams_data) + ".gz");
				saveTeamsData(gson.fromJson(json, ObjectTeamNamesTwitterYoutube.class));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/* ---------------- store, rating, sharing ---------------- */

	/** Opens the app's page in the store app, or on the store's web site when there is none. */
	public void rateApp() {
		String id = context.getString(R.string.app_package);
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/** Asks whether to update to the newer version in the store, and opens its page if so. */
	public void promptUpdate() {
		new MaterialDialog.Builder(context)
				.title(R.string.update_title)
				.content(R.string.update_text)
				.positiveText(R.string.update)
				.negativeText(R.string.cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						rateApp();
					}
				}).show();
	}

	/**
	 * Shares title and text; with a view, a screenshot of it goes along as the image. The last
	 * argument is not used.
	 */
	public void share(Context context, String title, String text, View view, boolean unused) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			String uri = null;
			try {
				uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, text);
			} catch (Exception e) {
			}
			if (uri != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
				intent.setType("image/png");
			}
		}
		Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_via));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/* ---------------- teams ---------------- */

	private HashMap<String, ObjectTeam> loadTeams(String key) {
		HashMap<String, ObjectTeam> teams = gson.fromJson(preferences.getString(key, null),
				new TypeToken<HashMap<String, ObjectTeam>>() {
				}.getType());
		return teams != null ? teams : new HashMap<String, ObjectTeam>();
	}

	public HashMap<String, ObjectTeam> getFavoriteTeams() {
		return loadTeams(KEY_FAVORITE_TEAMS);
	}

	public HashMap<String, ObjectTeam> getNotificationTeams() {
		return loadTeams(KEY_NOTIFICATION_TEAMS);
	}

	public void saveFavoriteTeams(HashMap<String, ObjectTeam> teams) {
		editor.putString(KEY_FAVORITE_TEAMS, gson.toJson(teams)).commit();
	}

	public void saveNotificationTeams(HashMap<String, ObjectTeam> teams) {
		editor.putString(KEY_NOTIFICATION_TEAMS, gson.toJson(teams)).commit();
	}

	public void saveTeamsData(ObjectTeamNamesTwitterYoutube teamsData) {
		editor.putString(KEY_TEAMS_DATA, gson.toJson(teamsData)).commit();
	}

	private ObjectTeamNamesTwitterYoutube getTeamsData() {
		ObjectTeamNamesTwitterYoutube teamsData = gson.fromJson(preferences.getString(KEY_TEAMS_DATA, null),
				ObjectTeamNamesTwitterYoutube.class);
		return teamsData != null ? teamsData : new ObjectTeamNamesTwitterYoutube();
	}

	private static String lookUp(HashMap<String, String> map, String teamId) {
		return map != null ? map.get(teamId) : null;
	}

	/** The team's twitter account, or null. */
	public String getTwitterName(String teamId) {
		return lookUp(getTeamsData().getMapTwitter(), teamId);
	}

	/** The name to search news and tweets of the team by, or null. */
	public String getNewsName(String teamId) {
		return lookUp(getTeamsData().getMapNames(), teamId);
	}

	/** The team's own news feed, or null. */
	public String getTeamNewsUrl(String teamId) {
		return lookUp(getTeamsData().getMapNews(), teamId);
	}

	/* ---------------- news and twitter ---------------- */

	public String getNewsResultsCount() {
		return preferences.getString("num_results_news", "10");
	}

	public String getTwitterResultsCount() {
		return preferences.getString("num_results_twitter", "10");
	}

	/** The body of a tweets request, or null when it fails. */
	public String fetchTweetJson(String url) {
		try {
			return download(url);
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(JsonObject object, String name) {
		JsonElement element = object != null ? object.get(name) : null;
		return element != null && !element.isJsonNull() ? element.getAsString() : null;
	}

	/**
	 * Reads Twitter API v1.1 statuses: a list (user timeline) or an object holding them under
	 * "statuses" (search). Never null.
	 */
	public ArrayList<ObjectTweet> parseTweets(String json) {
		ArrayList<ObjectTweet> tweets = new ArrayList<ObjectTweet>();
		SimpleDateFormat twitterFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		SimpleDateFormat rssFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
		try {
			JsonElement root = JsonParser.parseString(json);
			JsonArray statuses = root.isJsonArray() ? root.getAsJsonArray()
					: root.getAsJsonObject().getAsJsonArray("statuses");
			for (JsonElement element : statuses) {
				JsonObject status = element.getAsJsonObject();
				ObjectTweet tweet = new ObjectTweet();
				tweet.setText(text(status, "text"));
				String created = text(status, "created_at");
				try {
					tweet.setDateCreated(rssFormat.format(twitterFormat.parse(created)));
				} catch (Exception e) {
					tweet.setDateCreated(created);
				}
				JsonObject user = status.getAsJsonObject("user");
				ObjectTweetUser tweetUser = new ObjectTweetUser();
				tweetUser.setName(text(user, "name"));
				tweetUser.setProfileImageUrl(text(user, "profile_image_url"));
				tweet.setUser(tweetUser);
				ArrayList<String> urls = new ArrayList<String>();
				JsonObject entities = status.getAsJsonObject("entities");
				if (entities != null && entities.has("urls")) {
					for (JsonElement url : entities.getAsJsonArray("urls")) {
						urls.add(text(url.getAsJsonObject(), "expanded_url"));
					}
				}
				tweet.setListUrl(urls);
				tweets.add(tweet);
			}
		} catch (Exception e) {
		}
		return tweets;
	}

	/* ---------------- parsing and formatting ---------------- */

	/** Throws NumberFormatException, as Integer.parseInt does, for text that is no number. */
	public int toInt(String value) {
		return Integer.parseInt(value.trim());
	}

	private String reformat(String dateTime, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.ENGLISH).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(dateTime));
		} catch (Exception e) {
			return dateTime;
		}
	}

	/** "yyyy-MM-dd HH:mm" to "dd.MM.yyyy HH:mm". */
	public String formatDate(String dateTime) {
		return reformat(dateTime, "dd.MM.yyyy HH:mm");
	}

	/** "yyyy-MM-dd HH:mm" to "HH:mm". */
	public String formatTime(String dateTime) {
		return reformat(dateTime, "HH:mm");
	}

	/** The match status as shown; the data's statuses are already display text. */
	public String getStatusText(String status) {
		return status != null ? status : "";
	}

	public String getLineupTitle(int type) {
		switch (type) {
		case 1:
			return context.getString(R.string.lineup_starting);
		case 2:
			return context.getString(R.string.lineup_substitutes);
		case 3:
			return context.getString(R.string.lineup_coach);
		default:
			return "";
		}
	}

	public String getPositionName(String position) {
		if ("G".equals(position))
			return context.getString(R.string.position_goalkeeper);
		if ("D".equals(position))
			return context.getString(R.string.position_defender);
		if ("M".equals(position))
			return context.getString(R.string.position_midfielder);
		if ("F".equals(position))
			return context.getString(R.string.position_forward);
		return position;
	}

	/** Labels of the team/competition stat rows (70-82) and of the player stat types. */
	public String getStatLabel(int code) {
		switch (code) {
		case 70:
			return context.getString(R.string.stat_matches);
		case 71:
			return context.getString(R.string.stat_matches_home);
		case 72:
			return context.getString(R.string.stat_matches_away);
		case 80:
		case 12:
			return context.getString(R.string.goals);
		case 81:
			return context.getString(R.string.stat_goals_home);
		case 82:
			return context.getString(R.string.stat_goals_away);
		case 7:
			return context.getString(R.string.stat_appearances);
		case 9:
			return context.getString(R.string.stat_cards);
		case 34:
			return context.getString(R.string.stat_minutes);
		case 16:
			return context.getString(R.string.stat_starts);
		case 14:
			return context.getString(R.string.stat_saves);
		case 32:
			return context.getString(R.string.stat_conceded);
		case 20:
			return context.getString(R.string.stat_clean_sheets);
		default:
			return "";
		}
	}

	/** Icon of a player stat type. */
	public int typeIcon(int type) {
		switch (type) {
		case 7:
			return R.drawable.ic_action_avatar;
		case 12:
			return R.drawable.ic_action_star_full;
		case 9:
			return R.drawable.stats_bar_middle;
		case 34:
			return R.drawable.ic_action_active;
		case 16:
		case 14:
		case 20:
			return R.drawable.ic_action_shield;
		case 32:
			return R.drawable.ic_action_down_red;
		default:
			return R.drawable.ic_action_neutral;
		}
	}

	/** File name of a country's flag under url_img_flags. */
	public String getFlagFileName(int countryId) {
		return countryId + ".png";
	}

	/*
	 * Incident codes (ObjectIncident.inc_id, AppConstants.sort*): 0 goal, 1 penalty goal,
	 * 2 penalty missed, 3 assist, 4 yellow card, 5 red card, 6 subbed in, 7 subbed out.
	 */

	public int getIncidentIcon(int incidentType) {
		switch (incidentType) {
		case 0:
		case 1:
			return R.drawable.ic_action_star_full;
		case 2:
			return R.drawable.ic_action_x;
		case 3:
			return R.drawable.ic_action_avatar;
		case 4:
			return R.drawable.stats_bar_middle;
		case 5:
			return R.drawable.stats_bar_2;
		case 6:
			return R.drawable.ic_action_up_green;
		case 7:
			return R.drawable.ic_action_down_red;
		default:
			return R.drawable.ic_action_neutral;
		}
	}

	/** Label put right after the player's name, e.g. " (Goal)". */
	public String getIncidentLabel(int incidentType) {
		switch (incidentType) {
		case 0:
			return context.getString(R.string.incident_goal);
		case 1:
			return context.getString(R.string.incident_penalty);
		case 2:
			return context.getString(R.string.incident_penalty_missed);
		case 3:
			return context.getString(R.string.incident_assist);
		case 4:
			return context.getString(R.string.incident_yellow);
		case 5:
			return context.getString(R.string.incident_red);
		case 6:
			return context.getString(R.string.incident_in);
		case 7:
			return context.getString(R.string.incident_out);
		default:
			return "";
		}
	}

	/** Goals get the score they make as extra text. */
	public boolean hasIncidentDetail(int incidentType) {
		return incidentType == 0 || incidentType == 1;
	}

	/**
	 * The score after the goal at position, e.g. "(2 - 1)". The list runs newest first, so the
	 * goals up to it are those from position to the end; number 1 is the home side.
	 */
	public String getIncidentDetail(ArrayList<ObjectIncident> incidents, int position) {
		int home = 0;
		int away = 0;
		for (int i = position; i < incidents.size(); i++) {
			if (hasIncidentDetail(incidents.get(i).getInc_id())) {
				if (incidents.get(i).getNumber() == 1)
					home++;
				else
					away++;
			}
		}
		return "(" + home + " - " + away + ")";
	}
}
