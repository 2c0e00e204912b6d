/*
 * On click, opens the first page from the exit screen and finishes the exit screen, so back
 * navigation does not return to it.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.content.Intent;
import android.view.View;

class ExitToFirstPageListener implements View.OnClickListener {
    final App_Exit exit;
    ExitToFirstPageListener(App_Exit exit) {
        this.exit = exit;
    }

    @Override
    public void onClick(View v) {
        Intent first = new Intent(exit.getApplicationContext(), FirstPageActivity.class);
        exit.startActivity(first);
        exit.finish();
    }
}
