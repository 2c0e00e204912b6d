/*
 * Pairs the editing activity with an integer mode. The save dialogs build one with MODE_SAVE and
 * hand it to the activity's queueTool.
 */
package cool.monkey.erase.photo.incorporation.activity;

public class ActionCode
{
  public static final int MODE_SAVE = 5;
  public static final int MODE_FOUR = 4;
  public static final int MODE_ONE = 1;
  public static final int MODE_SIX = 6;
  public static final int MODE_THREE = 3;
  public static final int MODE_TWO = 2;
  final TouchRetouchActivity activity;
  public int mode = 0;

  public ActionCode(TouchRetouchActivity activity, int mode)
  {
      this.activity = activity;
    this.mode = mode;
  }
}
