/*
 * Loads the app list on a background thread and builds a random-order copy of it on the exit
 * screen. It then posts message 0 to the exit screen's handler, which shows the list on the
 * handler's thread; any exception posts 99 instead.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Random;

class LoadShuffledItemsTask extends AsyncTask<Void, Void, Void> {
    final App_Exit exit;
    LoadShuffledItemsTask(App_Exit exit) {
        this.exit = exit;
    }

    protected Void loadItems(Void... params) {
        try {
            exit.loadAppList();
            if (exit.appItems.size() > 0) {
                Random r = new Random();
                exit.shuffledItems = new ArrayList(exit.appItems.size());
                exit.shuffledIndexes = new ArrayList(exit.appItems.size()); 
                // Rejection sampling: random indexes are drawn and only unseen ones are kept,
                // until every index appears once. With 3 items, the draws 2, 2, 0, 1 keep 2, 0, 1,
                // and the loop ends after four draws.
                for (int i = 0; i < exit.appItems.size();) {
                    int curVal = r.nextInt(exit.appItems.size());
                    if (!exit.shuffledIndexes.contains(curVal)) {
                       exit.shuffledIndexes.add(curVal);
                        AppItem anchor = (AppItem)exit.appItems.get(curVal);
                       exit.shuffledItems.add(anchor);
                        i += 1;
                    }
                }
            }
            exit.handler.sendMessage(exit.handler.obtainMessage(0));
        } catch(Exception e) {
            exit.handler.sendMessage(exit.handler.obtainMessage(99));
        }

        return null;
    }

    protected void handleResult(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return loadItems(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
