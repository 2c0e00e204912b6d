/*
 * Shows the splash screen, which makes sure storage-write and camera permissions are held before
 * it loads an interstitial ad and schedules StartFirstPageRunnable for ten seconds later. Below
 * Android 6.0 permissions come with installation, so onCreate loads the ad at once. From 6.0 on,
 * checkPermissions requests whatever is missing, and the flow resumes in
 * onRequestPermissionsResult or through showAdIfReady. The ad listener and the delayed runnable
 * are both given this activity.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cool.monkey.erase.photo.incorporation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Splashscreen extends Activity {

	private static final int PERMISSIONS_REQUEST_CODE = 100;
	InterstitialAd interstitialAd;
	boolean adRequested = false;
	/** True until the first page is opened. */
	boolean startPending = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_activity);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			loadInterstitialAd();
		} else {
			if (checkPermissions()) {
				loadInterstitialAd();
			}
		}
	}

	/**
	 * OK and Cancel report to the same listener, which receives the pressed button in its which
	 * argument.
	 */
	private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", okListener)
				.create()
				.show();
	}

	/**
	 * The Handler is bound to the main thread's looper, and the runnable is posted 10000 ms (10 s)
	 * ahead whatever state the ad load is in.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		adRequested = true;
		interstitialAd.setAdListener(new SplashAdListener(this));
		new Handler().postDelayed(new StartFirstPageRunnable(this), 10000);
	}

	/**
	 * The permission dialog's OK: asks again for what is missing, and loads the interstitial once
	 * everything is granted.
	 */
	public void showAdIfReady() {
		if (checkPermissions()) {
			loadInterstitialAd();
		}
	}

	/**
	 * Returns true only when both permissions are already granted. Otherwise it requests just the
	 * missing ones and returns false, leaving the rest to onRequestPermissionsResult. Example:
	 * with storage granted and camera denied, only CAMERA is requested.
	 */
	public boolean checkPermissions() {
		int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
					PERMISSIONS_REQUEST_CODE);
			return false;
		}
		return true;
	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSIONS_REQUEST_CODE: {
				// Both entries start as granted because a permission already held is not requested
				// and so is absent from the arrays. In the example above, only CAMERA is
				// overwritten with its result.
				Map<String, Integer> perms = new HashMap<>();
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
				// Empty result arrays mean the request was interrupted, and then nothing further
				// happens.
				if (grantResults.length > 0) {
					for (int i = 0; i < permissions.length; i++) {
						perms.put(permissions[i], grantResults[i]);
					}
					if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
							&& perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
						loadInterstitialAd();
						Toast.makeText(getApplicationContext(), "Please wait App will be start", 100).show();
					} else {
						// The rationale check is false, for example, once the user has chosen not
						// to be asked again, so that case gets a pointer to settings instead of
						// another dialog.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
							showPermissionDialog("Permission required for this app",
									new SplashDialogListener(this));
						} else {
							Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
}
