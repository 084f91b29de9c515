/*
 * Main screen: it sets up the toolbar and navigation drawer, then loads one hall's list of bases
 * from the server into the shared Data.ObjectList and shows it in a grid fragment. GetData empties
 * the shared lists, shows the progress bar and sends an HttpRequest. Its callback parses the JSON
 * into CocBase entries, mixes in other-app entries and shuffles, then swaps in a new
 * GridviewFragment. On error it hides the progress bar and shows a toast. Drawer choices reload
 * with another hall index, open the submit or list fragment, or share and rate.
 */
package com.eltetix.myapplication.view;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.eltetix.lib.Data;
import com.eltetix.lib.Debug;
import com.eltetix.lib.Utils;
import com.eltetix.model.HttpRequest;
import com.eltetix.myapplication.R;
import com.eltetix.myapplication.model.CocBase;
import com.eltetix.view.AbsActivity;

import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AbsActivity implements NavigationView.OnNavigationItemSelectedListener {
	
	public static int MenuIndex=0;

	NavigationView navigationView;
    ProgressBar progressBar;
    /**
     * Title shown once a hall's data arrives; it starts as the first hall's and is replaced by the
     * chosen drawer item's title.
     */
    String AppTitle = "Hall 4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        progressBar =(ProgressBar) findViewById(R.id.progressbarLoading);

        GetData(0);

        ShowBanner(R.id.bannerAds);

    }


    /**
     * Index picks the hall: the file number in the request is Index + 4, so Index 0 asks for
     * data_hall_4.php and Index 7 for data_hall_11.php.
     */
    public void GetData(int Index)
    {
		MenuIndex=Index;

        Debug.Log("GetData");

        // Until the response is handled the shared list stays empty, so any screen reading it in
        // the meantime sees zero entries.
        Data.ObjectList.clear();
        Data.ObjectList2.clear();
        // A pager that is still shown reads ObjectList, so it is told of the change.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        if (pager != null)
            pager.getAdapter().notifyDataSetChanged();
        Utils.Event+=3;
        progressBar.setVisibility(View.VISIBLE);

        String Url=Utils.URL+"json/data_hall_"+(Index + 4)+".php";

        HttpRequest Request = new HttpRequest(Url,new HttpRequest.HttpRequestCallback() {
			
			@Override
			public void OnSuccess() {
				SetTitle(AppTitle);
				gridFragment = new GridviewFragment(false);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		        transaction.replace(R.id.fragment, gridFragment, "ListFragment");  
		        transaction.addToBackStack(null);
		        // A new grid fragment is built for every load and kept in gridFragment for
		        // onBackPressed; commitAllowingStateLoss lets the swap go through even if the
		        // response arrives after the activity has saved its state, where commit would
		        // throw.
		        transaction.commitAllowingStateLoss();
                progressBar.setVisibility(View.INVISIBLE);

            }
			
			@Override
			public void OnError() {
                progressBar.setVisibility(View.INVISIBLE);
                Utils.Toast(MainActivity.this, "Can not get data! Please try again!", true);
			}
			
			@Override
			public boolean OnProcess(String Str) {
				try
				{
					JSONObject item = new JSONObject(Str);
					JSONArray jsonArray=item.optJSONArray("data");
					if(jsonArray==null)
						return false;
					
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						int Id=jsonObject.getInt("id");
						int CatId=jsonObject.getInt("hall");
						String Title=jsonObject.getString("title");
						String User=jsonObject.getString("user");
						String Icon=jsonObject.getString("icon");
						String Image=jsonObject.getString("image");
						int Vote=jsonObject.getInt("vote");
						int View=jsonObject.getInt("view");

						String ImageUrl=Utils.URL+"images/"+CatId+"/image/"+Image;
						// The icon falls back to the full image: with hall 6, image "a.jpg" and an
						// empty icon, both URLs end in images/6/image/a.jpg.
						String IconUrl=ImageUrl;
						if(Icon.length()>0)
						{
							IconUrl=Utils.URL+"images/"+CatId+"/Icon/"+Icon;								
						}

                        // The last argument false marks a real base; the other-app entries below
                        // pass true, and PageFragment skips those when showing, sharing or voting.
                        CocBase base = new CocBase(Id, CatId, User, Title,IconUrl, ImageUrl, View, Vote, false);

						Data.ObjectList.add(base);
					}
					
					//Add OtherApp
					for(int i=0;i<Data.OtherAppList.size();i++)
					{
                        // Other-app entries reuse the base fields: detail in the user slot, link
                        // in the image slot, category 5, and view and vote counts of 100.
                        CocBase base = new CocBase(i, 5, Data.OtherAppList.get(i).Detail, Data.OtherAppList.get(i).Name, Data.OtherAppList.get(i).Icon, Data.OtherAppList.get(i).Url, 100, 100, true);
	            		// Each one is inserted at an index from Utils.Random(0, size / 2); with 10
	            		// entries the bound is 5.
	            		Data.ObjectList.add(Utils.Random(0, Data.ObjectList.size() / 2), base);
					}
					
					//Shuffle
					Collections.shuffle(Data.ObjectList, new Random(System.nanoTime()));

					return true;
				}
				catch(Exception ex)
				{
					Debug.Exception(ex);					
				}
				return false;
			}
		});
        Request.execute();

	}

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; while the grid fragment's UI is active it calls
        // ShowReviewAndExit instead of popping the back stack.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(gridFragment!=null && gridFragment.isFragmentUIActive())
        {
            ShowReviewAndExit();
        }
        else
        {
            super.onBackPressed();
        }
    }

	GridviewFragment gridFragment;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items use group 0 and id 0; PageFragment removes group 0 from the menu to put its
		// own Share and Vote in their place.
		menu.add(0, 0, Menu.NONE, "Share").setIcon(R.drawable.share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				Utils.Share(MainActivity.this, "Share App!", "Hi! Download this app with me!");
				return false;
			}			
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 0, Menu.NONE, "Vote").setIcon(R.drawable.rate).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Utils.Rate(MainActivity.this);
				return false;
			}			
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);					
		return super.onCreateOptionsMenu(menu);
	}

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int CountMenuItem = navigationView.getMenu().size();
        for(int i = 0; i< CountMenuItem; i++) {
            int CountSubMenuItem = navigationView.getMenu().getItem(i).getSubMenu().size();
            for(int j = 0; j< CountSubMenuItem; j++) {
                boolean Checked= navigationView.getMenu().getItem(i).getSubMenu().getItem(j) == item;
                navigationView.getMenu().getItem(i).getSubMenu().getItem(j).setChecked(Checked);
            }
        }

        int id = item.getItemId();

        // Share and rate act directly; submit and list replace the shown fragment on the back
        // stack, so back returns to the previous one.
        if (id == R.id.btnShare) {
			Utils.Share(this, "Share App!", "Hi! Download this app with me!");
        } else if (id == R.id.btnRate) {
            Utils.Rate(this);
        } else if (id == R.id.btnSubmit || id == R.id.btnList) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, id == R.id.btnSubmit ? new SubmitFragment() : new ListviewFragment(false), "");
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else if (id == R.id.btnHall4) {
            GetData(0);
            AppTitle=item.getTitle().toString();
        }
        else if (id==R.id.btnHall5)
        {
            AppTitle=item.getTitle().toString();
            GetData(1);
        }
        else if (id==R.id.btnHall6)
        {
            AppTitle=item.getTitle().toString();
            GetData(2);
        }
        else if(id==R.id.btnHall7)
        {
            AppTitle=item.getTitle().toString();
            GetData(3);
        }
        else if(id==R.id.btnHall8)
        {
            AppTitle=item.getTitle().toString();
            GetData(4);
        }
        else if(id==R.id.btnHall9)
        {
            AppTitle=item.getTitle().toString();
            GetData(5);
        }
        else if(id==R.id.btnHall10)
        {
            AppTitle=item.getTitle().toString();
            GetData(6);
        }
        else if(id==R.id.btnHall11)
        {
            AppTitle=item.getTitle().toString();
            GetData(7);
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
