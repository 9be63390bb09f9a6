/*
 * Shows one player's page as three swipeable tabs: a dashboard, news and tweets. When a player
 * object is supplied, onCreateView builds the tab fragments and the news and tweet loaders start
 * at once. With no player object, SquadLoaderTask first downloads the gzipped squad JSON and picks
 * the player by name; it then starts the other two loaders. Every task runs in parallel on the
 * thread-pool executor and shares the fragment fields, chiefly playerObject and twitterUrl.
 * Results reach the child fragments only while this fragment is still added.
 */
package com.sydarix.spain.player;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.objects.ObjectPlayer;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectTweet;
import com.sydarix.spain.R;
import com.sydarix.spain.news.NewsRssHandler;
import com.sydarix.spain.support.AppConstants;
import com.sydarix.spain.support.RssItemDateComparator;
import com.sydarix.spain.a.fragment.FragmentNewsSpain;
import com.sydarix.spain.a.fragment.FragmentTwitterSpain;
import com.sydarix.spain.a.fragment.Fragment_ParentSpain;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FragmentPlayer_TabSpain extends Fragment_ParentSpain {

	/**
	 * Null until it is passed in or found by SquadLoaderTask; the news and tweet queries are built
	 * from its getNm().
	 */
	private ObjectPlayer playerObject=null;
	private FragmentNewsSpain newsFragment;
	private FragmentTwitterSpain twitterFragment;
	private FragmentPlayerDashboardSpain dashboardFragment;
	private PagerSlidingTabStrip tabStrip=null;
	private ViewPager viewPager=null;

	/**
	 * Stored but never read by the code shown.
	 */
	private String playerId="0";
	/**
	 * Name matched exactly against each downloaded player's getNm() when no player object was
	 * given.
	 */
	private String playerName="";
	private String squadCode="";
	/**
	 * Built from the player name, for example "Ab Cd" becomes q=Ab%20Cd; updateData reuses it for
	 * later tweet reloads.
	 */
	private String twitterUrl;

	public static FragmentPlayer_TabSpain newInstance(ObjectPlayer playerObj,String playerId,String playerName,String squadCode) {
		return new FragmentPlayer_TabSpain(playerObj,playerId,playerName,squadCode);
	}

	private PlayerPagerAdapter pagerAdapter=null;

	public FragmentPlayer_TabSpain(ObjectPlayer playerObj,String playerId,String playerName,String squadCode) {
		this.playerObject=playerObj;		
		this.playerId=playerId;
		this.squadCode=squadCode;
		this.playerName=playerName;
		Log.e("FragmentPlayer_Tab","FragmentPlayer_Tab");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView =inflater.inflate(R.layout.widget_pager_player, container,false);		

		// The three child fragments must exist before the adapter and loadData run, since getItem
		// and each task's onPreExecute use these fields directly.
		dashboardFragment =FragmentPlayerDashboardSpain.newInstance(playerObject);		
		newsFragment =FragmentNewsSpain.newInstance(AppConstants.modePlayer, AppConstants.sectionPlayer);		
		twitterFragment =FragmentTwitterSpain.newInstance(AppConstants.modePlayer, AppConstants.sectionPlayer);		
		
		this.viewPager = (ViewPager) rootView.findViewById(R.id.pager_player);
		this.tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_player);

		pagerAdapter=new PlayerPagerAdapter(getChildFragmentManager());
		// Converts 4dp to whole pixels; at density 2.0 this gives 8.0, and the cast keeps 8.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		// A limit of 3 covers all three tabs, so no page is destroyed while the others are viewed.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(pageMargin);		
		tabStrip.setViewPager(viewPager);

		loadData();
		return rootView;
	};

	/**
	 * Without a player, only the squad task starts, with refreshOthers true so it chains news and
	 * tweets once the player is known. With a player, both feeds start directly.
	 */
	public void loadData(){
		if(playerObject==null){			
			new SquadLoaderTask(true).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
			Log.e("initData","playerObject==null");
		}else{	
			twitterUrl="https://api.twitter.com/1.1/search/tweets.json?q="+Uri.encode(playerObject.getNm())+"&count="+ screenHelper.getTwitterResultsCount()+"&result_type=popular";			
			new NewsLoaderTask().executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
			new TwitterLoaderTask(twitterUrl).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);						
		}		
	}

	/**
	 * A known player starts all three loaders itself, so the squad task gets false to avoid
	 * starting news and tweets twice. An unknown player needs the squad result first, so it gets
	 * true.
	 */
	public void updateData(){
		if(playerObject!=null){
			new SquadLoaderTask(false).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);			
			new NewsLoaderTask().executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
			new TwitterLoaderTask(twitterUrl).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
			Log.e("FragmentPlayer_Tab updateData","PlayerObject not null");			
		}else{			
			new SquadLoaderTask(true).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
			Log.e("FragmentPlayer_Tab updateData","PlayerObject null");
		}		
	}

	private class PlayerPagerAdapter extends FragmentPagerAdapter {	
		/**
		 * The three titles fix getCount at 3 and line up with getItem: 0 info, 1 news, 2 twitter.
		 */
		private final String[] tabTitles = {getResources().getString(R.string.info),getResources().getString(R.string.news),getResources().getString(R.string.twitter)};
		public PlayerPagerAdapter(FragmentManager fm) {	super(fm);}
		@Override
		public int getCount() {return tabTitles.length;	}
		@Override
		public Fragment getItem(int position) {				
			// Any position other than 0 or 1 falls through to the tweet fragment.
			return position==0 ? dashboardFragment:position==1 ? newsFragment:twitterFragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}	
	}

	private class NewsLoaderTask extends AsyncTask<Void, Void, Void>{
		/**
		 * Each task starts with a fresh empty list, so a failed or offline load still delivers an
		 * empty list to the news tab.
		 */
		ArrayList<ObjectRssItem> newsItems =new ArrayList<ObjectRssItem>();		
		String googleUrl="";
		String languageCode="";

		@Override
		protected void onPreExecute() {				
			// Read on the UI thread before the background work; a default locale of Spanish gives
			// hl=es.
			languageCode = Locale.getDefault().getLanguage();		
			newsFragment.setRefreshing(true);
			Log.e("AsyncDownNews",languageCode);
		}
		@Override
		protected Void doInBackground(Void... params) {
			if(screenHelper.isNetworkAvailable(getActivity())){
				try{		
					// The player name is encoded for the query string, and the item count comes from
					// screenHelper.getNewsResultsCount().
					googleUrl="http://news.google.com/news?hl="+languageCode+"&ie=UTF-8&output=rss&q="+Uri.encode(playerObject.getNm())+"&num="+screenHelper.getNewsResultsCount();
					URL url =new URL(googleUrl);	
					SAXParserFactory spf=SAXParserFactory.newInstance();
					SAXParser sp=spf.newSAXParser();
					XMLReader xr=sp.getXMLReader();
					// Turn off external entities where the parser supports it
					try{
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					}catch(SAXException ignored){}
					// The handler appends each parsed item into newsItems, and that list is then
					// sorted in place.
					NewsRssHandler nrh= new NewsRssHandler(newsItems);
					xr.setContentHandler(nrh);
					InputSource is=new InputSource(url.openStream());
					is.setEncoding("UTF-8");  
					xr.parse(is);	
					is.getByteStream().close();
					Collections.sort(newsItems, new RssItemDateComparator());	
				}catch(Exception ex){ex.printStackTrace();}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// The task can finish after the fragment is detached; touching the child fragments
			// then would fail.
			if(isAdded()){
				newsFragment.setRefreshing(false);
				newsFragment.setItems(newsItems);
			}			
		}
	}	
	
	private class SquadLoaderTask extends AsyncTask<InputStream, Void, Boolean>{		
		private ByteArrayBuffer baf;
		private ArrayList<ObjectPlayer> players;
		/**
		 * Set once a stream opens; it ends the retry loop.
		 */
		boolean downloaded=false;
		/**
		 * True when this task must also start the news and tweet loaders after finding the player.
		 */
		private boolean refreshOthers=false;

		public SquadLoaderTask(boolean refresh){
			refreshOthers=refresh;
		}

		@Override
		protected void onPreExecute() {					
			players = new ArrayList<ObjectPlayer>();
			dashboardFragment.setRefreshing(true);			
			newsFragment.setRefreshing(true);			
			twitterFragment.setRefreshing(true);			
			Log.e("AsyncSquad","AsyncSquad");				
		}

		@Override
		protected Boolean doInBackground(InputStream... param) {
			try{
				URL url;
				GZIPInputStream gzipStream=null;									
				// The URL is the base, then the squad path string, then squadCode, then ".gz".
				url =new URL(screenHelper.getBaseUrl()+getResources().getString(R.string.url_team_sq)+squadCode+".gz");					
				if(screenHelper.isNetworkAvailable(getActivity())){					
					InputStream inputStream=null;
					int attempts=0;
					// Up to two attempts while the file is not found
					while(!downloaded && attempts<2){
						try{							
							inputStream = url.openConnection().getInputStream();
							gzipStream = new GZIPInputStream(inputStream);
							downloaded=true;							
						}catch(FileNotFoundException e){									
							Thread.sleep(10);
							attempts++;
							gzipStream=null;
						}
					}

					// Reads the decompressed stream byte by byte into a growing buffer that starts
					// with 50 bytes.
					BufferedInputStream bis=new BufferedInputStream(gzipStream,8096);					
					baf = new ByteArrayBuffer(50);
					int current=0; 
					while((current=bis.read())!= -1){
						baf.append((byte)current);}
					bis.close();
					Type typeTeam = new TypeToken<ArrayList<ObjectPlayer>>(){}.getType();						
					try{
						// new String(byte[]) decodes with the platform default charset.
						String response = new String(baf.toByteArray());
						players=gson.fromJson(response,typeTeam);
						// Stops at the first player whose name equals playerName exactly, case
						// included; with no match, playerObject is left as it was.
						for(int i=0;i<players.size();i++){
							if(players.get(i).getNm().equals(String.valueOf(playerName))){
								playerObject=players.get(i);
								break;
							}								
						}	
					}catch(Exception ex){}
				}							
			}catch(Exception ax){
				downloaded=false;
			}								
			// Always returns false; onPostExecute decides only from playerObject.
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(isAdded()){
				dashboardFragment.setRefreshing(false);
				Log.e("AsyncSquad","bis.close()");
				// With no player found, after a failed download or no match, the user sees a
				// no-data toast and the host activity is closed.
				if(playerObject!=null){							
					// Rebuilt here because the player may have only just been found, and loadData
					// skipped this step in that case.
					twitterUrl="https://api.twitter.com/1.1/search/tweets.json"+"?q="+Uri.encode(playerObject.getNm())+"&count="+screenHelper.getTwitterResultsCount()+"&result_type=popular";									

					dashboardFragment.showPlayer(playerObject);				
					if(refreshOthers){
						if(isAdded()){
							new NewsLoaderTask().executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
							new TwitterLoaderTask(twitterUrl).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);	
						}
					}			
				}else{
					if(isAdded()){
						Toast.makeText(getActivity(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					}		
					getActivity().finish();
				}
			}			
		}
	}

	//Async class to load tweets from the Twitter search url
	private class TwitterLoaderTask extends AsyncTask<InputStream, Void, Boolean>{

		private ArrayList<ObjectTweet> tweets;		
		private String searchUrl;
		private String responseBody=null;

		/**
		 * The URL is captured now, so later changes to twitterUrl do not affect a task that has
		 * already started.
		 */
		public TwitterLoaderTask(String searchUrl){
			this.searchUrl=searchUrl;
		}

		@Override
		protected void onPreExecute() {	
			twitterFragment.setRefreshing(true);			
		}

		@Override
		protected Boolean doInBackground(InputStream... param) {
			// Fetching and parsing both happen off the UI thread; the returned null is ignored.
			responseBody = screenHelper.fetchTweetJson(searchUrl);
			tweets=screenHelper.parseTweets(responseBody);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(isAdded()){
				twitterFragment.setRefreshing(false);				
				twitterFragment.showTweets(tweets);				
			}						
		}	
	}
}
