/*
 * Shows a grid of album pictures and opens the chosen one as a puzzle. The number of unlocked
 * cells is the length of the "jigsaw_status" string list read from AppPrefs. Tapping an unlocked
 * cell copies the matching bundled webp asset to a JPEG in the cache and starts PSelect with its
 * path, while a locked cell only shows a toast. onDestroyView clears the fields that hold the
 * toast and views.
 */
package com.allevia.islamicarts.puzzle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.c.b.App;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import me.drakeet.support.toast.ToastCompat;

import prefs.AppPrefs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FragmentAlbum extends Fragment {

    public TextView label;
    public RelativeLayout container;
    public ImageView picture,overlay;
    public ArrayList<String> jigsawStatus;
    public Context context;
    public Toast toast;
    public boolean soundOn;

    public static FragmentAlbum newInstance() {

        return new FragmentAlbum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.grid, container, false);

        context = getActivity();
        // context has to be set before loadSoundPref, which reads the default preferences through
        // it.
        loadSoundPref();

        GridView gridView = rootView.findViewById(R.id.gridview);
        gridView.setAdapter(new AlbumGridAdapter(context));

        AppPrefs data = new AppPrefs(context);
        jigsawStatus = new ArrayList<>();
        // This list may be null, and openItem then treats every cell as locked.
        jigsawStatus=data.getStringList("jigsaw_status");

        gridView.setOnItemClickListener(this::openItem);

        return rootView;
    }

    @SuppressWarnings("unused")
    private void openItem(AdapterView<?> parent, View v, int position, long id) {

        // Cells count from 0, so position p is open only when the list has more than p entries.
        // For example, with 3 entries positions 0 to 2 open and position 3 shows the toast.
        if (jigsawStatus==null || jigsawStatus.size()<=position) {
            showToast(getString(R.string.play_more_desc));
            return;
        }

        // Asset names are 1-based: position 0 loads imgs/style1.webp and sends 1 as "position".
        int index = position+1;
        // Every pick writes to the same fx.jpg, so it overwrites the previous picture.
        String imageFile=getPhotoDir() + "/photo/"+ "fx.jpg";
        File file = new File(imageFile);

        try {
            // A failed create is only logged, and saveBitmap below still tries to write the file.
            file.createNewFile();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log("fragment album can't create file");
        }

        try {
            InputStream ims = getActivity().getAssets().open("imgs/"+"style"+index+".webp" );
            Bitmap bmp = BitmapFactory.decodeStream(ims);

            try {
                App.saveBitmap(bmp, imageFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            ims.close();
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }

        Intent intent = new Intent(context, PSelect.class);
        intent.putExtra("position", index);
        intent.putExtra("type", "Assets");
        intent.putExtra("path", imageFile);
        getActivity().finish();

        if (soundOn) SoundManager.playSound(1);

        FirebaseCrashlytics.getInstance().log("fragment album position is "+index);
        FirebaseCrashlytics.getInstance().log("fragment album type is asset");
        FirebaseCrashlytics.getInstance().log("fragment album path is"+imageFile);

        startActivity(intent);
    }

    public final String getPhotoDir(){
        String photoDir;
        // The external cache is used only when storage is mounted, not removable and the cache dir
        // is non-null; otherwise the internal cache is used. A photo subfolder is made either way,
        // but the returned path is the cache root, so callers append "/photo/" themselves.
        if ( Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)
                && !Environment.isExternalStorageRemovable()
                && getActivity().getExternalCacheDir()!=null) {
            photoDir = getActivity().getExternalCacheDir().getAbsolutePath();
            final File dir = getActivity().getExternalCacheDir();
            File myDir = new File(dir, "/photo/");
            if (!myDir.exists()) {
                if (myDir.mkdir()) {
                    myDir.mkdirs();
                }
            }
        }
        else {
            final File dir = getActivity().getCacheDir();
            File myDir = new File(dir, "/photo/");
            if (!myDir.exists()) {
                if (myDir.mkdir()) {
                    myDir.mkdirs();
                }
            }
            photoDir= getActivity().getCacheDir().getAbsolutePath();
        }

        return photoDir;
    }

    public final void loadSoundPref() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Sound defaults to on when "sound_state" was never saved.
        soundOn = settings.getBoolean("sound_state", true);
    }

    @Override
    public void onDestroyView() {
        // Clearing these drops references to views and the activity context once the view is gone.
        jigsawStatus=null;
        container=null;
        picture=null;
        overlay=null;
        label=null;
        toast=null;
        context=null;
        super.onDestroyView();
    }

    public final void showToast(String message) {

        // API 25 goes through ToastCompat with a no-op callback instead of the toast field.
        if (Build.VERSION.SDK_INT==Build.VERSION_CODES.N_MR1){
            ToastCompat.makeText(context,message,Toast.LENGTH_SHORT).setBadTokenListener(FragmentAlbum::ignoreToast).show();
        } else {
            boolean reuseFailed=false;
            // Reusing the existing toast is tried first. Any exception, such as a null toast field
            // on the first call, sets reuseFailed so a new toast is made below.
            try {
                if (!getActivity().isFinishing()) {
                    toast.getView().isShown();
                    toast.setText(message);
                }
            } catch (Exception e) {
                reuseFailed=true;
            }

            // Nothing is shown while the activity is finishing.
            if (!getActivity().isFinishing()) {
                if (reuseFailed) {
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        }
    }

    /**
     * No-op callback passed to ToastCompat.
     */
    public static void ignoreToast(Toast toast){

    }
}
