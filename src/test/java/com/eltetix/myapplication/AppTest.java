/*
 * End-to-end tests under Robolectric against a local app server. Each test launches the splash,
 * waits until the splash opens MainActivity with Hall 4's grid, then drives the drawer, toolbar,
 * grid, list, pager or submit form. It checks started intents, toasts, dialogs, the shared Data
 * lists and what the server serves afterwards. Background work is awaited with WaitFor, which
 * alternates real sleeps with idling the paused main looper. The static Splash and Main fields
 * hand the current test's activities to the @After hook.
 */
package com.eltetix.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetix.lib.Data;
import com.eltetix.lib.Utils;
import com.eltetix.myapplication.model.CocBase;
import com.eltetix.myapplication.view.GridviewFragment;
import com.eltetix.myapplication.view.ListviewFragment;
import com.eltetix.myapplication.view.MainActivity;
import com.eltetix.myapplication.view.PageFragment;
import com.eltetix.myapplication.view.SplashActivity;
import com.eltetix.myapplication.view.SubmitFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

	/**
	 * Every test uses this one server, so the vote test compares with the vote it read just before
	 * rather than with a fixed number.
	 */
	@BeforeClass
	public static void StartServer() throws Exception {
		AppServer.Start();
	}

	/** Runs the main looper, while background threads work, until Done holds. */
	static void WaitFor(Callable<Boolean> Done) throws Exception {
		// Runs at most 150 rounds. Each sleeps 20 ms of real time so that background threads can
		// progress, then advances the main looper by 100 ms so that posted results and delayed
		// runnables run, about 15 s of looper time in all.
		for (int i = 0; i < 150 && !Done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(Done.call());
	}

	/** The body at Url, or null when the server gives none. */
	static String Fetch(String Url) {
		// The stream is closed on every path, and any failure, such as an HTTP error status, gives
		// null.
		try (InputStream Input = new URL(Url).openStream()) {
			// With \A as the delimiter, next() returns the whole body as one token. ISO-8859-1
			// maps each byte to one char, so no body fails to decode. An empty body makes next()
			// throw, which also gives null.
			return new Scanner(Input, "ISO-8859-1").useDelimiter("\\A").next();
		} catch (Exception e) {
			return null;
		}
	}

	static JSONArray Hall(int Hall) throws Exception {
		// The hall's JSON holds its bases under the data field.
		return new JSONObject(Fetch(Utils.URL + "json/data_hall_" + Hall + ".php")).getJSONArray("data");
	}

	static SplashActivity Splash;
	static MainActivity Main;

	/** Takes the last test's screen down as the system does, so that no late image load lays it out again. */
	@After
	public void CloseMain() {
		Main.getWindowManager().removeViewImmediate(Main.getWindow().getDecorView());
	}

	/** Launches the app as its launcher does, and waits for Hall 4's grid. */
	public static MainActivity StartMain() throws Exception {
		// setup() takes the splash through create, start and resume and makes it visible.
		SplashActivity splash = Splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Peeking waits for the first intent the splash starts, without taking it off the queue.
		WaitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Taking the intent here means later checks see only intents started after it.
		Intent Next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), Next.getComponent().getClassName());
		// MainActivity is built from the very intent the splash sent, so it gets any extras that
		// intent carried.
		MainActivity main = Main = Robolectric.buildActivity(MainActivity.class, Next).setup().get();
		// Waits for both conditions: the grid fragment is shown and Hall 4's entries are copied
		// into ObjectList2.
		WaitFor(() -> Shown(main) instanceof GridviewFragment && Data.ObjectList2.size() > 0);
		return main;
	}

	static Fragment Shown(MainActivity main) {
		// The fragment currently in the R.id.fragment container.
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
	}

	static String Title(MainActivity main) {
		// String.valueOf turns a null title into "null", so the equality checks fail instead of
		// throwing.
		return String.valueOf(main.getSupportActionBar().getTitle());
	}

	static void Choose(MainActivity main, int Id) throws Exception {
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(Id, 0);
		// Idling lets the menu selection take effect before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the toolbar's action Index: 0 Share, 1 Vote. */
	static void Tap(MainActivity main, int Index) {
		((MenuItemImpl) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().getItem(Index)).invoke();
	}

	static View Item(MainActivity main, int Id, int Position) {
		AbsListView View = main.findViewById(Id);
		// Asks the adapter for a new row at Position, with no view to reuse, the way the grid or
		// list would; a click on it reaches whatever listener the adapter set.
		return View.getAdapter().getView(Position, null, View);
	}

	/** The first shown entry after the first one that is, or is not, a promoted app. */
	static int FirstBase(boolean Ads) {
		// Starts at 1, so the first entry is always skipped. It returns 0 when no later entry
		// matches: with [base, ad, ad], asking for a base gives 0.
		for (int i = 1; i < Data.ObjectList2.size(); i++)
			if (((CocBase) Data.ObjectList2.get(i)).IsAds == Ads)
				return i;
		return 0;
	}

	static ViewPager OpenPager(MainActivity main, int Id, int Position) throws Exception {
		Item(main, Id, Position).performClick();
		WaitFor(() -> Shown(main) instanceof PageFragment);
		// The caller compares the pager's current item with the position it tapped.
		return main.findViewById(R.id.pager);
	}

	@Test
	public void SplashLoadsCampaignThenOpensMainAndFinishes() throws Exception {
		MainActivity main = StartMain();
		// A finishing splash shows it closed itself after opening the main screen. The promoted
		// app's name comes from the campaign config the server serves.
		assertTrue(Splash.isFinishing());
		assertEquals("Promoted app 2", Data.OtherAppList.get(1).Name);
		assertNotNull(main.findViewById(R.id.toolbar));
		assertNotNull(main.findViewById(R.id.drawer_layout));
		assertEquals("Hall 4", Title(main));
	}

	@Test
	public void BackClosesDrawerFirstThenOffersReviewAndExit() throws Exception {
		MainActivity main = StartMain();
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		// Passing false opens the drawer without animation, so it is open at once.
		drawer.openDrawer(GravityCompat.START, false);
		shadowOf(Looper.getMainLooper()).idle();
		main.onBackPressed();
		// The host draws no frames, so the closing slide is stepped here as drawing would.
		WaitFor(() -> {
			drawer.computeScroll();
			return !drawer.isDrawerOpen(GravityCompat.START);
		});
		// No dialog yet shows the first back press was used up closing the drawer.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With the drawer closed, back now brings up the review dialog; its negative button is
		// Exit.
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void ToolbarShareAndVoteFireChooserAndStore() throws Exception {
		MainActivity main = StartMain();
		Tap(main, 0);
		Tap(main, 0);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Tap(main, 1);
		assertEquals("market://details?id=com.eltetix.myapplication", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void HallListsItsBasesWithPromotedAppsAndSetsTitle() throws Exception {
		MainActivity main = StartMain();
		// Every entry named Island base must use its image address as its icon as well.
		for (Object Entry : Data.ObjectList)
			if (((CocBase) Entry).Name.equals("Island base"))
				assertEquals(((CocBase) Entry).Image, ((CocBase) Entry).Icon);
		Choose(main, R.id.btnHall5);
		// Hall 5 lists three entries, one base and two promoted apps, as counted below.
		WaitFor(() -> "Hall 5".equals(Title(main)) && Data.ObjectList2.size() == 3);
		int Ads = 0;
		for (Object Entry : Data.ObjectList2) {
			CocBase Base = (CocBase) Entry;
			if (Base.IsAds) {
				Ads++;
			} else {
				assertEquals("Farm base", Base.Name);
				// Icon addresses are built from the server's URL, the hall number and the Icon
				// folder.
				assertEquals(Utils.URL + "images/5/Icon/b4_icon.png", Base.Icon);
			}
		}
		assertEquals(2, Ads);
		// The drawer marks the chosen hall as checked.
		assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.btnHall5).isChecked());
	}

	@Test
	public void GridItemOpensPagerAtThatBase() throws Exception {
		MainActivity main = StartMain();
		// FirstBase(false) picks a real base rather than a promoted app, so the tap opens the
		// pager rather than a URL.
		int Position = FirstBase(false);
		assertEquals(Position, OpenPager(main, R.id.grid_view, Position).getCurrentItem());
	}

	@Test
	public void PagerVoteRaisesThatBasesVoteOnServerAndToasts() throws Exception {
		MainActivity main = StartMain();
		int Position = FirstBase(false);
		// ObjectList is read directly, since ObjectList2 holds the same entries in the same order.
		CocBase Base = (CocBase) Data.ObjectList.get(Position);
		int Vote = Base.Vote;
		OpenPager(main, R.id.grid_view, Position);
		// In the pager, toolbar action 1 votes for the shown base.
		Tap(main, 1);
		WaitFor(() -> "You voted this base!".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray Bases = Hall(4);
		// Looks the base up by its id in the server's fresh Hall 4 list, not by its position.
		for (int i = 0; i < Bases.length(); i++)
			if (Bases.getJSONObject(i).getInt("id") == Base.Id)
				assertEquals(Vote + 1, Bases.getJSONObject(i).getInt("vote"));
	}

	/** Taps Share and waits for the chooser that it starts. */
	static Intent Share(MainActivity main) throws Exception {
		// Peeking leaves the intent queued until it is taken, so each call returns a chooser
		// started after the previous call.
		Tap(main, 0);
		WaitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void PagerShareWritesPictureAndFiresChooser() throws Exception {
		MainActivity main = StartMain();
		ViewPager Pager = OpenPager(main, R.id.grid_view, FirstBase(false));
		Share(main);
		// The second share is the one checked, so the folder test below covers a write made after
		// an earlier picture.
		Intent chooser = Share(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser's inner intent carries the picture as a file URI in EXTRA_STREAM, and its
		// path names the written file.
		File Picture = new File(((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(Picture.length() > 0);
		// Only one file is in the picture's folder, so the first share's picture was not left
		// beside the second.
		assertEquals(1, Picture.getParentFile().list().length);
		// A hall chosen from the pager that can't be loaded empties the list under it: Share, Vote
		// and the pager's next layout must not fail.
		Choose(main, R.id.btnHall11);
		// The server cannot serve Hall 11, so the load ends with this toast.
		WaitFor(() -> "Can not get data! Please try again!".equals(ShadowToast.getTextOfLatestToast()));
		Tap(main, 0);
		Tap(main, 1);
		Pager.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		// The pager is still the view shown after its list emptied.
		assertSame(Pager, main.findViewById(R.id.pager));
	}

	@Test
	public void PromotedAppOpensItsUrl() throws Exception {
		MainActivity main = StartMain();
		int Position = FirstBase(true);
		Item(main, R.id.grid_view, Position).performClick();
		Intent View = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, View.getAction());
		// For a promoted app, the Image field holds the address opened by the VIEW intent.
		assertEquals(((CocBase) Data.ObjectList2.get(Position)).Image, View.getDataString());
	}

	@Test
	public void HallTheServerCannotGiveShowsError() throws Exception {
		MainActivity main = StartMain();
		Choose(main, R.id.btnHall11);
		WaitFor(() -> "Can not get data! Please try again!".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed load, the loading spinner is hidden again.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progressbarLoading).getVisibility());
	}

	@Test
	public void SubmitChecksFormThenUploadsBaseThatItsHallLists() throws Exception {
		MainActivity main = StartMain();
		Choose(main, R.id.btnSubmit);
		WaitFor(() -> Shown(main) instanceof SubmitFragment);
		TextView Title = main.findViewById(R.id.txtTitle), Name = main.findViewById(R.id.txtName), Hall = main.findViewById(R.id.txtHall);
		View Upload = main.findViewById(R.id.btnUploadImage);
		Title.setText("My base");
		// Each case gives name, hall and the expected message. The hall must be 4 to 11, so an
		// empty hall and 12 both fail. With a valid name and hall, the missing image is what is
		// reported.
		String[][] Cases = {{"Zed", "", "Please input town hall level from 4 to 11!"}, {"", "7", "Please input your name!"}, {"Zed", "12", "Please input town hall level from 4 to 11!"},
				{"Zed", "7", "Please select image!"}};
		for (String[] Case : Cases) {
			Name.setText(Case[0]);
			Hall.setText(Case[1]);
			Upload.performClick();
			// Each failed check shows its message in an alert dialog.
			assertEquals(Case[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		main.findViewById(R.id.imgUpload).performClick();
		// Tapping the image starts a pick for a result; a picture file from the project is sent
		// back as the picked data.
		Intent Pick = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(Pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/images/4/image/b1.png").getAbsoluteFile())));
		assertNotNull(((ImageView) main.findViewById(R.id.imgUpload)).getDrawable());
		Upload.performClick();
		// The base waits for its pictures: while they go up (the UI thread idle here), none is inserted.
		Thread.sleep(1000);
		// Hall 7 has no entries yet, so the server gives no body and Fetch returns null.
		assertNull(Fetch(Utils.URL + "json/data_hall_7.php"));
		WaitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your base already uploaded!"));
		AlertDialog Progress = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog is the upload's progress dialog, and it is closed once the upload is
		// done.
		assertTrue(Progress instanceof ProgressDialog && !Progress.isShowing());
		// The new base is Hall 7's first entry, carrying the form's title and name. Both its
		// picture and its icon can then be fetched from the server.
		JSONObject Base = Hall(7).getJSONObject(0);
		assertEquals("My base", Base.getString("title"));
		assertEquals("Zed", Base.getString("user"));
		assertNotNull(Fetch(Utils.URL + "images/7/image/" + Base.getString("image")));
		assertNotNull(Fetch(Utils.URL + "images/7/Icon/" + Base.getString("icon")));
	}

	@Test
	public void ListShowsTitleVoteAndUserAndOpensPager() throws Exception {
		MainActivity main = StartMain();
		Choose(main, R.id.btnList);
		WaitFor(() -> Shown(main) instanceof ListviewFragment);
		for (int i = 0; i < Data.ObjectList2.size(); i++) {
			CocBase Base = (CocBase) Data.ObjectList2.get(i);
			View Item = Item(main, R.id.list_view, i);
			// Each list row shows its entry's name, vote and user.
			assertEquals(Base.Name, ((TextView) Item.findViewById(R.id.list_item_title)).getText().toString());
			assertEquals("" + Base.Vote, ((TextView) Item.findViewById(R.id.list_item_vote)).getText().toString());
			assertEquals(Base.User, ((TextView) Item.findViewById(R.id.list_item_user)).getText().toString());
		}
		int Position = FirstBase(false);
		assertEquals(Position, OpenPager(main, R.id.list_view, Position).getCurrentItem());
	}
}
