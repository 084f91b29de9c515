/*
 * A swipeable full-screen viewer over the shared Data.ObjectList, with one page per entry, opened
 * at the position passed to the constructor. onActivityCreated binds a PageviewAdapter to the
 * activity's pager and keeps Position on the page in view. The Share item downloads that entry's
 * image, saves it to external storage and offers it through a share chooser. The Vote item raises
 * the entry's count and sends the new total to the server. Both menu actions clamp Position with
 * KeepPositionInList before reading the list.
 */
package com.eltetix.myapplication.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eltetix.lib.Data;
import com.eltetix.lib.Utils;
import com.eltetix.model.HttpRequest;
import com.eltetix.myapplication.R;
import com.eltetix.myapplication.model.CocBase;
import com.eltetix.myapplication.model.ZoomImageView;
import com.eltetix.view.AbsFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

@SuppressLint("NewApi")
public class PageFragment extends AbsFragment {
 
    public PageFragment(int Position) {
    	this.Position=Position;
    }	
    private ViewPager Pager;    
    private PageviewAdapter adapter;
    int Position;
    @Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.page_layout, container, false);
		return view; 
	}  
	   
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        //Get ViewPager
        Pager = (ViewPager) getActivity().findViewById(R.id.pager);
        //Create Adapter View
        adapter = new PageviewAdapter();        
        //Set Adapter to Pager
        Pager.setAdapter(adapter);
        
        //Set Position Pager
        Pager.setCurrentItem(Position);
        
        // Position follows the page in view, which is the entry the Share and Vote items act on.
        Pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Position=position;
				// Each page change adds 1 to the shared Utils.Event counter, which MainActivity
				// raises by 3 per hall load.
				Utils.Event++;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});       
    }
    
    @Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { 
    	super.onCreateOptionsMenu(menu, inflater);
    	// The activity's Share and Vote items are in group 0 too, so removing it leaves only the
    	// two added here.
    	menu.removeGroup(0);

		menu.add(0, 0, Menu.NONE, "Share").setIcon(R.drawable.share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
                if(!KeepPositionInList())
                    return false;
                final CocBase Base = (CocBase) Data.ObjectList.get(Position);
                final Activity activity = getActivity();
                // Other-app entries have no base to share, so the item does nothing for them.
                if(!Base.IsAds)
                {
                    // Android allows no network access on the UI thread, so the picture is fetched
                    // and written in a thread of its own.
                    new Thread(new Runnable() { public void run() {
                    try
                    {
                        String Url=Base.Image;

                        InputStream input = new URL(Url).openConnection().getInputStream();
                        Bitmap bitmap= BitmapFactory.decodeStream(input);
                        input.close();

                        //SAVE SD CARD AND SHARE

                        File filepath = Environment.getExternalStorageDirectory();
                        File dir = new File(filepath.getAbsolutePath() +"/CocBase/");

                        // The folder is passed to Utils.DeleteAllFile and then recreated by
                        // mkdirs, which also creates missing parent folders.
                        Utils.DeleteAllFile(dir);
                        dir.mkdirs();

                        long Time=System.currentTimeMillis();
                        // The name carries the current time in milliseconds, so each share writes
                        // a new file, such as <millis>_Share_tmp.jpg.
                        File file = new File(dir, Time + "_Share_tmp.jpg");
                        try {
                             Intent share = new Intent(Intent.ACTION_SEND);
                             share.setType("*/*");
                                OutputStream outStream = new FileOutputStream(file);
                                // The decoded bitmap is written back as a JPEG at quality 90,
                                // whatever format the server sent.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                                outStream.flush();
                                outStream.close();
                              // The file URI goes out as the stream, and the text carries a store
                              // link built from the app's package name.
                              Uri uri = Uri.fromFile(file);
                             String appPackageName = activity.getApplicationInfo().packageName; // getPackageName() from Context or Activity object
                             String AppLink="http://play.google.com/store/apps/details?id="+appPackageName;
                             share.putExtra(Intent.EXTRA_STREAM, uri);
                             share.putExtra(Intent.EXTRA_TEXT, "View more Clash of Clan base at here: "+AppLink);
                             activity.startActivity(Intent.createChooser(share, "Share Base"));
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                Utils.ShowOkDialog(activity, "Error!", e.getMessage());
                            }

                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        // Failures in fetching, decoding, writing or sending are reported in a dialog.
                        Utils.ShowOkDialog(activity, "Error!", ex.getMessage());
                    }
                    }}).start();
                }
				return false;
			}			
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 0, Menu.NONE, "Vote").setIcon(R.drawable.rate).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
                if(!KeepPositionInList())
                    return false;
				final CocBase object= (CocBase) Data.ObjectList.get(Position);
                if(!object.IsAds) {
                    // The count is raised locally before the request, and the new total, not a
                    // step, is sent: a vote of 12 becomes 13 and the URL carries vote=13. OnError
                    // leaves the raised count as is.
                    object.Vote++;
                    String Url = Utils.URL + "update_vote.php?id=" + object.Id + "&vote=" + object.Vote;
                    HttpRequest request = new HttpRequest(Url, new HttpRequest.HttpRequestCallback() {

                        @Override
                        public void OnSuccess() {

                        }

                        @Override
                        public boolean OnProcess(String Data) {
                            // Only a "Done" reply, in any letter case, shows the confirmation
                            // toast.
                            if (Data.equalsIgnoreCase("Done"))
                                Utils.Toast(getActivity(), "You voted this base!", false);
                            return false;
                        }

                        @Override
                        public void OnError() {

                        }
                    });
                    request.execute();
                }
				return false;
			}			
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	}
    
    /**
     * Choosing another hall refills the list under the pager, so Position is kept within it. False
     * when the list is empty (a hall that could not be loaded): there is no base to share or vote for.
     */
    boolean KeepPositionInList() {
        // With 20 entries, Position 30 becomes 19 and -2 becomes 0; with an empty list it ends at
        // -1 and the method returns false, so no caller reads the list.
        if(Position<0)
            Position=0;
        if(Position>Data.ObjectList.size()-1)
            Position=Data.ObjectList.size()-1;
        return !Data.ObjectList.isEmpty();
    }

    private class PageviewAdapter extends PagerAdapter {

    	LayoutInflater inflater;
    	/**
    	 * Overwritten by every instantiateItem call. It holds the entry of the page built most
    	 * recently.
    	 */
    	CocBase object;
    	

        @Override
        public int getCount() {
           // The count is read live from the shared list, so it follows MainActivity's refills
           // once the adapter is notified.
           return Data.ObjectList.size();
        }
     
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the RelativeLayout roots of info_layout, matched to the key by identity.
            return view == ((RelativeLayout) object);
        }
     
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.info_layout, container, false);

            object = (CocBase) Data.ObjectList.get(position);

            // Ads entries have no base image; show the next real base instead
            if(object.IsAds)
            {
                // The scan starts at the ads entry itself and stops at the first real base; if
                // none follows, object is left at the last entry. For [base, ad, ad] at position 1
                // it checks entries 1 and 2 and keeps entry 2.
                for(int i=position;i<Data.ObjectList.size();i++)
                {
                    object = (CocBase) Data.ObjectList.get(i);
                    if(!object.IsAds)
                        break;
                }
            }

            final ProgressBar Progress = (ProgressBar) view.findViewById(R.id.image_progress);
            ZoomImageView Image = (ZoomImageView) view.findViewById(R.id.imgView);
            Progress.setVisibility(View.VISIBLE);
            // With no image URL the spinner stays visible, since only Picasso's callback hides it.
            if(object.Image!=null) {
                // Picasso loads asynchronously; the spinner is hidden on success and on failure,
                // and a failure also shows a toast.
                Picasso.with(getActivity()).load(object.Image).into(Image, new Callback() {
                    @Override
                    public void onSuccess() {
                        Progress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {
                        Progress.setVisibility(View.INVISIBLE);
                        Utils.Toast(getActivity(), "Could not load this base.", true);
                    }
                });
            }


            // The inflated view is both added to the pager and returned as the page key, which
            // isViewFromObject and destroyItem rely on.
            container.addView(view);
        
        return view;
		}
     
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
    }
}
