/*
 * Runs a start screen that opens one of three other screens, toggles sound, shares or rates the
 * app, and walks the user through a staged exit. initViews wires the views, loads saved flags from
 * the default SharedPreferences and starts a two-second timer that cycles the two category images.
 * The lifecycle methods cancel and restart that timer. Leaving goes through showExitDialog or the
 * menu's exit item into handleExitCount. That method uses the persisted exit counter and the rate,
 * share and contact flags to either show one more prompt or end the process. Click sounds go
 * through SoundManager and depend on soundEnabled, except the one played when sound is switched
 * back on.
 */
package com.allevia.islamicarts.puzzle;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import popup.Config;
import popup.MenuPopup;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.c.b.App;
import com.allevia.islamicarts.puzzle.twofourzeroeight.MainGame;

public class Select_category extends Activity implements View.OnClickListener  {
	
	/**
	 * Count of exits so far, loaded from "exit_counter" and raised by one on each handleExitCount
	 * call; its remainder modulo 5 picks the dialog shown on exit.
	 */
	public int exitCounter = 0 ;
	
	public boolean soundEnabled ;
	
	public Button soundButton , shareButton ,menuButton;
	public ImageView jigCategoryImage, eightCategoryImage ;
	public RelativeLayout jigsawHolder , eightHolder ;
	/**
	 * Both arrays hold four drawables and are read with the same timer index, so they must keep
	 * the same length.
	 */
	public int[] slideImages ;
	public int[] jigAnimImages ;

	public CountDownTimer slideTimer ;
	
    /**
     * These mirror persisted flags; once one is true, its exit prompt is no longer offered.
     */
    public boolean rateClicked = false ;
    public boolean shareClicked = false ;
    public boolean contactClicked = false ;

    /**
     * Loaded from fonts/font1.otf in initViews and applied to every dialog's title and buttons, so
     * it must be set before any dialog opens.
     */
    public Typeface typeface ;
    public SharedPreferences preferences ;
	
    /**
     * Stays null until showConsentStatus calls initConsentManager.
     */
    public ConsentSDK consentManager = null;
	
	@Override
	public void onBackPressed() {
	    // Back never finishes the activity directly; it only opens the exit confirmation.
	    showExitDialog();
	}
	
	/**
	 * Reuses the exit_dialog layout with contact texts. Sending opens Email and records
	 * contact_pressed. The exit button, or cancelling the dialog by back or an outside touch, ends
	 * the whole process.
	 */
	@SuppressWarnings("deprecation")
	public final void showContactDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exit_dialog);

		// size the dialog relative to the main layout
		RelativeLayout mainLayout = findViewById(R.id.mainLayout);
		int w = mainLayout.getWidth();
		int h = mainLayout.getHeight();

		// With a main layout of 1000 x 2000 px this gives an 800 x 800 px dialog.
		dialog.getWindow().setLayout(
				(int) (w * 0.8), // 80% of the layout width
				(int) (h * 0.4) // 40% of the layout height
				);

		// A transparent window background leaves the layout's own drawing as the only visible
		// backdrop.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView msgTV = dialog.getWindow().findViewById(R.id.exit_dialogMessage) ;
		TextView titleTV = dialog.getWindow().findViewById(R.id.exit_dialogTitle) ;
		titleTV.setText(getString(R.string.contact));
		msgTV.setText(getString(R.string.contacting));
		Button btnContact = dialog.getWindow().findViewById(R.id.confirm);
		Button btnExit = dialog.getWindow().findViewById(R.id.cancel);
		
		titleTV.setTypeface(typeface);
		btnContact.setTypeface(typeface);
		btnExit.setTypeface(typeface);
		
		btnContact.setText(getString(R.string.send_email)); 
		btnExit.setText(getString(R.string.exit)); 
		btnContact.setOnClickListener(view -> {
            contactClicked = true ;
            // The flag is written with commit, so it is on disk before a later System.exit ends
            // the process.
            setFlagTrue("contact_pressed");
            Intent intent = new Intent(Select_category.this, Email.class);
            startActivity(intent);
            dialog.dismiss();
        });
		btnExit.setOnClickListener(view -> {
            dialog.dismiss();
            System.exit(0);
        });
		dialog.setOnCancelListener(dialogInterface -> System.exit(0));
		dialog.show();
	}
	
	/**
	 * In exit_dialog2, the confirm button only closes the dialog and keeps the user here. Cancel
	 * is the path that goes on to handleExitCount.
	 */
	@SuppressWarnings("deprecation")
	public final void showExitDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exit_dialog2);

		// size the dialog relative to the main layout
		RelativeLayout mainLayout = findViewById(R.id.mainLayout);
		int w = mainLayout.getWidth();
		int h = mainLayout.getHeight();

		dialog.getWindow().setLayout(
				(int) (w * 0.8), // 80% of the layout width
				(int) (h * 0.4) // 40% of the layout height
				);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView titleTV = dialog.getWindow().findViewById(R.id.exit_dialogTitle) ;
		Button btnConfirm = dialog.getWindow().findViewById(R.id.confirm);
		Button btnCancel = dialog.getWindow().findViewById(R.id.cancel);
		
		titleTV.setTypeface(typeface);
		btnConfirm.setTypeface(typeface);
		btnCancel.setTypeface(typeface);
		
		btnConfirm.setOnClickListener(view -> dialog.dismiss());
		btnCancel.setOnClickListener(view -> {
            handleExitCount();
            dialog.dismiss();
        });
		// The empty cancel listener means back or an outside touch just closes the dialog without
		// exiting.
		dialog.setOnCancelListener(dialogInterface -> {
            //don't exit if press the back key
        });
		dialog.show();
	}
	
	/**
	 * Uses the same layout and sizing as showContactDialog. Rating records rate_key, opens the
	 * store and ends the process; the exit button or cancelling the dialog ends it too.
	 */
	@SuppressWarnings("deprecation")
	public final void showRateDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exit_dialog);

		// size the dialog relative to the main layout
		RelativeLayout mainLayout = findViewById(R.id.mainLayout);
		int w = mainLayout.getWidth();
		int h = mainLayout.getHeight();

		dialog.getWindow().setLayout(
				(int) (w * 0.8), // 80% of the layout width
				(int) (h * 0.4) // 40% of the layout height
				);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView msgTV = dialog.getWindow().findViewById(R.id.exit_dialogMessage) ;
		TextView titleTV = dialog.getWindow().findViewById(R.id.exit_dialogTitle) ;
		titleTV.setText(getString(R.string.rate));
		msgTV.setText(getString(R.string.rating));
		Button btnRate = dialog.getWindow().findViewById(R.id.confirm);
		Button btnExit = dialog.getWindow().findViewById(R.id.cancel);
		
		titleTV.setTypeface(typeface);
		btnRate.setTypeface(typeface);
		btnExit.setTypeface(typeface);
		
		btnRate.setText(getString(R.string.rate)); 
		btnExit.setText(getString(R.string.exit)); 
		btnRate.setOnClickListener(view -> {
            rateClicked = true ;
            // Once rate_key is stored, handleExitCount skips this prompt on every later exit.
            setFlagTrue("rate_key");
            rateApp();
            System.exit(0);
            dialog.dismiss();
        });
		btnExit.setOnClickListener(view -> {
            dialog.dismiss();
            System.exit(0);
        });
		dialog.setOnCancelListener(dialogInterface -> System.exit(0));
		dialog.show();
	}
	
	/**
	 * In this variant the share button records share_pressed and opens the chooser but leaves the
	 * process running; exit or cancel ends it.
	 */
	@SuppressWarnings("deprecation")
	public final void showShareDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exit_dialog);

		// size the dialog relative to the main layout
		RelativeLayout mainLayout = findViewById(R.id.mainLayout);
		int w = mainLayout.getWidth();
		int h = mainLayout.getHeight();

		dialog.getWindow().setLayout(
				(int) (w * 0.8), // 80% of the layout width
				(int) (h * 0.4) // 40% of the layout height
				);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView msgTV = dialog.getWindow().findViewById(R.id.exit_dialogMessage) ;
		TextView titleTV = dialog.getWindow().findViewById(R.id.exit_dialogTitle) ;
		titleTV.setText(getString(R.string.App_Sharing));
		msgTV.setText(getString(R.string.shaing));
		Button btnShare = dialog.getWindow().findViewById(R.id.confirm);
		Button btnExit= dialog.getWindow().findViewById(R.id.cancel);
		
		titleTV.setTypeface(typeface);
		btnShare.setTypeface(typeface);
		btnExit.setTypeface(typeface);
		
		btnShare.setText(getString(R.string.App_Sharing)); 
		btnExit.setText(getString(R.string.exit)); 
		btnShare.setOnClickListener(view -> {
            shareClicked = true ;
            setFlagTrue("share_pressed");
            shareApp();
            dialog.dismiss();
        });
		btnExit.setOnClickListener(view -> {
            dialog.dismiss();
            System.exit(0);
        });
		dialog.setOnCancelListener(dialogInterface -> System.exit(0));
		dialog.show();
	}
	
	public final void shareApp() {
		// Builds a plain-text share whose body is the share message, the app name and a store link
		// for this package, shown through a system chooser.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n" + getString(R.string.ShareMsg) +
				" \n" + getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.txtShare)));
	}
	
	public final void rateApp()
	{
		// Tries the market: scheme first; if no app handles it, ActivityNotFoundException sends
		// the same package to the web store page.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// open the store in its own task, outside this app's back stack
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName())));
		}
	}
	
	
	/**
	 * Writes true under key synchronously. In this class the rate, share and contact flags are
	 * only ever written here, so they only move from false to true.
	 */
	public final void setFlagTrue(String key) {
		SharedPreferences.Editor editor = preferences.edit() ;
		editor.putBoolean(key, true) ;
		editor.commit() ;
	}
	
	/**
	 * Called right after the counter is incremented, so the new value is stored before
	 * handleExitCount may call System.exit.
	 */
	public final void saveExitCounter(String key , Integer value) {
		SharedPreferences.Editor editor = preferences.edit() ;
		editor.putInt(key, value) ;
		editor.commit() ;
	}
	
	/**
	 * Defaults are flags false, counter 0 and sound on. updateSoundButton needs soundButton, so
	 * initViews must assign it before calling this.
	 */
	public final void loadPreferences() {
		SharedPreferences lastPreferences = PreferenceManager
	               .getDefaultSharedPreferences(this);
		rateClicked = lastPreferences.getBoolean("rate_key", false);
		shareClicked = lastPreferences.getBoolean("share_pressed", false) ;
		contactClicked = lastPreferences.getBoolean("contact_pressed", false) ;
		exitCounter = lastPreferences.getInt("exit_counter", 0) ;
		soundEnabled = lastPreferences.getBoolean("sound_state", true);
		updateSoundButton();
	}
	
	/**
	 * Used only for sound_state; it fetches the default preferences again, the same store held in
	 * preferences.
	 */
	public final void saveBoolean(String key , boolean value) {
		SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
		editor.putBoolean(key, value) ;
		editor.commit() ;
	}

/**
 * The cases follow the order of the six addItem calls in initViews: share, rate, more apps,
 * contact, consent status, exit. Any other position only plays the click sound.
 */
private void onMenuItemSelected(View view , int position) {
	
		if (soundEnabled)
			SoundManager.playSound(1);

	switch (position) {
		case 0:
			shareApp();
			return;
		case 1:
			rateApp();
			return;
		case 2:
			openDeveloperPage();
			return;
		case 3:
			Intent intent = new Intent(this, Email.class);
			startActivity(intent);
			return;
		case 4:
			showConsentStatus();
			return;
		case 5:
			// When offline, the exit item quits at once; when online, it goes through the staged
			// prompts.
			exitIfOnline();
			return;
	}
}
	
	/**
	 * Picks the on or off background from soundEnabled; call it after every change to that flag.
	 */
	public final void updateSoundButton() {
		if (soundEnabled)
			soundButton.setBackgroundResource(R.drawable.sound_on);
		else
			soundButton.setBackgroundResource(R.drawable.sound_off);
	}
	
	
	@Override
	public void onClick(View v) {
		// Turning sound on plays click 0 first; turning it off is silent. The new state is saved
		// under sound_state and read back by loadPreferences.
		if (v == soundButton) {
                if (soundEnabled) {
                        soundEnabled = false;
                        updateSoundButton();
                        saveBoolean("sound_state", false);
                        
                } else {
                        SoundManager.playSound(0);
                        soundEnabled = true;
                        updateSoundButton();
                        saveBoolean("sound_state", true);
                }

		} else if (v == shareButton) {

                if(soundEnabled)
                        SoundManager.playSound(0);

                // This share uses fixed text and chooser title, unlike shareApp, which builds both
                // from string resources.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Hey , The Best App to Create Your Own Puzzle_game \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(intent, "Share Via: "));
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		// Requests unspecified orientation only on API 26 and portrait on every other level. Any
		// exception here is ignored, so onCreate still continues.
		try {  if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}} catch (Exception er){}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_category) ;
		
		// initViews must run after setContentView because it looks up views from select_category.
		initViews() ;
	}
	
	
	
	@SuppressWarnings("deprecation")
	public final void initViews() {
		slideImages = new int[4];
		jigAnimImages = new int[4];
		soundButton = findViewById(R.id.Sound);
		shareButton = findViewById(R.id.share_app);
		menuButton = findViewById(R.id.menue_app);
		// preferences and typeface are set before loadPreferences runs and before any dialog can
		// use the typeface.
		preferences = PreferenceManager.getDefaultSharedPreferences(this)  ;
		typeface = Typeface.createFromAsset(getAssets(), "fonts/font1.otf") ;  
		loadPreferences();	
		updateSoundButton();

		// Builds a popup anchored to menuButton with six items, each followed by a separator;
		// clicks go to onMenuItemSelected.
		MenuPopup.Builder popup = new MenuPopup.Builder(this, menuButton);
		popup.addItem(new Config(getString(R.string.txtShare), R.drawable.ic_action_share));
		popup.addSeparator();
		popup.addItem(new Config(getString(R.string.rate), R.drawable.ic_star));
		popup.addSeparator();
		popup.addItem(new Config(getString(R.string.more_apps), R.drawable.ic_more_app));
		popup.addSeparator();
		popup.addItem(new Config(getString(R.string.contact), R.drawable.ic_email));
		popup.addSeparator();
		popup.addItem(new Config(getString(R.string.gdpr), R.drawable.ic_gdpr));
		popup.addSeparator();
		popup.addItem(new Config(getString(R.string.exit), R.drawable.ic_menu_exit));
		popup.addSeparator();


		popup.setOnItemClickListener(this::onMenuItemSelected);
		popup.build();
		
		eightCategoryImage = findViewById(R.id.ImgEightCategory);
		jigCategoryImage = findViewById(R.id.ImgJigCategory);
		
		// Both category images become squares of 44% of the shorter screen side. On a 1080 x 1920
		// portrait screen that is 475 px each (1080 * 0.44 = 475.2, truncated).
		if(App.screenHeight>App.screenWidth){
		     ViewGroup.LayoutParams params = this.eightCategoryImage.getLayoutParams();
		         params.width = (int)(App.screenWidth*.44);
		     ViewGroup.LayoutParams params2 = this.eightCategoryImage.getLayoutParams();
		     params2.height = (int)(App.screenWidth*.44);
		     ViewGroup.LayoutParams params3 = this.jigCategoryImage.getLayoutParams();
		         params3.width = (int)(App.screenWidth*.44);
		     ViewGroup.LayoutParams params4 = this.jigCategoryImage.getLayoutParams();
		     params4.height = (int)(App.screenWidth*.44);
		}
		else{
			 ViewGroup.LayoutParams params = this.eightCategoryImage.getLayoutParams();
		         params.width = (int)(App.screenHeight*.44);
		     ViewGroup.LayoutParams params2 = this.eightCategoryImage.getLayoutParams();
		     params2.height = (int)(App.screenHeight*.44);
		     ViewGroup.LayoutParams params3 = this.jigCategoryImage.getLayoutParams();
		         params3.width = (int)(App.screenHeight*.44);
		     ViewGroup.LayoutParams params4 = this.jigCategoryImage.getLayoutParams();
		     params4.height = (int)(App.screenHeight*.44);
		}
		// requestLayout is needed because the existing params objects were changed in place.
		eightCategoryImage.requestLayout();
		jigCategoryImage.requestLayout();
		
		slideImages[0] = R.drawable.icon_slide1 ;
		slideImages[1] = R.drawable.icon_slide2 ;
		slideImages[2] = R.drawable.icon_slide3 ;
		slideImages[3] = R.drawable.icon_slide4 ;
		
		jigAnimImages[0] = R.drawable.jig_anim_1 ;
		jigAnimImages[1] = R.drawable.jig_anim_2 ;
		jigAnimImages[2] = R.drawable.jig_anim_3 ;
		jigAnimImages[3] = R.drawable.jig_anim_4 ;
		
		// Tick interval and total time are both 2000 ms, so only onFinish matters. It swaps both
		// images, advances the shared index and calls start again, giving an endless two-second
		// loop until cancelled.
		slideTimer = new CountDownTimer(2000, 2000) {
			public int currentIndex = 0 ;
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// onDestroy nulls the image fields, so a finish that arrives afterwards returns
				// without touching views.
				if (jigCategoryImage == null) {
					return;
				}
				if (eightCategoryImage == null) {
					return;
				}
				jigCategoryImage.setImageDrawable(getResources().getDrawable(jigAnimImages[currentIndex]));
				eightCategoryImage.setImageDrawable(getResources().getDrawable(slideImages[currentIndex]));
				// The index runs 0, 1, 2, 3 and then wraps to 0. It lives on the timer object, so
				// pause and resume continue where it stopped.
				currentIndex++;
				if (currentIndex == slideImages.length) {
					currentIndex = 0 ;
				}
				start();
			}
		}.start();
		
		jigsawHolder = findViewById(R.id.R_L_jigsaw_holder);
		eightHolder = findViewById(R.id.R_L_eight_holder);
		RelativeLayout middleHolder  = findViewById(R.id.R_L_middle_holder);
		
		eightHolder.setOnClickListener(this::openEightGame);
		jigsawHolder.setOnClickListener(this::openJigsaw);
		middleHolder.setOnClickListener(this::openMainGame);
		soundButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}
	
	
	/**
	 * Opens TabsLight with the jigsaw type and a caller tag as extras, then finishes this
	 * activity, so back from there does not return here.
	 */
	private void openJigsaw(View view ) {
		Intent mainInt = new Intent(getApplicationContext() , TabsLight.class) ;
		mainInt.putExtra("passed_type", "jigsaw") ;
		mainInt.putExtra("sent_from", "Select_Category");
		if(soundEnabled)
			SoundManager.playSound(1);
		
		startActivity(mainInt) ;
		finish() ;
	}
	
	
	
	/**
	 * Opens Game_Level with no extras and finishes this activity, like openJigsaw.
	 */
	private void openEightGame(View view) {
		Intent mainInt = new Intent(getApplicationContext() , Game_Level.class) ;
		if(soundEnabled)
			SoundManager.playSound(1);
		startActivity(mainInt) ;
		finish() ;
	}
	
	
	/**
	 * Unlike the other two, this does not finish, so back from MainGame returns here.
	 */
	private void openMainGame(View view) {
		if(soundEnabled)
            SoundManager.playSound(1);
        startActivity(new Intent(this, MainGame.class)) ;
	}
	
	/**
	 * Searches the store for the developer name through market:, falls back to the web store, and
	 * silently gives up if both fail.
	 */
	public final void openDeveloperPage() {		
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(Uri.parse("market://search?q=pub:" + getString(R.string.Developer_Name)));
		try {
		    startActivity(goToMarket);
		} 
		catch (Exception e) 
		{
			try
			{
				goToMarket = new Intent(Intent.ACTION_VIEW);
				goToMarket.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + getString(R.string.Developer_Name)));
				startActivity(goToMarket);
			}
			catch (Exception e2)
			{}
		}
	}


	public final void exitIfOnline() {
		// When isNetworkAvailable is false, the process ends without any prompt.
		if (!isNetworkAvailable(this)) {
			System.exit(0);
			return;
		}
		handleExitCount();
	}

	/**
	 * Example with rateClicked false: counter 1 becomes 2, and 2 % 5 == 2 shows the rate dialog. 3
	 * shows share, 4 shows contact, 5 and 6 exit at once, and 7 asks to rate again. Share and
	 * contact stop from 20 on, so 23 exits, while rate has no cap.
	 */
	public final void handleExitCount() {
	    saveExitCounter("exit_counter", ++exitCounter);
	    if (exitCounter % 5 == 2 && !rateClicked) {
	        showRateDialog() ;
	    } else if(exitCounter % 5 == 3 && !shareClicked && exitCounter < 20) {
	        showShareDialog() ;
	    } else if(exitCounter % 5 == 4 && !contactClicked && exitCounter < 20) {
	        showContactDialog() ;
	    } else {
	        System.exit(0);
	    }
	}

	/**
	 * Builds a new consent manager on every call and toasts the current EEA status. It then
	 * requests consent again and toasts the result code as text.
	 */
	public final void showConsentStatus() {
		initConsentManager(this);
		if (ConsentSDK.isUserLocationWithinEea(this)) {

			String status = ConsentSDK.isConsentPersonalized(this) ? "Personalize" : "Non-Personalize";

			Toast.makeText(getApplicationContext(), getString(R.string.user_within_eea_msg) + status, Toast.LENGTH_SHORT).show();

			consentManager.requestConsent(new ConsentSDK.ConsentStatusCallback() {
				@Override
				public void onResult(boolean isRequestLocationInEeaOrUnknown, int userPreferencesAdPersonalizationStatus) {
                String newStatus = "";

                // Codes -1, 0 and 1 map to the texts below; any other code leaves newStatus empty.
                switch (userPreferencesAdPersonalizationStatus) {
                    case -1: {
                        newStatus = "Error accrued";
                        break;
                    }
                    case 0: {
                        newStatus = "Non-Personalize";
                        break;
                    }
                    case 1: {
                        newStatus = "Personalized";
                    }
                }

                Toast.makeText(getApplicationContext(), getString(R.string.user_within_eea_msg) + newStatus, Toast.LENGTH_SHORT).show();
				}
			});
		} else {

			Toast.makeText(getApplicationContext(), getString(R.string.user_not_within_eea_msg), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Counts any active network as available without checking whether it is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE) ;
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null ;
	}

	/**
	 * substring(7, 27) throws if the AdmobID resource is shorter than 27 characters; the 20
	 * characters taken are passed as the publisher ID.
	 */
	public final void initConsentManager(Context context) {
		consentManager = new ConsentSDK.Builder(context)
				.addTestDeviceId("sample_testing")
				.addPrivacyPolicy(Base64Decoder.unpackPayload(getString(R.string.privacy)))
				// passing publisher ID 'String'
				.addPublisherId(getString(R.string.AdmobID).substring(7, 27))
				.build();
	}

	@Override
	public void onDestroy() 
	{
		// Cancels and drops the timer, then clears the view fields so the timer's null checks stop
		// any late callback.
		try
		{
			if(slideTimer!=null){
				slideTimer.cancel();
				slideTimer = null;
			}
		}
		catch(Exception ex)
		{}
		soundButton=null;
		shareButton=null;
		menuButton=null;
		eightCategoryImage=null;
		jigCategoryImage=null;
		jigsawHolder=null;
		eightHolder=null;
		slideImages=null;
		jigAnimImages=null;

		super.onDestroy();
		Runtime.getRuntime().gc();
	}
	
	@Override 
	public void onPause() 
	{ 
	    super.onPause();
	    // The timer stops while the screen is hidden; onResume starts it again.
	    if(slideTimer != null)
	    	slideTimer.cancel();
	} 

	@Override
	public void onResume()
	{
		super.onResume();
		// slideTimer is set by initViews in onCreate, which runs before the first onResume.
		slideTimer.start(); 
	}
	
	
	@Override
	public void onStop()
	{
		try
		{
			// onStop also cancels the timer, matching onPause.
			if(slideTimer!=null)
				slideTimer.cancel();
		}
		catch(Exception ex)
		{}
		super.onStop();
	}
}
