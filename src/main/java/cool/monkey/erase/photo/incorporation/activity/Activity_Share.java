package cool.monkey.erase.photo.incorporation.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cool.monkey.erase.photo.incorporation.R;

/**
 * Share screen: shows the saved picture (extra "pathimage", a file Uri string) and sends it on.
 */
public class Activity_Share extends Activity implements View.OnClickListener {
    com.google.android.gms.ads.i interstitialAd;
    private final ShareAdListener2 adListener = new ShareAdListener2(this);
    private String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        picturePath = Uri.parse(getIntent().getStringExtra("pathimage")).getPath();
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(picturePath));
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(new ShareBackListener(this));
        interstitialAd = new com.google.android.gms.ads.i(this);
        interstitialAd.a(getString(R.string.interstitial));
        interstitialAd.a(new com.google.android.gms.ads.f().a());
        interstitialAd.a(adListener);
    }

    /**
     * Sends the picture as a MediaStore content Uri, so that no file Uri leaves the app.
     */
    @Override
    public void onClick(View v) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, picturePath);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, pictureUri);
        startActivity(Intent.createChooser(send, getString(R.string.share_title)));
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd.d()) {
            interstitialAd.g();
        } else {
            adListener.c();
        }
    }
}
