/*
 * Takes completion messages from LoadShuffledItemsTask and shows the shuffled app list only when
 * what is 0 and the list is non-empty; every other code is ignored.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.os.Handler;
import android.os.Message;

class ExitHandler extends Handler {
    final App_Exit exit;
    ExitHandler(App_Exit exit) {
        this.exit = exit;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: 
                if (exit.shuffledItems.size() > 0 ) {
                    exit.showAppList(exit.shuffledItems);
                }
            break;
        }
    }
}
