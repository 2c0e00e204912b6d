/*
 * Shows a picture passed in as a file Uri string, shares a MediaStore copy of it, and goes back to
 * the start screen. onCreate stores the decoded path in picturePath, which onClick reads later.
 * The Back button is given to ShareBackListener. The back key shows the interstitial when it has
 * loaded, and otherwise calls adListener.onAdClosed directly, so both branches end in the same
 * closing code.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cool.monkey.erase.photo.incorporation.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Share screen: shows the saved picture (extra "pathimage", a file Uri string) and sends it on.
 */
public class Activity_Share extends Activity implements View.OnClickListener {
    InterstitialAd interstitialAd;
    /**
     * The same instance is set on the ad and called from onBackPressed, so closing the ad and
     * skipping it run one handler.
     */
    private final ShareBackAdListener adListener = new ShareBackAdListener(this);
    private String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        picturePath = Uri.parse(getIntent().getStringExtra("pathimage")).getPath();
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(picturePath));
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(new ShareBackListener(this));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(adListener);
    }

    /**
     * Sends a MediaStore copy of the picture, so that no file Uri leaves the app.
     */
    @Override
    public void onClick(View v) {
        String pictureUri;
        try {
            // insertImage copies the file into the MediaStore, titled with the file's name, and
            // returns a content Uri string, or null if the insert fails. A missing file throws
            // instead, and both failures end in the error toast.
            pictureUri = MediaStore.Images.Media.insertImage(getContentResolver(), picturePath,
                    new File(picturePath).getName(), null);
        } catch (FileNotFoundException e) {
            pictureUri = null;
        }
        if (pictureUri == null) {
            Toast.makeText(this, getString(R.string.text_error), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse(pictureUri));
        startActivity(Intent.createChooser(send, getString(R.string.share_title)));
    }

    @Override
    public void onBackPressed() {
        // With a loaded ad, the ad's close event calls onAdClosed later; without one, it is called
        // here at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            adListener.onAdClosed();
        }
    }
}
