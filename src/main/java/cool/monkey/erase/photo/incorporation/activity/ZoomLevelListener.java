/*
 * Handles a four-item zoom choice. Item 0 queues the current bitmap unchanged. Items 1 to 3 raise
 * the shared inSampleSize, recycle the current bitmap and decode imagePath again at the lower
 * resolution before queueing it. Each choice shows progress first.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.DialogInterface;

class ZoomLevelListener implements DialogInterface.OnClickListener {
	final TouchRetouchActivity activity;

	ZoomLevelListener(TouchRetouchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		switch (item) {
		case 0:
			activity.showProgress();
			activity.queueBitmap(activity.currentBitmap);
			break;
		case 1:
			activity.showProgress();
			// inSampleSize is static and multiplied rather than set, so choices add up; starting
			// from 1, item 1 and then item 2 give 2 and then 8.
			TouchRetouchActivity.decodeOptions.inSampleSize *= 2;
			// The old bitmap is recycled before the new decode, so both are never held at once.
			activity.currentBitmap.recycle();
			activity.currentBitmap = activity.decodeCurrentBitmap(
					TouchRetouchActivity.imagePath,
					TouchRetouchActivity.decodeOptions);
			activity.queueBitmap(activity.currentBitmap);
			break;
		case 2:
			activity.showProgress();
			// Multiplying by 4 makes each side a quarter as long; for example, 4000x3000 decodes
			// to about 1000x750 when starting from 1.
			TouchRetouchActivity.decodeOptions.inSampleSize *= 4;
			activity.currentBitmap.recycle();
			activity.currentBitmap = activity.decodeCurrentBitmap(
					TouchRetouchActivity.imagePath,
					TouchRetouchActivity.decodeOptions);
			activity.queueBitmap(activity.currentBitmap);
			break;
		case 3:
			activity.showProgress();
			// Multiplying by 8 is the strongest reduction offered; for example, 4000x3000 decodes
			// to about 500x375 when starting from 1.
			TouchRetouchActivity.decodeOptions.inSampleSize *= 8;
			activity.currentBitmap.recycle();
			activity.currentBitmap = activity.decodeCurrentBitmap(
					TouchRetouchActivity.imagePath,
					TouchRetouchActivity.decodeOptions);
			activity.queueBitmap(activity.currentBitmap);
			break;
		}
	}
}
