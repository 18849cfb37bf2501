package az.ustad.novyymilyoner.Model;

/**
 * An app of the gift list in the remote config.
 */
public class AppItem {
    /**
     * Name is the text that AppListAdapter shows in each row.
     */
    public String Name;
    public String Url;
    public String PackageName;
}
