/*
 * Holds one listed app's title, description and icon URL, each defaulting to an empty string, plus
 * two process-wide static lists that any caller can read or replace through the static accessors.
 */
package cool.monkey.erase.photo.incorporation.activity;

import java.util.ArrayList;

public class AppItem {
    String title = "";
    String description = "";
    String iconUrl = "";
    /**
     * Shared by every caller, and setItems swaps the reference rather than copying the contents.
     */
    public static ArrayList items = new ArrayList();
    public static ArrayList favorites = new ArrayList();

    public static ArrayList getItems() {
        return items;
    }

    public static void setItems(ArrayList in) {
        AppItem.items = in;
    }

    public static ArrayList getFavorites() {
        return favorites;
    }

    public static void setFavorites(ArrayList f) {
        AppItem.favorites = f;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
